/*
 * Exposes the notes of one category as LiveData. setArgs reads a category id from a Bundle and
 * pushes it into categoryId, and a switchMap swaps the observed list for the repository query of
 * that id. Create, update and delete calls go straight to the repository, and their effect reaches
 * observers through the query LiveData.
 */
package photo.com.notes.viewmodels;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import photo.com.content.lesson.LessonConstants;
import photo.com.content.notes.database.NotesEntity;
import photo.com.notes.datasource.NotesRepository;

public class NotesViewModel extends AndroidViewModel{
    private NotesRepository repository;

    private LiveData<List<NotesEntity>> notes;

    private MutableLiveData<Integer> categoryId;
    private Bundle args;

    public NotesViewModel(Application application) {
        super(application);

        repository = new NotesRepository(application);

        categoryId = new MutableLiveData<>();
        // Each new categoryId value replaces the previous query source. A null id maps to an empty
        // MutableLiveData, which never emits a list.
        notes = Transformations.switchMap(categoryId, categoryId -> {
            if (categoryId == null) {
                return new MutableLiveData<>();
            }
            return repository.getAllNotes(categoryId);
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        args = null;
        repository = null;
        notes = null;
        categoryId = null;
    }

    public LiveData<List<NotesEntity>> getNotes() {
        return notes;
    }

    public void setArgs(Bundle args) {
        this.args = args;
        // setValue must be called on the main thread. With no args or no "arg_category_id" key,
        // the id pushed here is CATEGORY_ALL.
        categoryId.setValue(getCategoryId());
    }

    public void createNote(NotesEntity note) {
        repository.addNote(note);
    }

    public void updateNote(NotesEntity note) {
        repository.updateNote(note);
    }

    public void deleteNote(NotesEntity note) {
        repository.deleteNote(note);
    }

    public int getCategoryId() {
        if (args != null) {
            if (args.containsKey("arg_category_id")) {
                return args.getInt("arg_category_id");
            }
        }

        return LessonConstants.CATEGORY_ALL; // Default category
    }
}
