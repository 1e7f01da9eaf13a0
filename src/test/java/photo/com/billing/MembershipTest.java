/*
 * Drives the membership screens in BaseActivity and checks the purchase records that
 * BillingUtility keeps in the app's shared preferences. Each UI test either signs in a fresh
 * random Firebase user or stays a guest, calls start() to build the activity, and moves on with
 * drawerItem(), clicks, and idle() or waitFor(). Helpers such as destination(), current() and
 * buyButton() read the activity field, so start() must come first. The only paid purchase comes
 * from handInPaidPurchase, which calls the billing client's update callback directly; a buy
 * through the normal flow leaves the user a non-member. The last two tests call
 * JoinMembershipViewModel and BillingUtility without any screen.
 */
package photo.com.billing;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import photo.com.AppTestRunner;
import photo.com.R;
import photo.com.base.view.BaseActivity;
import photo.com.billing.datasource.BillingClientLifecycle;
import photo.com.billing.viewmodel.JoinMembershipViewModel;
import photo.com.users.datasource.UserClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.com.TestScreens.idle;
import static photo.com.TestScreens.waitFor;

/**
 * The join screen, a purchase through the unpaid stand-in, a paid purchase handed in by
 * this test alone, the thank-you page, the member state, the start/resume check and managing the
 * membership.
 */
@RunWith(AppTestRunner.class)
public class MembershipTest {

    /**
     * Robolectric's application for this test, used for strings and for the shared preferences
     * file.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start() or by the lifecycle test; every view and navigation helper reads it.
     */
    private BaseActivity activity;

    @After
    public void signOut() {
        // Signs the Firebase user out after each test, so membership checks in the next test start
        // from a guest.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void guestJoinFromDrawer_showsPrice_buyAsksForAnAccount() throws Exception {
        start();
        drawerItem(R.id.menu_overflow_membership);
        // Polls until the price label appears, so the test does not depend on how many ticks the
        // price takes.
        waitFor(() -> "Join for $2.99".equals(buyButton().getText().toString()));
        assertEquals(R.id.joinMembershipFragment, destination());

        buyButton().performClick();
        idle();
        // The account prompt is the most recent dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.account_required_button_message),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Accepting the prompt must lead to account creation.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(R.id.createAccountFragment, destination());
    }

    @Test
    public void signedInBuyFromSettings_unpaidStandIn_staysNonMember() throws Exception {
        signIn();
        start();
        // A non-member sees the ad on the grid; the paid test expects it gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        drawerItem(R.id.menu_overflow_settings);
        ((PreferenceFragmentCompat) current()).findPreference("user_settings").performClick();
        idle();
        // After the user settings entry is clicked, current() returns the nested settings screen.
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) current();
        // Manage is hidden while the user is not a member.
        assertFalse(settings.findPreference(app.getString(R.string.key_manage_membership)).isVisible());
        settings.findPreference(app.getString(R.string.key_become_member)).performClick();
        // Waits for both the join destination and its price label.
        waitFor(() -> destination() == R.id.joinMembershipFragment
                && "Join for $2.99".equals(buyButton().getText().toString()));

