/*
 * Room database holding notes, reached through one lazily built, process-wide instance.
 * getInstance builds it on first use with double-checked locking. Migrations from versions 1 and 2
 * drop old tables before version 3 opens, and any other upgrade path rebuilds the database
 * destructively. A shared four-thread pool is exposed for callers to run database work on.
 */
package photo.com.base.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import photo.com.content.notes.database.NotesDao;
import photo.com.content.notes.database.NotesEntity;

@Database(entities = {NotesEntity.class}, version = 3, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

  private static final int NUMBER_OF_THREADS = 4;
  // volatile, so a thread that skips the lock still sees a fully published instance once another
  // thread assigns it.
  private static volatile AppDatabase appDatabase;
  public static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS);

  public AppDatabase() {
  }

  public static AppDatabase getInstance(@NonNull Context context) {
    if (appDatabase == null) {
      appDatabase = buildDatabaseInstance(context);
    }
    return appDatabase;
  }

  private static AppDatabase buildDatabaseInstance(@NonNull Context context) {
    // The second null check inside the lock stops two threads that both passed the outer check
    // from building two databases.
    synchronized (AppDatabase.class) {
      if (appDatabase == null) {
        // The application context is used so the singleton does not keep an activity alive.
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DataBaseConstants.DATABASE_NAME)
          .fallbackToDestructiveMigration()//in case we can't find a free migration.
          .addMigrations(MIGRATION_2_3, MIGRATION_1_3)
          .build();
      }
    }
    return appDatabase;
  }

  // Room runs this for a version 2 file; only the listed tables are dropped, and other tables are
  // left untouched.
  private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL("DROP TABLE IF EXISTS alterTable");
      database.execSQL("DROP TABLE IF EXISTS tipsTable");
      database.execSQL("DROP TABLE IF EXISTS profileTable");
      database.execSQL("DROP TABLE IF EXISTS tipsTable");
      database.execSQL("DROP TABLE IF EXISTS userTable");
    }
  };

  private static final Migration MIGRATION_1_3 = new Migration(1, 3) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL("DROP TABLE IF EXISTS alterTable");
      database.execSQL("DROP TABLE IF EXISTS tipsTable");
      database.execSQL("DROP TABLE IF EXISTS profileTable");
      database.execSQL("DROP TABLE IF EXISTS tipsTable");
      database.execSQL("DROP TABLE IF EXISTS userTable");
    }
  };

  /**
   * DAOs
   */
  public abstract NotesDao notesDao();

}
