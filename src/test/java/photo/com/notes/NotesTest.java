/*
 * Robolectric tests drive the notes screens through the app's navigation graph and check both what
 * the lists show and what Room holds. A test seeds rows with store and then calls
 * openCategoryNotes, which starts a fresh BaseActivity and sets the shared activity field. The
 * helpers screen, nav, editText and choose all read that field, so they only work after that call.
 * UI checks wait with waitFor until the list settles, and stored reads rows back with raw SQL. All
 * database work passes through inDatabase, which blocks until AppDatabase's write executor
 * finishes the job.
 */
package photo.com.notes;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import photo.com.AppTestRunner;
import photo.com.R;
import photo.com.base.database.AppDatabase;
import photo.com.base.view.BaseActivity;
import photo.com.content.lesson.LessonConstants;
import photo.com.content.notes.database.NotesEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static photo.com.TestScreens.find;
import static photo.com.TestScreens.idle;
import static photo.com.TestScreens.waitFor;

/**
 * Notes kept in Room, reached from the home grid (category, then its Notes tab) and from my
 * profile's Notes tab. Each test uses its own categories and texts, as the database outlives a
 * test.
 */
@RunWith(AppTestRunner.class)
public class NotesTest {

    /**
     * Set by openCategoryNotes at the start of each test, and read by every helper that looks at
     * the current screen or NavController.
     */
    private BaseActivity activity;

    @Test
    public void categoryTabListsItsOwnNotesAndProfileTabListsAll() {
        // Two notes go into different categories so the test can check both the category filter
        // and the unfiltered profile list.
        final String mine = unique();
        final String other = unique();
        store(5, mine);
        store(6, other);
        // Signs up a random user, and the finally block signs it out so no later test starts
        // signed in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(unique() + "@example.com", "secret123");
        try {
            final RecyclerView list = openCategoryNotes(5);
            final View card = card(list, mine);
            // The card's category label must match the title LessonConstants holds for category 5.
            assertEquals(LessonConstants.contentDataMap.get(5).getTitle(),
                    ((TextView) card.findViewById(R.id.note_category)).getText().toString());
            // texts reads every adapter position, so this also checks items that are not laid out.
            assertFalse(texts(list).contains(other));

            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                    .performIdentifierAction(R.id.profile_fragment, 0);
            idle();
            assertEquals(R.id.myProfileContainerFragment, nav().getCurrentDestination().getId());
            // The profile screen's notes tab sits at position 3, whereas the category screen's is
            // at position 2. The wait covers rows that arrive after the tab opens.
            final RecyclerView all = openTab(3);
            waitFor(() -> texts(all).contains(mine) && texts(all).contains(other));
        } finally {
            FirebaseAuth.getInstance().signOut();
        }
    }

