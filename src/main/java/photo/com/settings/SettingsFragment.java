/*
 * Builds the root settings screen from an XML preference resource and sets the host activity's
 * action bar title and style. A tap on the user settings entry goes to the user settings screen if
 * the user is signed in, and to account creation otherwise.
 */
package photo.com.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import photo.com.R;
import photo.com.base.NavigationUtility;
import photo.com.base.view.BaseActivity;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey);
        // requireActivity throws IllegalStateException when the fragment is not attached; that
        // case is logged and the preferences still load without the title change.
        try {
            ((BaseActivity) requireActivity()).setActionBarTitle(R.string.settings);
            ((BaseActivity) requireActivity()).setActionBarStyle(R.style.PlainTitle);
        } catch (IllegalStateException e) {
            Timber.e(e);
        }

        Preference preference = this.findPreference("user_settings");
        // If the resource has no user_settings entry, no click handling is wired.
        if (preference == null) {
            return;
        }

        preference.setOnPreferenceClickListener(clicked -> {
            if (UserClient.isUserSignedIn()) {
                NavigationUtility.navigate(getView(),R.id.action_settingsFragment_to_userSettingsFragment);
            } else {
                NavigationUtility.navigate(getView(),R.id.action_global_createAccount);
            }
            return true;
        });
    }
}
