/*
 * Shared host activity that sets up the toolbar, the navigation graph and an end-side drawer whose
 * header and menu depend on sign-in and membership. It ties the app-wide billing client to this
 * activity's lifecycle and re-checks purchases on start and resume for signed-in users. It also
 * uploads the messaging token. Drawer and overflow selections lead to destinations, web pages or
 * sign-out, and each one logs an analytics click. Subclasses and fragments change the custom
 * toolbar title through the setters near the end.
 */
package photo.com.base.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import photo.com.App;
import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.billing.datasource.BillingClientLifecycle;
import photo.com.billing.viewmodel.JoinMembershipViewModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

/**
 *  Base Activity for all other activities to extend from.
 */

public class BaseActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in createToolBar; title is the toolbar's first child view and replaces the action bar's
     * built-in title.
     */
    private Toolbar toolbar;
    private TextView title;
    /**
     * Stays null if the nav host fragment is not found in onCreate.
     */
    private NavController navController;
    private JoinMembershipViewModel viewModel;

    /**
     * Comes from the App instance, so every activity shares it; it is added as a lifecycle
     * observer in onCreate and removed in onDestroy.
     */
    private BillingClientLifecycle billingClientLifecycle;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState provides a Bundle of saved information from the previous state of this activity
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);

        // Scoped to this activity, so it survives configuration changes for as long as the
        // activity does.
        viewModel = new ViewModelProvider(this).get(JoinMembershipViewModel.class);

        billingClientLifecycle = ((App) getApplication()).getBillingClientLifecycle();
        getLifecycle().addObserver(billingClientLifecycle);
        // Asks the user to install or update Google Play services when they are missing. Setup
        // goes on whether or not that succeeds.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS){
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
        }
        // Must run before setupActionBarWithNavController, which works through the support action
        // bar installed here.
        createToolBar();

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        final NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        // Without a nav host, the destination listener, the drawer contents and the token upload
        // are all skipped.
        if (navHostFragment == null) {
            return;
        }
        navController = navHostFragment.getNavController();

        // Built from the whole graph, so only the graph's start destination counts as top-level;
        // every other destination shows an Up arrow.
        final AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                navHostFragment.getNavController().getGraph()).build();

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        // Shows the action bar on the listed destinations but never hides it. The drawer can be
        // swiped open only on the content grid and is locked closed everywhere else.
        navHostFragment.getNavController().addOnDestinationChangedListener(
                (controller, destination, bundle) -> {
                    if ((destination.getId() == R.id.contentGridFragment
                            || destination.getId() == R.id.profileContainerFragment
                            || destination.getId() == R.id.myProfileContainerFragment
                            || destination.getId() == R.id.contentFragment
                            || destination.getId() == R.id.feedFragment
                            || destination.getId() == R.id.settingsFragment
                            || destination.getId() == R.id.userSettingsFragment
                            || destination.getId() == R.id.notificationFragment)
                            && getSupportActionBar() != null) {
                        getSupportActionBar().show();
                    }
                    if (destination.getId() == R.id.contentGridFragment) {
                        ((DrawerLayout)findViewById(R.id.drawer_layout))
                                .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    } else {
                        ((DrawerLayout)findViewById(R.id.drawer_layout))
                                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                });
        updateNavDrawer();
        // The token arrives asynchronously. A failed task or null result is only logged, and an
        // empty token is not uploaded, though "token received" is still logged.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull final Task<InstanceIdResult> task) {
                        if (!task.isSuccessful() || task.getResult() == null) {
                            Timber.w(task.getException(), "failed to sync token on create.");
                            return;
                        }
                        final String token = task.getResult().getToken();
                        if (!TextUtils.isEmpty(token)) {
                            UserClient.uploadCurrentToken(token);
                        }
                        Timber.d("token received");
                    }
                });
    }

    /**
     * Lifecycle override method to check for in-app purchases when app starts
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Purchases are also checked in onResume, so a normal launch checks twice.
        checkForPurchases();
    }

    private void checkForPurchases() {
        // Guests are skipped; for signed-in users, the billing client's current purchase list goes
        // to the view model.
        if (UserClient.isUserSignedIn()) {
            viewModel.processPurchase(billingClientLifecycle.getExistingPurchases());
        }
    }

    /**
     * On activity resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, before the purchase check.
        UserClient.authorizeApp();
        checkForPurchases();
        Timber.d("onResume: check for purchases");
    }

    /**
     * Lifecycle override method to remove the billing client observer
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addObserver from onCreate so the shared billing client stops following this
        // destroyed activity.
        getLifecycle().removeObserver(billingClientLifecycle);
    }

    private void navigateToProfile(final NavController navController) {
        // The profile destination gets the signed-in user's display name and uid under these keys;
        // the same keys are used from the drawer header.
        final Bundle bundle = new Bundle();
        bundle.putString("arg_display_name", UserClient.getCurrentUserDisplayName());
        bundle.putString("arg_uid", UserClient.getCurrentUserUid());
        navController.navigate(R.id.action_global_myProfile, bundle);
    }

    private void navigateToLogIn(final NavController navController) {
        navController.navigate(R.id.action_global_createAccount);
    }

    /**
     * Handles item selection for menu interactions
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Fallback metric with id 0 and name "default", logged for any item the switch does not
        // match.
        Bundle analyticsBundle = AnalyticUtility
                .getSelectContentMetric(0, "default",
                        AnalyticUtility.MENU_BUTTON_CT);
        switch (item.getItemId()) {
            case R.id.menu_overflow_membership:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.MEMBERSHIP_BUTTON_ID,
                                AnalyticUtility.MEMBERSHIP_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                navController.navigate(R.id.action_global_joinMembership);
                break;
            case R.id.profile_fragment:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.PROFILE_BUTTON_ID,
                                AnalyticUtility.PROFILE_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                navigateToProfile(navController);
                break;
            case R.id.menu_overflow_log_in:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.LOG_IN_BUTTON_ID,
                                AnalyticUtility.LOG_IN_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                navigateToLogIn(navController);
                break;
            case R.id.menu_overflow_sign_out:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.SIGN_OUT_BUTTON_ID,
                                AnalyticUtility.SIGN_OUT_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                signUserOut();
                break;
            case R.id.menu_overflow_settings:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.SETTINGS_BUTTON_ID,
                                AnalyticUtility.SETTINGS_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                // This action id starts from the content grid, the only destination where the
                // drawer is unlocked.
                navController.navigate(R.id.action_contentGridFragment_to_settingsFragment);
                break;
            case R.id.menu_overflow_instagram:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.INSTAGRAM_BUTTON_ID,
                                AnalyticUtility.INSTAGRAM_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                launchInstagram();
                break;
            case R.id.menu_overflow_join_beta:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.JOIN_BETA_BUTTON_ID,
                                AnalyticUtility.JOIN_BETA_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                launchBeta();
                break;
            case R.id.menu_overflow_facebook:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.FACEBOOK_BUTTON_ID,
                                AnalyticUtility.FACEBOOK_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                launchFacebook();
                break;
            default:
                break;
        }
        // Every selection, matched or not, logs one click, closes the drawer and is reported as
        // handled.
        AnalyticUtility.logButtonClick(this, analyticsBundle);
        closeNavigationDrawer();
        return true;
    }

    /**
     * Reads sign-in and membership state at call time, so the drawer reflects only the state as of
     * the last call.
     */
    public void updateNavDrawer() {
        final NavigationView navigationView = findViewById(R.id.nav_view);
        // Clears the old menu and header first so repeated calls don't stack duplicate entries.
        navigationView.getMenu().clear();
        navigationView.removeHeaderView(navigationView.getHeaderView(0));
        if (UserClient.isUserSignedIn()) {
            final View headerView = navigationView.inflateHeaderView(R.layout.drawer_header);
            final ImageView mAvatarImageView = headerView.findViewById(R.id.imageview_profile_avatar);
            // Members get a different avatar and menu; both signed-in layouts share the header
            // name and the profile click.
            if (UserClient.isMember()) {
                mAvatarImageView.setImageResource(R.drawable.member_profile_icon_blue_64dp);
                navigationView.inflateMenu(R.menu.menu_member_drawer);
            } else {
                mAvatarImageView.setImageResource(R.drawable.ic_blue_account_circle_64);
                navigationView.inflateMenu(R.menu.menu_drawer);
            }
            final TextView mTextView = headerView.findViewById(R.id.textview_username);
            mTextView.setText(UserClient.getCurrentUserDisplayName());
            headerView.setOnClickListener(view -> {
                navigateToProfile(navController);
                closeNavigationDrawer();
            });
        } else {
            // Guests get a header and menu of their own, and tapping the header leads to account
            // creation.
            final View headerView = navigationView.inflateHeaderView(R.layout.drawer_header_guest);
            navigationView.inflateMenu(R.menu.menu_drawer_guest);
            headerView.setOnClickListener(view -> {
                navigateToLogIn(navController);
                closeNavigationDrawer();
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Tries the nav controller's Up first and falls back to the default behaviour when it
        // returns false. Any exception is logged and the default is used.
        try {
            return Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp()
                    || super.onSupportNavigateUp();
        } catch (Exception e) {
            Timber.e(e);
        }
        return super.onSupportNavigateUp();
    }

    /**
     * Initializes the toolbar
     */
    private void createToolBar() {
        toolbar = findViewById(R.id.toolbar);
        // Assumes the toolbar's first child is a TextView; the title setters below write only to
        // this view.
        title = (TextView) toolbar.getChildAt(0);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden so only the custom title view shows text.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.show();
        }
        // Installed after setSupportActionBar, so the toolbar's navigation arrow goes through
        // onBackPressed, which closes an open drawer first.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer sits on the end side, which matches the open and close helpers.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.base_overflow_menu, menu);
        // The overflow group starts hidden; subclasses reveal it with setActionBarButtonsVisible.
        menu.setGroupVisible(R.id.overflow_menu, false);
        // For guests the notification item gets no click handler.
        if (!UserClient.isUserSignedIn()) {
            return true;
        }
        final MenuItem item = menu.findItem(R.id.menu_overflow_notifications_filled_dot);
        if (item != null) {
            // Clicks on a custom action view don't reach onOptionsItemSelected, so this listener
            // logs its own metric, resets notifications and then navigates.
            item.getActionView().setOnClickListener(view -> {
                Bundle analyticsBundle = AnalyticUtility.getSelectContentMetric(
                        AnalyticUtility.NOTIFICATIONS_BUTTON_ID,
                        AnalyticUtility.NOTIFICATIONS_BUTTON_NAME,
                        AnalyticUtility.MENU_BUTTON_CT);
                AnalyticUtility.logButtonClick(view.getContext(), analyticsBundle);
                UserClient.resetUserNotifications();
                final Bundle bundle = new Bundle();
                bundle.putString("arg_uid", UserClient.getCurrentUserUid());
                navController.navigate(R.id.action_contentGridFragment_to_notificationFragment, bundle);
            });
        }

        return true;
    }

    /**
     * Moves the title view within the toolbar; it does nothing if createToolBar has not run yet.
     */
    protected final void setActionBarTextGravity(final int gravity) {
        if (toolbar != null && title != null) {
            final Toolbar.LayoutParams layoutParams =
                    (Toolbar.LayoutParams) title.getLayoutParams();
            layoutParams.gravity = gravity;
            title.setLayoutParams(layoutParams);
        }
    }

    /**
     * Unlike the other setters there is no null check, so this must be called only after onCreate
     * has built the toolbar.
     */
    protected final void setActionBarButtonsInvisible() {
        toolbar.getMenu().setGroupVisible(R.id.overflow_menu, false);
    }

    protected final void setActionBarButtonsVisible() {
        toolbar.getMenu().setGroupVisible(R.id.overflow_menu, true);
    }

    protected final void setActionBarTitle(final String text) {
        if (toolbar != null && title != null) {
            title.setText(text);
        }
    }

    public final void setActionBarTitle(@StringRes final int string) {
        if (toolbar != null && title != null) {
            title.setText(string);
        }
    }

    /**
     * Restyles only the custom title view, with the same guard as the title setters.
     */
    public final void setActionBarStyle(final int style) {
        if (toolbar != null && title != null) {
            title.setTextAppearance(this, style);
        }
    }

    private void openNavigationDrawer() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.END);
    }

    private void closeNavigationDrawer() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.END);
    }

    /**
     * Handles item selection for overflow interactions
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Fallback metric for items the switch does not match, as in onNavigationItemSelected.
        Bundle analyticsBundle = AnalyticUtility
                .getSelectContentMetric(0, "default",
                        AnalyticUtility.MENU_BUTTON_CT);
        switch (item.getItemId()) {

            // Both profile items only open the drawer rather than navigating.
            case R.id.profile_fragment:
            case R.id.profile_member_fragment:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.PROFILE_BUTTON_ID,
                                AnalyticUtility.PROFILE_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                final Bundle bundle = new Bundle();
                bundle.putString("arg_display_name",
                        UserClient.getCurrentUserDisplayName());
                bundle.putString("arg_uid", UserClient.getCurrentUserUid());
                openNavigationDrawer();
                break;
            case R.id.menu_overflow_feed:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.FEED_BUTTON_ID,
                                AnalyticUtility.FEED_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                navController.navigate(R.id.action_global_feed);
                break;
            // This is the guest notifications item, so it leads to account creation instead.
            case R.id.menu_overflow_notifications:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.GUEST_NOTIFICATIONS_BUTTON_ID,
                                AnalyticUtility.GUEST_NOTIFICATIONS_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                navigateToLogIn(navController);
                break;
            case R.id.menu_overflow_notifications_filled:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.NOTIFICATIONS_BUTTON_ID,
                                AnalyticUtility.NOTIFICATIONS_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                final Bundle notificationBundle = new Bundle();
                notificationBundle.putString("arg_uid", UserClient.getCurrentUserUid());
                navController.navigate(R.id.action_contentGridFragment_to_notificationFragment,
                        notificationBundle);
                break;
            // Log in opens the drawer, where the guest header leads to account creation.
            case R.id.menu_overflow_log_in:
                analyticsBundle = AnalyticUtility
                        .getSelectContentMetric(AnalyticUtility.LOG_IN_BUTTON_ID,
                                AnalyticUtility.LOG_IN_BUTTON_NAME,
                                AnalyticUtility.MENU_BUTTON_CT);
                openNavigationDrawer();
                break;
            default:
                break;
        }
        AnalyticUtility.logButtonClick(this, analyticsBundle);
        // The result comes from the superclass rather than being forced to true.
        return super.onOptionsItemSelected(item);
    }

    private void signUserOut() {
        UserClient.signOutUser();
        // Clears the analytics user id so later events are not tied to the signed-out user.
        AnalyticUtility.setAnalyticUserId(null, this);
        Snackbar.make(findViewById(R.id.snackbarlocation), R.string.user_signed_out_message, Snackbar.LENGTH_LONG).show();
        // Rebuilds the overflow menu, and onCreateOptionsMenu then skips the notification handler
        // for the now-guest user; the drawer is not rebuilt here.
        invalidateOptionsMenu();
    }

    private void launchInstagram() {
        // Opens a fixed web address with ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if no app on the device can handle it. The same applies to the
        // two methods below.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/sample.studio"));
        startActivity(intent);
    }

    private void launchBeta() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/apps/testing/photo.com/join"));
        startActivity(intent);
    }

    private void launchFacebook() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sample.studio"));
        startActivity(intent);
    }
}