    @Test
    public void writesNoteInTheCategoryAndEmptyTextSavesNothing() {
        ((View) openCategoryNotes(7).getParent()).findViewById(R.id.floating_action_button).performClick();
        idle();
        assertEquals(R.id.editNoteFragment, nav().getCurrentDestination().getId());
        final Toolbar toolbar = screen().findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.note_title), toolbar.getTitle().toString());
        // With the text still empty, posting must leave the editor open and store nothing.
        toolbar.getMenu().performIdentifierAction(R.id.menu_post_button, 0);
        idle();
        assertEquals(R.id.editNoteFragment, nav().getCurrentDestination().getId());

        final String text = unique();
        editText().setText(text);
        toolbar.getMenu().performIdentifierAction(R.id.menu_post_button, 0);
        idle();
        // A non-empty post returns to the category screen, and category 7 then holds exactly one
        // row.
        assertEquals(R.id.contentFragment, nav().getCurrentDestination().getId());
        card(screen().findViewById(R.id.notes_list), text);
        assertEquals(1, stored(7).size());
    }

    @Test
    public void editsNoteFromItsCardAndBackArrowKeepsIt() {
        final String before = unique();
        final String after = unique();
        store(8, before);
        card(openCategoryNotes(8), before).performClick();
        idle();
        assertEquals(R.id.editNoteFragment, nav().getCurrentDestination().getId());
        assertEquals(before, editText().getText().toString());
        editText().setText(after);
        ((Toolbar) screen().findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_post_button, 0);
        idle();
        final RecyclerView list = screen().findViewById(R.id.notes_list);
        // Both conditions must hold, which proves the edit replaced the note instead of adding a
        // second one.
        waitFor(() -> texts(list).contains(after) && !texts(list).contains(before));

        choose(card(list, after).findViewById(R.id.overflow_button), R.string.edit);
        assertEquals(after, editText().getText().toString());
        editText().setText(unique());
        // The back arrow leaves the editor without saving, so the row still holds after, not the
        // newer random text.
        navigationButton(screen().findViewById(R.id.toolbar)).performClick();
        idle();
        assertEquals(R.id.contentFragment, nav().getCurrentDestination().getId());
        assertEquals(Collections.singletonList(after), stored(8));
    }

    @Test
    public void deletesNoteOnlyWhenConfirmed() {
        final String text = unique();
        store(9, text);
        final RecyclerView list = openCategoryNotes(9);

        choose(card(list, text).findViewById(R.id.overflow_button), R.string.delete_title);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button2 is the alert dialog's negative button, so cancelling must keep the row.
        dialog.findViewById(android.R.id.button2).performClick();
        idle();
        assertEquals(Collections.singletonList(text), stored(9));

        // The reference is kept so the same card view can be tapped after its note is gone.
        final View removed = card(list, text);
        choose(removed.findViewById(R.id.overflow_button), R.string.delete_title);
        // button1 is the positive button, which confirms the delete. The wait below then requires
        // both the list and the table to be empty.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> texts(list).isEmpty() && stored(9).isEmpty());
        // A tap on the removed card finds no note and opens nothing.
        removed.performClick();
        idle();
        assertEquals(R.id.contentFragment, nav().getCurrentDestination().getId());
    }

    /** Starts the app and opens the category's Notes tab as the home grid's card does. */
    private RecyclerView openCategoryNotes(final int categoryId) {
        // setup() takes the activity through create, start and resume before the test navigates.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
        final Bundle args = new Bundle();
        // The category screen reads the category under this argument key, the same way the home
        // grid's card passes it.
        args.putInt("arg_category_id", categoryId);
        nav().navigate(R.id.action_contentGridFragment_to_contentFragment, args);
        idle();
        return openTab(2);
    }

    /**
     * Selects a tab on whatever screen is current and returns that screen's notes list.
     */
    private RecyclerView openTab(final int position) {
        ((TabLayout) screen().findViewById(R.id.tabs_for_content)).getTabAt(position).select();
        idle();
        return screen().findViewById(R.id.notes_list);
    }

    /** Picks a titled item of the popup menu the anchor opens. */
    private void choose(final View anchor, final int title) {
        anchor.performClick();
        idle();
        // Popup menus open in their own windows, outside the activity's view tree, so every root
        // window is searched for a ListView.
        final WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            final ListView menu = find(windows.getRootView(name), ListView.class);
            // The null check in the loop condition skips windows that contain no ListView.
            for (int i = 0; menu != null && i < menu.getAdapter().getCount(); i++) {
                if (menu.getAdapter().getItem(i) instanceof MenuItem
                        && activity.getString(title).contentEquals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                    menu.performItemClick(null, i, 0);
                    idle();
                    return;
                }
            }
        }
        // Reached only when no window offers an item with that title.
        fail("No popup item " + activity.getString(title));
    }

    /**
     * Takes the toolbar's first ImageButton child as its navigation (back arrow) button.
     */
    private static View navigationButton(final Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("No navigation button");
    }

    /** The laid-out card showing this text, once the list shows it. */
    private View card(final RecyclerView list, final String text) {
        // A one-element array lets the lambda hand the match back to this method.
        final View[] card = new View[1];
        waitFor(() -> {
            // Only children currently laid out are searched. If two cards show the same text, the
            // last one wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                final TextView shown = list.getChildAt(i).findViewById(R.id.note_text_text_view);
                if (text.contentEquals(shown.getText())) {
                    card[0] = list.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        return card[0];
    }

    /** The texts of every note the list holds, laid out or not. */
    @SuppressWarnings("unchecked")
    private static List<String> texts(final RecyclerView list) {
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a throwaway holder for each position, which reads off-screen items
            // without touching the list's own children.
            final RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(R.id.note_text_text_view)).getText().toString());
        }
        return texts;
    }

    private EditText editText() {
        return ((TextInputLayout) screen().findViewById(R.id.edit_note_text)).getEditText();
    }

    private View screen() {
        final Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Returns the view of the nav host's primary fragment, which is the current destination.
        // requireView throws if that fragment has no view yet.
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private static void store(final int categoryId, final String text) {
        final NotesEntity note = new NotesEntity();
        note.setCategoryId(categoryId);
        note.setText(text);
        // The insert goes through inDatabase, so store returns only after it has finished.
        inDatabase(() -> {
            database().notesDao().insert(note);
            return null;
        });
    }

    private static List<String> stored(final int categoryId) {
        return inDatabase(() -> {
            final List<String> texts = new ArrayList<>();
            // The query reads notes straight from the category table, filtered by category_id.
            // Try-with-resources closes the cursor even if reading fails.
            try (Cursor cursor = database().query("SELECT text FROM category WHERE category_id = ?",
                    new Object[] {categoryId})) {
                while (cursor.moveToNext()) {
                    texts.add(cursor.getString(0));
                }
            }
            return texts;
        });
    }

    /** Room refuses the main thread, where a test runs. */
    private static <T> T inDatabase(final Callable<T> work) {
        try {
            // get() blocks until the work finishes. Any failure, including an exception thrown
            // inside the work, is rethrown as an AssertionError and fails the test.
            return AppDatabase.databaseWriteExecutor.submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static AppDatabase database() {
        // Uses the database instance tied to the Robolectric application.
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String unique() {
        // A random UUID gives each test text that no earlier test has stored.
        return UUID.randomUUID().toString();
    }
}
