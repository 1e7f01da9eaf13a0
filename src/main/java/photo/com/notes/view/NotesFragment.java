/*
 * Lists the notes of one category and lets the user add, edit or delete them. The NotesViewModel
 * is scoped to this screen's back stack entry and given the fragment arguments, and its notes
 * LiveData feeds the adapter while the view exists. The floating action button and the adapter's
 * edit callback both navigate to the edit screen. Both pass this destination's id as
 * arg_parent_navigation_id so that screen reaches the same view model; edit also passes the note
 * itself. A note is deleted only after an alert dialog confirms it.
 */
package photo.com.notes.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;
import java.util.Objects;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.view.BaseSimpleFragment;
import photo.com.content.notes.database.NotesEntity;
import photo.com.notes.viewmodels.NotesViewModel;

import timber.log.Timber;

/**
 * Displays list of notes for category.
 */
public class NotesFragment extends BaseSimpleFragment implements NotesAdapter.OnClickListener {

    private NotesViewModel notesViewModel;
    private RecyclerView notesList;
    private NotesAdapter notesAdapter;

    /**
     * The fragment can outlive its view on the back stack, so the adapter is detached and
     * view-bound references are dropped here; onCreateView builds them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (notesList != null) {
            notesList.setAdapter(null);
        }
        notesList = null;
        notesViewModel = null;
        notesAdapter = null;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        NavBackStackEntry entry;
        try {
            if (view == null) {
                Timber.e(new IllegalArgumentException("No view."));
                requireActivity().onBackPressed();
                showSnackBar(R.string.default_error_message);
                return null;
            }
            // The current destination is taken to be this notes screen; a missing controller or a
            // null destination falls into the catch, and no view is returned.
            final NavController controller = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
            entry = controller.getBackStackEntry(Objects.requireNonNull(controller.getCurrentDestination()).getId());
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
        notesViewModel = new ViewModelProvider(entry).get(NotesViewModel.class);
        // Called on every view creation with the fragment's current arguments, which may be null.
        notesViewModel.setArgs(getArguments());

        notesList = view.findViewById(R.id.notes_list);
        notesList.setLayoutManager(new LinearLayoutManager(getContext()));
        notesAdapter = new NotesAdapter(getContext(), this);
        notesList.setAdapter(notesAdapter);
        // Stops touches on different cards from being dispatched at the same time.
        notesList.setMotionEventSplittingEnabled(false);


        // Observing with the view lifecycle owner ends the subscription when the view is
        // destroyed, so a recreated view does not add a second observer; null lists are skipped.
        notesViewModel.getNotes().observe(getViewLifecycleOwner(), (List<NotesEntity> notesEntityList) -> {
            if (notesEntityList != null) {
                notesAdapter.submitList(notesEntityList);
            }
        });

        final FloatingActionButton fab = view.findViewById(R.id.floating_action_button);
        fab.setOnClickListener(v -> {
            // The click is logged to analytics before navigating.
            final Bundle bundle = AnalyticUtility.getSelectContentMetric(
                    AnalyticUtility.NOTE_CREATE_BUTTON_ID,
                    AnalyticUtility.NOTE_CREATE_BUTTON_NAME,
                    AnalyticUtility.NOTE_CT);
            AnalyticUtility.logButtonClick(requireContext(), bundle);
            final Bundle args = new Bundle();
            try {
                // No arg_note_entity is put in the bundle, so the edit screen creates a new note
                // in the view model's category.
                args.putInt("arg_parent_navigation_id", Objects.requireNonNull(Navigation.findNavController(requireView()).getCurrentDestination()).getId());
                Navigation.findNavController(v).navigate(R.id.action_global_editNote, args);
            } catch (Exception e) {
                Timber.e(e);
                showSnackBar(R.string.default_error_message);
            }
        });

        return view;
    }

    /**
     * For a category id of 3, for example, this gives the screen name notes-3.
     */
    @Override
    protected String getScreenName() {
        return "notes-".concat(notesViewModel.getCategoryId() +
                "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notes;
    }

    @Override
    public void onDeleteButtonClicked(@NonNull final NotesEntity notesEntity) {
        deleteNote(notesEntity);
    }

    @Override
    public void onEditButtonClicked(@NonNull final NotesEntity notesEntity) {
        final Bundle bundle = new Bundle();
        // The edit screen reads this key in onCreate; the destination id added next lets it find
        // this screen's view model.
        bundle.putSerializable("arg_note_entity", notesEntity);
        try {
            bundle.putInt("arg_parent_navigation_id", Objects.requireNonNull(Navigation.findNavController(requireView()).getCurrentDestination()).getId());
            Navigation.findNavController(requireView()).navigate(R.id.action_global_editNote, bundle);
        } catch (Exception e) {
            Timber.e(e);
            showSnackBar(R.string.default_error_message);
        }
    }

    private void deleteNote(final NotesEntity notesEntity) {

        // The note is removed only when the positive button is pressed; the negative button just
        // cancels the dialog.
        final DialogInterface.OnClickListener positiveButtonClickListener = (dialog, which) -> notesViewModel.deleteNote(notesEntity);

        final DialogInterface.OnClickListener negativeButtonClickListener = (dialog, which) -> dialog.cancel();

        showAlertDialog(R.string.delete_title, R.string.delete_message, R.string.delete_positive, R.string.delete_negative, positiveButtonClickListener, negativeButtonClickListener);

    }

}
