/*
 * Welcome screen that greets the user by display name and leaves the screen when its button is
 * pressed. The name comes from the arg_display_name argument when that key is present, and
 * otherwise from UserClient's current user.
 */
package photo.com.users.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.navigation.Navigation;

import photo.com.R;
import photo.com.base.view.BaseSimpleFragment;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

/**
 * Simple screen that welcomes the user and lets them dismiss the screen.
 */
public class WelcomeFragment extends BaseSimpleFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        hideActionBar();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        try {
            // A missing view is logged, the activity is sent back, and null is returned, so no
            // widgets are looked up.
            if (view == null) {
                Timber.e(new IllegalArgumentException("no view."));
                requireActivity().onBackPressed();
                showSnackBar(R.string.default_error_message);
                return null;
            }
            // requireActivity throws IllegalStateException when the fragment is not attached; the
            // catch then logs it and returns null instead of building the screen.
            requireActivity();
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

        final String displayName = UserClient.getCurrentUserDisplayName();
        // containsKey decides the choice, so an argument that is present but holds null wins over
        // the current user's name.
        final String welcomeUserText = getString(R.string.welcome_message,
            getArguments() != null && getArguments().containsKey("arg_display_name") ? getArguments().getString(
                "arg_display_name") : displayName);

        TextView welcomeMessage = view.findViewById(R.id.welcome_message);
        welcomeMessage.setText(welcomeUserText);

        Button getStarted = view.findViewById(R.id.get_started_button);
        getStarted.setOnClickListener(v -> {
            // popBackStack returns false when there is no destination to pop, so the activity is
            // finished instead; if the activity cannot be reached, the failure is logged and shown
            // as a snackbar.
            if (!Navigation.findNavController(v).popBackStack()) {
                try {
                    requireActivity().finish();
                } catch (Exception e) {
                    Timber.e(e);
                    showSnackBar(R.string.default_error_message);
                }
            }
        });
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_welcome;
    }

    @Override
    protected String getScreenName() {
        return "welcome-user";
    }
}