        buyButton().performClick();
        idle();
        // The stand-in answers the flow unpaid: no thank-you page, no membership.
        assertEquals(R.id.joinMembershipFragment, destination());
        assertFalse(UserClient.isMember());
    }

    @Test
    public void paidPurchase_opensThankYouOnce_thenMemberStateShows() throws Exception {
        signIn();
        start();
        drawerItem(R.id.menu_overflow_membership);
        waitFor(() -> "Join for $2.99".equals(buyButton().getText().toString()));
        // A random token keeps records that earlier tests stored under other tokens from matching.
        String token = "token-" + UUID.randomUUID();
        handInPaidPurchase(token);

        assertEquals(R.id.thankYouFragment, destination());
        assertTrue(UserClient.isMember());
        // The token is recorded as notified, and its stored JSON, keyed by the token, shows it
        // acknowledged.
        assertTrue(BillingUtility.hasUserBeenNotifiedOfToken(token));
        assertTrue(prefs().getString(token, "").contains("\"isAcknowledged\":true"));

        // Leaving the thank-you page returns to the join screen, where a repeat delivery is then
        // tried.
        activity.findViewById(R.id.get_started_button).performClick();
        idle();
        assertEquals(R.id.joinMembershipFragment, destination());
        // The same purchase delivered again opens no second thank-you page.
        handInPaidPurchase(token);
        assertEquals(R.id.joinMembershipFragment, destination());

        activity.onBackPressed();
        // The wait also requires the grid's ad view to be found before its visibility is read.
        waitFor(() -> destination() == R.id.contentGridFragment && activity.findViewById(R.id.adView) != null);
        // Members get no ad: the view is GONE, not just invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        ImageView avatar = drawer.getHeaderView(0).findViewById(R.id.imageview_profile_avatar);
        assertEquals(R.drawable.member_profile_icon_blue_64dp, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        Menu menu = drawer.getMenu();
        // The join item leaves the drawer, and the profile item is present.
        assertNull(menu.findItem(R.id.menu_overflow_membership));
        assertNotNull(menu.findItem(R.id.profile_fragment));
    }

    @Test
    public void manageMembership_opensStoreSubscriptions_orSaysWhenNoAppCan() throws Exception {
        signIn();
        start();
        drawerItem(R.id.menu_overflow_membership);
        waitFor(() -> "Join for $2.99".equals(buyButton().getText().toString()));
        // Makes the user a member first, so settings shows the manage entry.
        handInPaidPurchase("token-" + UUID.randomUUID());
        activity.findViewById(R.id.get_started_button).performClick();
        // There is no idle between the click and going back; waitFor's ticks run both.
        activity.onBackPressed();
        waitFor(() -> destination() == R.id.contentGridFragment);
        drawerItem(R.id.menu_overflow_settings);
        ((PreferenceFragmentCompat) current()).findPreference("user_settings").performClick();
        idle();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) current();
        // Become member is hidden for a member.
        assertFalse(settings.findPreference(app.getString(R.string.key_become_member)).isVisible());

        settings.findPreference(app.getString(R.string.key_manage_membership)).performClick();
        // The first click must start a view intent for the store's subscriptions page, naming this
        // product and package in its query.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/account/subscriptions?sku=capture_pal_membership&package=photo.com"),
                intent.getData());

        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // resolves an intent, so the second click takes the error path that shows a snackbar.
        shadowOf(app).checkActivities(true);
        settings.findPreference(app.getString(R.string.key_manage_membership)).performClick();
        idle();
        // The message is read from the material snackbar's text view and checked by prefix.
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(snackbar.getText().toString().startsWith("Sorry there was an issue opening the google play store."));
    }

    @Test
    public void startAndResume_checkPurchases_unpaidStandInChangesNothing() throws Exception {
        signIn();
        // The controller is kept so the lifecycle can be driven again below.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        idle();
        // Connected now, so the restart and resume ask the stand-in for existing purchases.
        assertNotNull(BillingClientLifecycle.getInstance(app).getExistingPurchases());
        // Sends the activity to the background and back, so the checks on start and resume run
        // again.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(R.id.contentGridFragment, destination());
        // The unpaid answers leave membership untouched: not a member, and a stored membership of
        // 0.
        assertFalse(UserClient.isMember());
        assertEquals(0, BillingUtility.getMembership());
    }

    @Test
    public void processPurchase_handlesOnlyUnacknowledgedPurchased_andCelebratesATokenOnce() throws Exception {
        signIn();
        // Built straight from the application, with no screen.
        JoinMembershipViewModel viewModel = new JoinMembershipViewModel(app);
        List<Object> celebrations = new ArrayList<>();
        // observeForever needs no lifecycle owner, and every value posted lands in the list, so
        // the list's size counts celebrations.
        viewModel.networkStateLiveData.observeForever(celebrations::add);

        String pending = "pending-" + UUID.randomUUID();
        String acknowledged = "acked-" + UUID.randomUUID();
        // These purchases differ from the bought one below only in state or acknowledged flag;
        // neither of them, nor the null list, may celebrate or grant membership.
        viewModel.processPurchase(Collections.singletonList(purchase(pending, 2, false)));
        viewModel.processPurchase(Collections.singletonList(purchase(acknowledged, 1, true)));
        viewModel.processPurchase(null);
        assertEquals(0, celebrations.size());
        assertFalse(UserClient.isMember());
        assertFalse(BillingUtility.hasUserBeenNotifiedOfToken(pending));
        assertFalse(BillingUtility.hasUserBeenNotifiedOfToken(acknowledged));

        String bought = "bought-" + UUID.randomUUID();
        viewModel.processPurchase(Collections.singletonList(purchase(bought, 1, false)));
        // The same unacknowledged purchase delivered twice celebrates only once.
        viewModel.processPurchase(Collections.singletonList(purchase(bought, 1, false)));
        assertEquals(1, celebrations.size());
        assertTrue(UserClient.isMember());
    }

    @Test
    public void billingCache_keepsNotifiedFlag_andMembershipNeedsASignedInUser() {
        String token = "t-" + UUID.randomUUID();
        assertFalse(BillingUtility.hasUserBeenNotifiedOfToken(token));
        assertFalse(BillingUtility.hasUserBeenNotifiedOfToken(""));
        // Acknowledging a token that has no saved record stores nothing that counts as notified.
        BillingUtility.setAcknowledgeStateOfPurchase(true, token);
        assertFalse(BillingUtility.hasUserBeenNotifiedOfToken(token));
        BillingUtility.saveNewToken(token, true, false);
        // Once the token is saved, acknowledging it marks it notified.
        BillingUtility.setAcknowledgeStateOfPurchase(true, token);
        assertTrue(BillingUtility.hasUserBeenNotifiedOfToken(token));
        // Unparseable JSON under the token reads as not notified rather than failing.
        prefs().edit().putString(token, "{broken").commit();
        assertFalse(BillingUtility.hasUserBeenNotifiedOfToken(token));

        // A guest with the member value stored is no member; a signed-in user needs exactly 2.
        BillingUtility.setMembership(2);
        assertFalse(UserClient.isMember());
        // After sign-in, the stored value 2 makes a member.
        signIn();
        assertTrue(UserClient.isMember());
        BillingUtility.setMembership(1);
        assertFalse(UserClient.isMember());
    }

    // The one paid path: a purchased Purchase handed to the billing client's update callback.
    private void handInPaidPurchase(String token) throws Exception {
        // Calls the callback the billing library would, with an OK result and one state-1
        // unacknowledged purchase, then drains the looper so that navigation and records follow.
        BillingClientLifecycle.getInstance(app).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase(token, 1, false)));
        idle();
    }

    /**
     * Builds a Purchase from a minimal JSON object of token, state and acknowledged flag; the
     * constructor throws JSONException if the text does not parse.
     */
    private static Purchase purchase(String token, int state, boolean acknowledged) throws JSONException {
        return new Purchase("{\"purchaseToken\":\"" + token + "\",\"purchaseState\":" + state
                + ",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    private static void signIn() {
        // A random address gives a fresh account each time; the returned task is not awaited, and
        // the tests read the signed-in user right after.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@example.com", "secret12");
    }

    private void start() {
        // Builds a fresh activity through create, start and resume, then runs what the main looper
        // has due.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
    }

    private void drawerItem(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private Fragment current() {
        // The fragment currently shown in the nav host.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private int destination() {
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        return nav.getCurrentDestination().getId();
    }

    private Button buyButton() {
        return activity.findViewById(R.id.buy_button);
    }

    private android.content.SharedPreferences prefs() {
        // The shared preferences file whose token records BillingUtility reads, as the broken-JSON
        // check shows.
        return app.getSharedPreferences(app.getString(R.string.shared_prefs), Context.MODE_PRIVATE);
    }
}
