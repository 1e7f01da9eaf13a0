/*
 * Email log-in screen that sends the username and password to the view model's logUserIn, from the
 * log-in button or from the done action on the password field. Field errors come from the user UI
 * live data, and the emitted value is passed into the view model's error getters. Other buttons
 * lead to username log-in, to account creation with the typed credentials, to password reset, or
 * back. When the request completes, sign-in analytics are recorded with the method "email", a
 * welcome-back snackbar shows the current display name, and the screen pops itself off the back
 * stack.
 */
package photo.com.users.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.NavigationUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.BaseFragment;
import photo.com.users.datasource.UserClient;
import photo.com.users.models.AccountRequestModel;
import photo.com.users.viewmodels.LogInViewModel;

import timber.log.Timber;

public class LogInFragment extends BaseFragment<AccountRequestModel,Void, LogInViewModel> {

    @Override
    protected String getScreenName() {
        return "log-in-email";
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> networkState) {
        super.onCompleteListener(networkState);
        // The method label "email" separates this flow from the username flow, which records
        // "username".
        AnalyticUtility.recordEventSignIn("email",this.getContext());
        AnalyticUtility.setAnalyticUserId(UserClient.getCurrentUserUid(),getContext());
        // The display name is read from UserClient at completion time and formatted into the
        // welcome string.
        showSnackBar(getString(R.string.welcome_back_message, UserClient.getCurrentUserDisplayName()));
        try {
            // Popping, rather than navigating to a fixed destination, returns the user to
            // whichever screen opened log-in.
            Navigation.findNavController(requireView()).popBackStack();
        } catch (Exception e) {
            Timber.e(e);
            showSnackBar(R.string.default_error_message);
        }
    }

    @Override
    public View constructView(View view, Bundle savedInstanceState) {
        try {
            requireNonNullAndHandle(view);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
        hideActionBar();
        TextInputLayout passwordEditText = view.findViewById(R.id.login_password_input);
        TextInputLayout usernameEditText = view.findViewById(R.id.login_username_input);
        Button loginButton = view.findViewById(R.id.login_login_button);
        Button cancelButton = view.findViewById(R.id.login_cancel_button);
        Button newAccountButton = view.findViewById(R.id.login_create_button);
        Button loginWithUsernameButton = view.findViewById(R.id.login_with_username);
        Button forgotPasswordButton = view.findViewById(R.id.forgot_password);

        viewModel.getUserUI().observe(getViewLifecycleOwner(), (userUI) -> {
            // Errors here are computed from the emitted value itself, unlike the sign-up screen,
            // which asks the view model without an argument.
            usernameEditText.setError(viewModel.getUserNameError(getResources(), userUI));
            passwordEditText.setError(viewModel.getPasswordError(getResources(), userUI));
        });

        loginWithUsernameButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.action_log_in_fragment_to_logInUsernameFragment));

        loginButton.setOnClickListener((v) -> {
            String username = getTextFromTIL(usernameEditText);
            String password = getTextFromTIL(passwordEditText);
            viewModel.logUserIn(username, password);
        });
        newAccountButton.setOnClickListener((v) -> {
            Bundle bundle = new Bundle();
            // The typed credentials go to the sign-up screen under the "username" and "password"
            // keys, so that screen can prefill them. The keys must match what the create-account
            // side reads.
            bundle.putString("username", getTextFromTIL(usernameEditText));
            bundle.putString("password", getTextFromTIL(passwordEditText));
            NavigationUtility.navigate(v,R.id.action_log_in_fragment_to_createAccountFragment,bundle);
        });
        cancelButton.setOnClickListener((v) -> {
            try {
                // A false result means there was no earlier destination, so the activity is
                // finished instead.
                boolean navigationFailed = !Navigation.findNavController(v).popBackStack();
                if (navigationFailed) {
                    requireActivity().finish();
                    showSnackBar(R.string.default_error_message);
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        });

        // This check runs after the button listeners are attached. If the editor is missing,
        // construction returns null, and the reset-password listener and progress message are
        // never set.
        if (passwordEditText.getEditText() == null) {
            Timber.e(new NullPointerException("Edit Text null"));
            return null;
        }
        passwordEditText.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Without a view model, the done key submits nothing but still returns false.
                if (viewModel != null) {
                    viewModel.logUserIn(getTextFromTIL(usernameEditText), getTextFromTIL(passwordEditText));
                }
                return false;
            }
            return true;
        });

        // The keyboard is hidden before leaving for the reset-password destination.
        forgotPasswordButton.setOnClickListener(v -> {
            hideKeyboardFrom(getContext(), getView());
            NavigationUtility.navigate(v, R.id.action_global_resetPassword);
        });
        setProgressMessage(R.string.log_in_loading_message);
        return view;
    }

    @Override
    public Class<LogInViewModel> getViewModelClass() {
        return LogInViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_log_in;
    }
}
