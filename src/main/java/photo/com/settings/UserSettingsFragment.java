/*
 * Shows the account settings screen from an XML preference resource and wires each entry to an
 * action. Exactly one of two membership entries is shown, chosen by the user client's membership
 * state. Joining navigates to the membership flow, and managing opens the Play Store subscriptions
 * page, showing a snackbar if no app can open it. One shared listener dispatches the email,
 * password and delete-account entries by preference key to their navigation actions.
 */
package photo.com.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.Snackbar;

import photo.com.R;
import photo.com.base.NavigationUtility;
import photo.com.base.view.BaseActivity;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class UserSettingsFragment extends PreferenceFragmentCompat {

    /**
     * These keys are both looked up directly and used as switch cases in the shared listener, so
     * each must name a preference in the loaded resource.
     */
    private static final String KEY_CHANGE_PASSWORD = "change_password";
    private static final String KEY_DELETE_ACCOUNT = "delete_account";
    private static final String KEY_UPDATE_EMAIL = "update_email";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.user_preferences, rootKey);
        try {
            ((BaseActivity) requireActivity()).setActionBarTitle(R.string.user_settings);
            ((BaseActivity) requireActivity()).setActionBarStyle(R.style.PlainTitle);
        } catch (IllegalStateException e) {
            Timber.e(e);
        }

        // Neither lookup is null-checked, so both membership keys must exist in the resource
        // before listeners are attached below.
        Preference becomeMember = findPreference(getString(R.string.key_become_member));
        Preference manageMembership = findPreference(getString(R.string.key_manage_membership));
        becomeMember.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                NavigationUtility.navigate(getView(), R.id.action_global_joinMembership);
                return true;
            }
        });
        manageMembership.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // If no installed activity handles ACTION_VIEW for this URL, the catch shows
                    // an explanatory snackbar instead of letting the exception escape.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions?sku=capture_pal_membership&package=photo.com")));
                } catch (ActivityNotFoundException anfe) {
                    Timber.e("error linking to subscriptions.");
                    showSnackBar("Sorry there was an issue opening the google play store. Use the play store to manage your subscription.");
                }
                return true;
            }
        });

        // Visibility is set once, when the preferences are created, from the membership state
        // known at that moment.
        if (UserClient.isMember()) {
            becomeMember.setVisible(false);
            manageMembership.setVisible(true);
        } else {
            becomeMember.setVisible(true);
            manageMembership.setVisible(false);
        }

        String becomeMemberKey = getString(R.string.key_become_member);
        String manageMembershipKey = getString(R.string.key_manage_membership);

        // One listener serves three entries, which is why it branches on the clicked preference's
        // key rather than on the preference object.
        final Preference.OnPreferenceClickListener listener = clickedPreference -> {

            // A key outside the three cases matches nothing and does no navigation, yet the click
            // is still reported as handled.
            switch (clickedPreference.getKey()) {
                case KEY_UPDATE_EMAIL:
                    NavigationUtility.navigate(getView(), R.id.action_userSettingsFragment_to_editUserEmailFragment2);
                    break;

                case KEY_CHANGE_PASSWORD:
                    NavigationUtility.navigate(getView(), R.id.action_userSettingsFragment_to_changePasswordFragment);
                    break;

                case KEY_DELETE_ACCOUNT:
                    NavigationUtility.navigate(getView(), R.id.action_userSettingsFragment_to_deleteAccountFragment);
                    break;
            }
            return true;
        };

        findPreference(KEY_UPDATE_EMAIL).setOnPreferenceClickListener(listener);
        findPreference(KEY_CHANGE_PASSWORD).setOnPreferenceClickListener(listener);
        findPreference(KEY_DELETE_ACCOUNT).setOnPreferenceClickListener(listener);
    }

    /**
     * Shows an indefinite snackbar whose OK action only dismisses it; null or empty messages show
     * nothing.
     */
    protected final void showSnackBar(final String snackBarMessage) {
        if (TextUtils.isEmpty(snackBarMessage)) {
            return;
        }

        Snackbar snackbar;
        try {
            // Anchors to the activity's snackbarlocation view; if the fragment is detached,
            // requireActivity throws and the message is dropped after logging.
            snackbar = Snackbar.make(requireActivity().findViewById(R.id.snackbarlocation), snackBarMessage, Snackbar.LENGTH_INDEFINITE);
        } catch (IllegalStateException e) {
            Timber.e(e);
            return;
        }

        snackbar.setActionTextColor(getResources().getColor(R.color.blue_select));
        snackbar.setAction(getString(R.string.okay), view -> {
        });
        snackbar.show();
    }
}
