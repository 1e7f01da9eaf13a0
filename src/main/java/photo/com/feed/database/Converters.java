/*
 * Room type converters that store a Date as its epoch-millisecond Long and back, keeping null as
 * null, and write a DocumentReference as its path string.
 */
package photo.com.feed.database;

import androidx.room.TypeConverter;

import com.google.firebase.firestore.DocumentReference;

import java.util.Date;

/**
 * Converters for database fields.
 */
public class Converters {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static String documentReferenceToString(DocumentReference dr) {
        // Only this direction is defined here, so a stored path is not turned back into a
        // DocumentReference by this class.
        return dr == null ? null : dr.getPath();
    }
}
