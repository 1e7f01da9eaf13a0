/*
 * Username log-in screen that sends the username and password to the view model's logInUsername,
 * from the log-in button or from the done key on the password field. The userUI live data sets
 * errors on both fields and can open one of three dialogs: invalid username, invalid password, or
 * a username that is an email. These dialogs offer account creation or email log-in, support, and
 * retry. Back press, the cancel button and the email dialog's main action all navigate to the
 * email log-in screen instead of popping. When the request completes, sign-in analytics are
 * recorded with the method "username", a welcome snackbar is shown, and the back stack is popped.
 */
package photo.com.users.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.NavigationUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.BaseFragment;
import photo.com.users.datasource.UserClient;
import photo.com.users.models.UsernameAccountRequestModel;
import photo.com.users.viewmodels.LogInUsernameViewModel;

import timber.log.Timber;

public class LogInUsernameFragment extends BaseFragment<UsernameAccountRequestModel, Void, LogInUsernameViewModel> {

    @Override
    protected String getScreenName() {
        return "log-in-username";
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> networkState) {
        super.onCompleteListener(networkState);
        // The label "username" separates this sign-in from the email flow's "email".
        AnalyticUtility.recordEventSignIn("username",this.getContext());
        AnalyticUtility.setAnalyticUserId(UserClient.getCurrentUserUid(),getContext());
        showSnackBar(getString(R.string.welcome_back_message, UserClient.getCurrentUserDisplayName()));
        try {
            // A failure to pop, including a view that is already gone, is shown as a generic error
            // snackbar and logged.
            Navigation.findNavController(requireView()).popBackStack();
        } catch (Exception e) {
            showSnackBar(R.string.default_error_message);
            Timber.e(e);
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
        Button createButton = view.findViewById(R.id.create_button);
        Button helpButton = view.findViewById(R.id.help_button);
        // The keyboard is hidden first so it does not cover the help dialog. This uses the shorter
        // showAlertDialog form, with one null argument and the support listener.
        helpButton.setOnClickListener(v -> {
            hideKeyboardFrom(getContext(),v);
            showAlertDialog(R.string.help_username_dialog_title,
                    R.string.help_username_dialog_message,
                    R.string.help_username_dialog_pos_button_text,
                    R.string.support,
                    null,
                    getSupportDialogClickListener(),
                    R.style.AlertDialogThemePlain);
        });

        // The callback is created enabled, so pressing back navigates forward to the email log-in
        // screen instead of popping. A navigation failure becomes a generic snackbar.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                try {
                    Navigation.findNavController(requireView()).navigate(R.id.action_logInUsernameFragment_to_log_in_fragment);
                } catch (Exception e) {
                    showSnackBar(R.string.default_error_message);
                    Timber.e(e);
                }
            }
        };

        // Registered against the view's lifecycle, so the callback is active only while the view is
        // started and is removed with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),onBackPressedCallback);

        // Both field errors are set on every emission. The dialog checks are exclusive and run in
        // a fixed order, so if more than one condition holds, only the first is shown. For
        // example, an invalid username together with an invalid password opens only the username
        // dialog.
        viewModel.userUI.observe(getViewLifecycleOwner(), (userAccountRequestModel -> {
            usernameEditText.setError(viewModel.getUserNameError(userAccountRequestModel));
            passwordEditText.setError(viewModel.getPasswordError(userAccountRequestModel));
            if(viewModel.hasInvalidUserNameDialog(userAccountRequestModel)){
                showUsernameInvalidDialog();
            } else if(viewModel.hasInvalidPasswordDialog(userAccountRequestModel)){
                showPasswordInvalidDialog();
            } else if(viewModel.hasAlreadyEmailDialog(userAccountRequestModel)){
                showAlreadyEmailDialog();
            }
        }));

        loginButton.setOnClickListener((v) -> {
            // Submits the typed values first, then hides the keyboard.
            viewModel.logInUsername(getTextFromTIL(usernameEditText),getTextFromTIL(passwordEditText));
            hideKeyboardFrom(getContext(),v);
        });

        createButton.setOnClickListener(v ->{
            Bundle bundle = new Bundle();
            // Uses the same argument keys as the email log-in screen, so the sign-up screen
            // receives the typed credentials in the same way from either entry point.
            bundle.putString("username", getTextFromTIL(usernameEditText));
            bundle.putString("password", getTextFromTIL(passwordEditText));
            NavigationUtility.navigate(v,R.id.action_logInUsernameFragment_to_createAccountFragment, bundle);
            hideKeyboardFrom(getContext(),v);
        });


        cancelButton.setOnClickListener(v -> {
            hideKeyboardFrom(getContext(),v);
            // Cancel navigates to the email log-in screen instead of popping, which matches the
            // back-press callback above.
            NavigationUtility.navigate(v,R.id.action_logInUsernameFragment_to_log_in_fragment);
        });
        // This check runs after every button listener is attached, so a missing editor only loses
        // the done-key submit, and the screen returns null.
        if (passwordEditText.getEditText() == null) {
            Timber.e(new NullPointerException("Edit Text Null."));
            return null;
        }

        passwordEditText.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.logInUsername(getTextFromTIL(usernameEditText), getTextFromTIL(passwordEditText));
                return false;
            }
            return true;
        });

        return view;
    }

    /**
     * Builds a new listener on each call. The listener opens the support page with an ACTION_VIEW
     * intent, which the system resolves to a browser.
     */
    private DialogInterface.OnClickListener getSupportDialogClickListener() {
        return (dialog, which) -> {
            Uri uri = Uri.parse("http://www.support-site.example/support");
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intentBrowser);
        };
    }

    /**
     * Unlike the create button, this navigates to account creation without arguments, so the typed
     * username and password are not carried over. A navigation failure becomes a generic snackbar.
     */
    private DialogInterface.OnClickListener getCreateAccountDialogClickListener() {
        return (dialog, which) -> {
            try {
                Navigation.findNavController(requireView()).navigate(R.id.action_logInUsernameFragment_to_createAccountFragment);
            } catch (Exception e) {
                Timber.e(e);
                showSnackBar(R.string.default_error_message);
            }
        };
    }

    /**
     * Offers create-account, support and try-again buttons. The try-again button gets a null
     * listener.
     */
    private void showPasswordInvalidDialog(){
        showAlertDialog(R.string.invalid_old_user_password_dialog_title,
                R.string.invalid_old_user_password_dialog_message,
                R.string.create_account_dialog_button_text,
                R.string.support,
                R.string.try_again_dialog_button_text,
                getCreateAccountDialogClickListener(),
                getSupportDialogClickListener(),
                null,
                R.style.AlertDialogThemePlain);
    }

    /**
     * Shown when the view model flags the username as an email address. Its first action goes to
     * the email log-in screen, and a navigation failure there is logged and shown as a generic
     * error.
     */
    private void showAlreadyEmailDialog(){
        showAlertDialog(R.string.username_is_email_dialog_title,
                R.string.username_is_email_dialog_message,
                R.string.email_log_in_dialog_button_text,
                R.string.support, R.string.try_again_dialog_button_text,
                (dialog1, which1) -> {
                    try {
                        Navigation.findNavController(requireView()).navigate(R.id.action_logInUsernameFragment_to_log_in_fragment);
                    } catch (Exception e) {
                        showSnackBar(R.string.default_error_message);
                        Timber.e(e);
                    }
                },
                getSupportDialogClickListener(),
                null,
                R.style.AlertDialogThemePlain);
    }

    /**
     * Uses the same button set and listeners as the password dialog, with only the title and
     * message changed.
     */
    private void showUsernameInvalidDialog(){
        showAlertDialog(R.string.invalid_old_username_dialog_title,
                R.string.invalid_old_username_dialog_message,
                R.string.create_account_dialog_button_text,
                R.string.support,
                R.string.try_again_dialog_button_text,
                getCreateAccountDialogClickListener(),
                getSupportDialogClickListener(),
                null,
                R.style.AlertDialogThemePlain);
    }

    @Override
    public Class<LogInUsernameViewModel> getViewModelClass() {
        return LogInUsernameViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_log_in_username;
    }
}
