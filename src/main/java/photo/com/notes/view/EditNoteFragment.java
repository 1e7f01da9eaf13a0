/*
 * Lets the user write or change the text of one note. The note arrives as a serialized entity in
 * the fragment arguments; if it is missing, a new entity is created in the view model's current
 * category. The NotesViewModel is taken from the back stack entry whose id arrives as
 * arg_parent_navigation_id, so saves go through the same view model instance as the notes list
 * screen. The toolbar's post item saves the text, creating or updating depending on the primary
 * key, then navigates up.
 */
package photo.com.notes.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;

import photo.com.R;
import photo.com.base.NavigationUtility;
import photo.com.base.view.BaseSimpleFragment;
import photo.com.content.notes.database.NotesEntity;
import photo.com.notes.viewmodels.NotesViewModel;

import timber.log.Timber;

/**
 * Used for editing note.
 */
public class EditNoteFragment extends BaseSimpleFragment {

    /**
     * Note being edited; null until onCreate reads it from the arguments or onCreateView creates a
     * new one.
     */
    private NotesEntity notesEntity;
    private TextInputLayout text;
    private NotesViewModel notesViewModel;
    private Toolbar toolbar;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        notesEntity = null;
        notesViewModel = null;
        toolbar = null;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // A failed cast or deserialization is only logged, leaving notesEntity null so that
            // onCreateView falls back to a new note.
            try {
                if (getArguments().containsKey("arg_note_entity")) {
                    notesEntity = (NotesEntity) getArguments().getSerializable("arg_note_entity");
                }
            } catch (final Exception e) {
                Timber.w(e, "error getting entity.");
            }
        }

    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        hideActionBar();
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        try {
            // Without a view or arguments the screen cannot be built, so it goes back and shows
            // the default error instead.
            if (view == null || getArguments() == null) {
                Timber.e(new IllegalArgumentException("no view."));
                requireActivity().onBackPressed();
                showSnackBar(R.string.default_error_message);
                return null;
            }
            requireActivity();
        } catch (final Exception e) {
            Timber.e(e);
            return null;
        }

        final int notesFragmentNavigationId = getArguments().getInt("arg_parent_navigation_id");

        final NavController controller = NavigationUtility.getNavigationController(getActivity());
        if (controller == null) {
            requireActivity().onBackPressed();
            showSnackBar(R.string.default_error_message);
            return null;
        }
        // Scoping the view model to the notes screen's entry means this screen sees the same
        // category and sends writes to the same instance that feeds the list.
        final NavBackStackEntry entry = controller.getBackStackEntry(notesFragmentNavigationId);
        notesViewModel = new ViewModelProvider(entry).get(NotesViewModel.class);

        text = view.findViewById(R.id.edit_note_text);

        // A missing EditText also replaces the entity with a fresh one, so onClickToolbar always
        // has a non-null notesEntity to fill in.
        if (notesEntity == null || text.getEditText() == null) {
            notesEntity = new NotesEntity();
            notesEntity.setCategoryId(notesViewModel.getCategoryId());
            Timber.w("Error no notes entity.");
        } else {
            text.getEditText().setText(notesEntity.getText());
        }


        toolbar = view.findViewById(R.id.toolbar);
        // Returning false leaves the menu item click unconsumed after the save has run.
        toolbar.getMenu().findItem(R.id.menu_post_button).setOnMenuItemClickListener(v -> {
            onClickToolbar();
            return false;
        });

        toolbar.setNavigationOnClickListener(v -> {
            hideKeyboardFrom(v.getContext(), getView());
            NavigationUtility.navigateUp(v);
        });
        toolbar.setTitle(R.string.note_title);
        return view;
    }

    /**
     * Empty text saves nothing and keeps the screen open; in both cases the keyboard is hidden. A
     * null primary key means the note was never inserted, so it is created rather than updated.
     */
    private void onClickToolbar() {
        if (!TextUtils.isEmpty(getTextFromTIL(text))) {
            notesEntity.setText(getTextFromTIL(text));
            if (notesEntity.getPrimaryKey() == null) {
                notesViewModel.createNote(notesEntity);
            } else {
                notesViewModel.updateNote(notesEntity);
            }
            // If navigating up fails, the save has already been passed to the view model; the
            // failure is only logged and reported.
            try {
                Navigation.findNavController(requireView()).navigateUp();
            } catch (Exception e) {
                Timber.e(e);
                showSnackBar(R.string.default_error_message);
            }
        }
        hideKeyboardFrom(getContext(), getView());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_note;
    }

    @Override
    protected String getScreenName() {
        return "edit-notes";
    }

}
