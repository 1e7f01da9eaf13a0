/*
 * Room data-access interface for note rows in the "category" table. Reads return LiveData lists
 * that Room re-queries when the table changes. Both insert methods abort on a primary-key conflict
 * instead of replacing the existing row.
 */
package photo.com.content.notes.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface NotesDao {

    /**
     * Room ensures that you're not doing any long running operations on the main
     * thread, blocking the UI.
     */
    @Query("SELECT * FROM category WHERE category_id = :categoryId")
    LiveData<List<NotesEntity>> loadAllByCategoryId(int categoryId);

    @Query("SELECT * FROM category")
    LiveData<List<NotesEntity>> loadAll();


    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(NotesEntity... list);

    @Insert(onConflict = OnConflictStrategy.ABORT)
    public void insert(NotesEntity note);

    /**
     * Delete and update find the row by its primary key, so the entity passed in must carry the
     * key it was loaded with.
     */
    @Delete()
    public void delete(NotesEntity note);

    @Update
    public void update(NotesEntity note);

}
