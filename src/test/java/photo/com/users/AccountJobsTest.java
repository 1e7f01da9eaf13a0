/*
 * Drives each account job through the real home activity under Robolectric, the way a user would:
 * opening drawer items, typing into input layouts, tapping buttons or the toolbar post action,
 * then checking the navigation destination, field errors, snackbar text and signed-in state. Each
 * test first seeds accounts directly through FirebaseAuth and signs out when the job must begin as
 * a guest. Only then does it call start(), so the activity sees that state at launch. Every screen
 * lookup goes through the nav host's current primary fragment, so helpers must run after start(),
 * and after idle() has let navigation settle.
 */
package photo.com.users;

import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import photo.com.AppTestRunner;
import photo.com.R;
import photo.com.base.view.BaseActivity;
import photo.com.users.datasource.UserClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static photo.com.TestScreens.idle;
import static photo.com.TestScreens.waitFor;

/**
 * The account jobs as a user does them from the home screen, over the Auth stand-in.
 */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {

    /**
     * Shared because the email log-in, change-password and delete-account screens all surface this
     * same text for a wrong password.
     */
    private static final String WRONG_PASSWORD = "The password you entered is incorrect. Please try again.";

    /**
     * Set by start(); every helper that reads views or navigation dereferences it, so calling them
     * before start() fails on a null activity.
     */
    private BaseActivity activity;

    @Before
    public void freshGuest() {
        // The Auth stand-in outlives a test; each one starts as a fresh guest.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void createAccountFromTheDrawerWelcomesTheNewUser() {
        // Seeds an account only so its address can later provoke the already-in-use error;
        // newAccount leaves it signed in, hence the sign-out before launch.
        String taken = newAccount("secret1", "Taken");
        FirebaseAuth.getInstance().signOut();
        start();
        // For a guest, the drawer's log-in item lands on the create-account form, not the log-in
        // form.
        drawer(R.id.menu_overflow_log_in);
        assertEquals(R.id.createAccountFragment, at());

        // Each field breaks a different rule: "bad" has no @, the password is empty, "abd" does
        // not match that empty password, and "ab" is one short of the three-character display
        // name.
        fill("bad", "", "abd", "ab");
        click(R.id.create_join_button);
        assertEquals("Enter a valid email address.", error(R.id.create_username_input));
        assertEquals("Enter a password.", error(R.id.create_password_input));
        assertEquals("The passwords do not match.", error(R.id.create_password_confirm_input));
        assertEquals("Use at least 3 characters.", error(R.id.create_display_name_input));

        fill(taken, "secret1", "secret1", "Someone");
        click(R.id.create_join_button);
        // lastSnackbar also dismisses the snackbar, so later snackbar checks only ever see newer
        // messages.
        assertEquals("The email address is already in use by another account.", lastSnackbar());
        assertEquals(R.id.createAccountFragment, at());

        // "Have an account", then "create" there, brings the typed address and password along.
        String email = newEmail();
        click(R.id.have_account_button);
        type(R.id.login_username_input, email);
        type(R.id.login_password_input, "secret1");
        click(R.id.login_create_button);
        assertEquals(R.id.createAccountFragment, at());
        assertEquals(email, text(R.id.create_username_input));
        assertEquals("secret1", text(R.id.create_password_input));

        // Only the confirmation and display name need typing; the address and password were
        // carried over from the log-in form.
        type(R.id.create_password_confirm_input, "secret1");
        type(R.id.create_display_name_input, "Newbie");
        click(R.id.create_join_button);
        assertEquals(R.id.welcomeFragment, at());
        assertEquals("Welcome, Newbie!", ((TextView) screen().findViewById(R.id.welcome_message)).getText().toString());
        // The successful join made this address the current account.
        assertEquals(email, UserClient.getCurrentUserEmail());

        click(R.id.get_started_button);
        assertEquals(R.id.contentGridFragment, at());
        assertEquals("Newbie", drawerName());
        // A signed-in drawer carries the sign-out item in place of log-in.
        assertNotNull(drawerMenu().findItem(R.id.menu_overflow_sign_out));
    }

    @Test
    public void logInWithEmailMapsErrorsThenWelcomesBackAndReturns() {
        String email = newAccount("secret1", "Ann");
        FirebaseAuth.getInstance().signOut();
        start();
        drawer(R.id.menu_overflow_log_in);
        click(R.id.have_account_button);
        assertEquals(R.id.log_in_fragment, at());

        // Both the wrong password and the unknown address leave the user on the log-in screen with
        // a mapped message, and neither signs anyone in.
        logIn(email, "wrong12");
        assertEquals(WRONG_PASSWORD, lastSnackbar());
        logIn(newEmail(), "secret1");
        assertEquals("It looks like this email doesn't match an existing account.", lastSnackbar());
        assertFalse(UserClient.isUserSignedIn());

        logIn(email, "secret1");
        assertEquals("Welcome back, Ann!", lastSnackbar());
        assertEquals(email, UserClient.getCurrentUserEmail());
        // Back on the screen that asked the guest to sign in, not on the account forms.
        assertEquals(R.id.contentGridFragment, at());
        assertEquals("Ann", drawerName());
    }

    @Test
    public void logInWithUsernameShowsItsDialogsAndSignsInUnderTheDomain() {
        // Six random characters keep the username distinct across tests; the account is registered
        // under the fixed domain that the username screen appends, as the final email assertion
        // confirms.
        String username = "old" + UUID.randomUUID().toString().substring(0, 6);
        newAccount(username + "@user.photoapp.example", "secret1", "Oldtimer");
        FirebaseAuth.getInstance().signOut();
        start();
        drawer(R.id.menu_overflow_log_in);
        click(R.id.have_account_button);
        click(R.id.login_with_username);
        assertEquals(R.id.logInUsernameFragment, at());

        click(R.id.help_button);
        assertTrue(dialogTexts().contains("Username log in"));
        // Rows are input, password and expected dialog text; each breaks one rule and is refused
        // before sending: an address with @ is not a username, five characters is under the
        // six-character minimum, and the space makes the username invalid.
        String[][] dialogs = {
                {"a@b.co", "secret1", "That is an email"},
                {username, "12345", "Password too short"},
                {"ab cd", "secret1", "Username not valid"},
        };
        for (String[] dialog : dialogs) {
            // Dismisses the dialog open before this attempt (the help dialog on the first pass),
            // so dialogTexts reads only the one this attempt opens.
            ShadowDialog.getLatestDialog().dismiss();
            logIn(dialog[0], dialog[1]);
            assertTrue(dialog[2], dialogTexts().contains(dialog[2]));
        }
        // Closes the last rule dialog so it does not cover the screen for the taps that follow.
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(UserClient.isUserSignedIn());
        // Back goes to the email log-in screen, which leads here again.
        activity.onBackPressed();
        idle();
        assertEquals(R.id.log_in_fragment, at());
        click(R.id.login_with_username);

        // The prefix yields a username that was never registered; username errors use their own
        // wording, distinct from the email screen's.
        logIn("nobody" + username, "secret1");
        assertEquals("The Username is not found.", lastSnackbar());
        logIn(username, "wrong12");
        assertEquals("The password is invalid.", lastSnackbar());

        logIn(username, "secret1");
        assertEquals("Welcome back, Oldtimer!", lastSnackbar());
        assertEquals(username + "@user.photoapp.example", UserClient.getCurrentUserEmail());
        assertEquals(R.id.contentGridFragment, at());
    }

    @Test
    public void resetPasswordFromLogInConfirmsAKnownAddressOnly() {
        String email = newAccount("secret1", "Bo");
        FirebaseAuth.getInstance().signOut();
        start();
        drawer(R.id.menu_overflow_log_in);
        click(R.id.have_account_button);
        click(R.id.forgot_password);
        assertEquals(R.id.resetPasswordFragment, at());

        // "bad" fails locally and sets a field error, while a well-formed but unknown address
        // reaches Auth and comes back as a snackbar.
        type(R.id.login_update_email, "bad");
        click(R.id.send_email);
        assertEquals("Enter a valid email address.", error(R.id.login_update_email));
        type(R.id.login_update_email, newEmail());
        click(R.id.send_email);
        assertEquals("It looks like this email doesn't match an existing account.", lastSnackbar());

        type(R.id.login_update_email, email);
        click(R.id.send_email);
        assertEquals("Check your inbox for the reset email.", lastSnackbar());
        // A successful send returns to the log-in screen that opened the reset form.
        assertEquals(R.id.log_in_fragment, at());
    }

    @Test
    public void settingsSendGuestToCreateAccountAndUserToAccountSettings() {
        // No account is seeded, so the user is an anonymous guest and the user-settings row leads
        // to create-account.
        start();
        drawer(R.id.menu_overflow_settings);
        assertEquals(R.id.settingsFragment, at());
        clickRow(activity.getString(R.string.user_settings));
        assertEquals(R.id.createAccountFragment, at());

        // Signs in after launch; popping back to the grid and reopening settings makes the screens
        // read the new signed-in state.
        newAccount("secret1", "Cy");
        nav().popBackStack(R.id.contentGridFragment, false);
        idle();
        drawer(R.id.menu_overflow_settings);
        clickRow(activity.getString(R.string.user_settings));
        assertEquals(R.id.userSettingsFragment, at());
        Toolbar bar = activity.findViewById(R.id.toolbar);
        // Reads the title from the toolbar's first child, so this relies on the title view sitting
        // at index 0.
        assertEquals("Account", ((TextView) bar.getChildAt(0)).getText().toString());
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) current();
        // All four of these preferences are expected to show for any signed-in user.
        for (String key : new String[] {"update_email", "change_password", "delete_account", "become_member"}) {
            assertTrue(key, settings.findPreference(key).isVisible());
        }
        // Not a member: no purchase was made.
        assertFalse(settings.findPreference("manage_membership").isVisible());
    }

    @Test
    public void changePasswordRejectsAWrongCurrentOneThenTheNewOneSignsIn() {
        String email = newAccount("secret1", "Di");
        start();
        openAccountSetting(R.string.settings_change_password);
        assertEquals(R.id.changePasswordFragment, at());

        // Each empty field shows its own error, and only it.
        type(R.id.current_password_input, "secret1");
        // With only the current password typed, the new-password field gets the error and the
        // current one stays clear.
        post();
        assertNull(error(R.id.current_password_input));
        assertEquals("Enter a password.", error(R.id.new_password_input));
        type(R.id.current_password_input, "");
        type(R.id.new_password_input, "secret2");
        type(R.id.confirm_password_input, "secret2");
        post();
        assertEquals("Enter a password.", error(R.id.current_password_input));
        assertNull(error(R.id.new_password_input));

        type(R.id.current_password_input, "wrong12");
        type(R.id.new_password_input, "secret2");
        type(R.id.confirm_password_input, "secret2");
        post();
        assertEquals(WRONG_PASSWORD, lastSnackbar());

        type(R.id.current_password_input, "secret1");
        post();
        assertEquals("Your password was changed.", lastSnackbar());
        assertEquals(R.id.userSettingsFragment, at());
        // Proves the change reached Auth and not just the screen: the old password no longer signs
        // in.
        assertFalse(signsIn(email, "secret1"));
        assertTrue(signsIn(email, "secret2"));
    }

    @Test
    public void changeEmailNeedsThePasswordThenTheNewAddressSignsIn() {
        String old = newAccount("secret1", "Ed");
        String email = newEmail();
        start();
        openAccountSetting(R.string.settings_update_email);
        assertEquals(R.id.editUserEmailFragment, at());

        // Both address fields match and are well formed, so the wrong password is the only failure
        // left and comes back from Auth as this message.
        type(R.id.login_update_email, email);
        type(R.id.confirm_email_input, email);
        type(R.id.password_input, "wrong12");
        post();
        assertEquals("The password is incorrect.", lastSnackbar());

        type(R.id.password_input, "secret1");
        post();
        assertEquals(R.id.userSettingsFragment, at());
        assertEquals(email, UserClient.getCurrentUserEmail());
        assertFalse(signsIn(old, "secret1"));
        assertTrue(signsIn(email, "secret1"));
    }

    @Test
    public void deleteAccountReturnsHomeAsAGuestAndTheAddressNoLongerSignsIn() {
        String email = newAccount("secret1", "Flo");
        start();
        openAccountSetting(R.string.settings_delete_account);
        assertEquals(R.id.deleteAccountFragment, at());

        // Delete asks for both address and password; a wrong password must leave the user signed
        // in, as the next assertion checks.
        type(R.id.login_email, email);
        type(R.id.password_input, "wrong12");
        click(R.id.delete_account);
        assertEquals(WRONG_PASSWORD, lastSnackbar());
        assertTrue(UserClient.isUserSignedIn());

        type(R.id.password_input, "secret1");
        click(R.id.delete_account);
        assertEquals("Your account was deleted.", lastSnackbar());
        assertEquals(R.id.contentGridFragment, at());
        assertGuest();
        assertFalse(signsIn(email, "secret1"));
    }

    @Test
    public void signOutFromTheDrawerLeavesAGuestWithTheGuestDrawer() {
        newAccount("secret1", "Gus");
        start();
        // Seeds a notification count so the test can prove that sign-out removes it from the app's
        // shared preferences.
        Context app = activity.getApplicationContext();
        // commit() writes synchronously, so the value is stored before the sign-out runs.
        app.getSharedPreferences(app.getString(R.string.shared_prefs), Context.MODE_PRIVATE)
                .edit().putInt("number_of_notifications_key", 3).commit();
        assertEquals("Gus", drawerName());

        drawer(R.id.menu_overflow_sign_out);
        assertEquals("You are signed out.", lastSnackbar());
        assertGuest();
        assertFalse(app.getSharedPreferences(app.getString(R.string.shared_prefs), Context.MODE_PRIVATE)
                .contains("number_of_notifications_key"));
    }

    // --- helpers ---

    private void start() {
        // setup() takes the activity through create, start, resume and visible; idle then drains
        // the main looper so the start destination's fragment is in place.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private int at() {
        // Id of the destination on top of the back stack, compared against the graph ids in the
        // assertions.
        return nav().getCurrentDestination().getId();
    }

    private Fragment current() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        // The nav host's primary navigation fragment is the one shown for the current destination.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private View screen() {
        // requireView throws if the fragment has no view yet, which surfaces a helper called
        // before navigation settled.
        return current().requireView();
    }

    private Menu drawerMenu() {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private String drawerName() {
        // A header without the name view yields null, which assertGuest expects for a guest.
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        TextView name = header.findViewById(R.id.textview_username);
        return name == null ? null : name.getText().toString();
    }

    private void drawer(int itemId) {
        // performIdentifierAction returns false when no menu item has this id, e.g. the sign-out
        // item in a guest drawer, so the assertion catches the wrong drawer.
        assertTrue(drawerMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    /**
     * Three navigations in a row: drawer to settings, the user-settings row, then the row titled
     * by this string resource.
     */
    private void openAccountSetting(int title) {
        drawer(R.id.menu_overflow_settings);
        clickRow(activity.getString(R.string.user_settings));
        clickRow(activity.getString(title));
    }

    /** Clicks the list row that shows this text, as a tap on a preference does. */
    private void clickRow(String text) {
        // collect matches on text only (id 0) in tree order, and the first match is used; get(0)
        // throws when no visible row shows the text.
        List<View> found = new ArrayList<>();
        collect(screen(), 0, text, found);
        View row = found.get(0);
        // Climbs from the matching text view to the first clickable ancestor, the view a real tap
        // on that text would reach.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    /**
     * Sets the text of the EditText inside the layout with this id on the current screen; it does
     * not idle, so validation only runs on the next click or post.
     */
    private void type(int inputId, String text) {
        ((TextInputLayout) screen().findViewById(inputId)).getEditText().setText(text);
    }

    private String text(int inputId) {
        return ((TextInputLayout) screen().findViewById(inputId)).getEditText().getText().toString();
    }

    private String error(int inputId) {
        // Null when the layout shows no error, which the change-password test asserts for the
        // field it filled.
        CharSequence error = ((TextInputLayout) screen().findViewById(inputId)).getError();
        return error == null ? null : error.toString();
    }

    private void click(int id) {
        // The idle after the click lets navigation and posted work finish before the caller checks
        // the result.
        screen().findViewById(id).performClick();
        idle();
    }

    private void post() {
        // Screens submitted through a toolbar post item rather than a button; the toolbar is
        // looked up inside the current screen's view.
        Toolbar toolbar = screen().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_post_button, 0);
        idle();
    }

    private void fill(String email, String password, String confirm, String name) {
        // Fills the four create-account fields in the order the tests pass them: address,
        // password, confirmation, display name.
        type(R.id.create_username_input, email);
        type(R.id.create_password_input, password);
        type(R.id.create_password_confirm_input, confirm);
        type(R.id.create_display_name_input, name);
    }

    private void logIn(String user, String password) {
        // The email and username log-in screens share these input and button ids, so one helper
        // serves both.
        type(R.id.login_username_input, user);
        type(R.id.login_password_input, password);
        click(R.id.login_login_button);
    }

    /**
     * The shown snackbar's text; then the user taps its Okay and it leaves, so that the next one
     * shows at once (material holds a snackbar that waits behind another only weakly, so a
     * collection of garbage could drop it).
     */
    private String lastSnackbar() {
        // Shared with the lambda, which clears and refills it on every poll.
        List<View> bars = new ArrayList<>();
        BooleanSupplier shown = () -> {
            bars.clear();
            // Searches the whole decor view by the material snackbar text id, with no text filter.
            collect(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, null, bars);
            return !bars.isEmpty();
        };
        waitFor(shown);
        // The last match in tree order is taken as the snackbar to read.
        TextView bar = (TextView) bars.get(bars.size() - 1);
        View okay = ((View) bar.getParent()).findViewById(com.google.android.material.R.id.snackbar_action);
        // When the action is visible, tapping it and waiting until no snackbar text remains lets
        // the next call find a fresh one; without a visible action the snackbar is left showing.
        if (okay.getVisibility() == View.VISIBLE) {
            okay.performClick();
            waitFor(() -> !shown.getAsBoolean());
        }
        return bar.getText().toString();
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting it is showing stops a dismissed earlier dialog from being read by mistake.
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        // Collects every visible TextView in the dialog, which covers title, message and buttons,
        // since Button extends TextView.
        collect(dialog.getWindow().getDecorView(), 0, null, views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** Visible TextViews under root, by id (0: any) and text (null: any). */
    private static void collect(View root, int id, String text, List<View> found) {
        // A view that is invisible or gone prunes its whole subtree, so hidden text never matches.
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        // contentEquals compares the String against any CharSequence, so styled text matches by
        // its characters alone.
        if (root instanceof TextView && (id == 0 || root.getId() == id)
                && (text == null || text.contentEquals(((TextView) root).getText()))) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), id, text, found);
            }
        }
    }

    private void assertGuest() {
        // A guest here means no signed-in account yet an anonymous current user, so
        // getCurrentUser() must not be null.
        assertFalse(UserClient.isUserSignedIn());
        assertTrue(UserClient.getCurrentUser().isAnonymous());
        assertNotNull(drawerMenu().findItem(R.id.menu_overflow_log_in));
        assertNull(drawerMenu().findItem(R.id.menu_overflow_sign_out));
        assertNull(drawerName());
    }

    private static String newEmail() {
        // Eight random UUID characters make each address practically unique, so a new account does
        // not hit one registered by another test.
        return "acc" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** An account in the Auth stand-in, left signed in. */
    private static String newAccount(String password, String name) {
        return newAccount(newEmail(), password, name);
    }

    private static String newAccount(String email, String password, String name) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // isSuccessful is read straight after the call, so the returned task must already be
        // complete; a failed create fails the test here.
        assertTrue(auth.createUserWithEmailAndPassword(email, password).isSuccessful());
        // The profile update's task is not checked; the display name is what the welcome and
        // drawer assertions later read.
        auth.getCurrentUser().updateProfile(
                new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        return email;
    }

    private static boolean signsIn(String email, String password) {
        // On success this also makes that account the current user.
        return FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).isSuccessful();
    }
}
