/*
 * Gives notes access on top of the notes DAO from the shared app database. Reads return the DAO's
 * LiveData directly. Update, delete and insert are submitted to AppDatabase.databaseWriteExecutor,
 * so these methods return without waiting for the write and give the caller no result or
 * completion signal.
 */
package photo.com.notes.datasource;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;

import photo.com.base.database.AppDatabase;
import photo.com.content.lesson.LessonConstants;
import photo.com.content.notes.database.NotesDao;
import photo.com.content.notes.database.NotesEntity;

/**
 * Used for interacting with notes table.
 */
public class NotesRepository {

    private final NotesDao noteDao;

    public NotesRepository(@NonNull final Application application) {
        noteDao = AppDatabase.getInstance(application.getBaseContext()).notesDao();
    }

    /**
     * LessonConstants.CATEGORY_ALL selects every note; any other id returns only that category's
     * notes, which may be an empty list.
     */
    public LiveData<List<NotesEntity>> getAllNotes(final int categoryId) {
        if (categoryId == LessonConstants.CATEGORY_ALL) {
            return noteDao.loadAll();
        }
        return noteDao.loadAllByCategoryId(categoryId);
    }

    public void updateNote(final NotesEntity note) {
        AppDatabase.databaseWriteExecutor.execute(() -> noteDao.update(note));
    }

    public void deleteNote(final NotesEntity note) {
        AppDatabase.databaseWriteExecutor.execute(() -> noteDao.delete(note));
    }

    public void addNote(final NotesEntity note) {
        AppDatabase.databaseWriteExecutor.execute(() -> noteDao.insert(note));
    }
}
