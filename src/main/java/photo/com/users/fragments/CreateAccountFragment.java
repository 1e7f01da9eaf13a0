/*
 * Sign-up screen that gathers a username, password, confirmation and display name and passes them
 * to the view model's createUser. Submission comes from the join button or from the keyboard's
 * done action on the confirmation field. The username and password fields start with the view
 * model's initial values, and the view model's user UI live data sets errors on all four fields.
 * When the request completes, sign-up analytics are recorded and the user is sent to the welcome
 * screen with the display name as an argument. Cancel pops the back stack, or finishes the
 * activity when there is nothing to pop.
 */
package photo.com.users.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.NavigationUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.BaseFragment;
import photo.com.users.datasource.UserClient;
import photo.com.users.models.CreateAccountRequestModel;
import photo.com.users.viewmodels.CreateAccountViewModel;

import timber.log.Timber;

public class CreateAccountFragment extends BaseFragment<CreateAccountRequestModel,Void, CreateAccountViewModel> {

    @Override
    protected String getScreenName() {
        return "create-account-email";
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> networkState) {
        super.onCompleteListener(networkState);
        // A failure while recording analytics is logged and swallowed, so it cannot block the
        // navigation to the welcome screen below.
        try {
            AnalyticUtility.recordEventSignUp(requireContext());
        } catch (Exception e) {
            Timber.e(e);
        }
        // The analytics user id comes from the current user's uid as it reads at completion time.
        AnalyticUtility.setAnalyticUserId(UserClient.getCurrentUserUid(),getContext());
        Bundle bundle = new Bundle();
        // The welcome destination receives the display name under this key, so the key must match
        // the one that destination reads.
        bundle.putString("arg_display_name", viewModel.getDisplayName());
        try {
            // requireView throws if the view is already gone. The catch turns that, or any
            // navigation error, into a log entry and a generic error snackbar.
            Navigation.findNavController(requireView()).navigate(R.id.action_createAccountFragment_to_welcomeFragment, bundle);
        } catch (Exception e) {
            Timber.e(e);
            showSnackBar(R.string.default_error_message);
        }
    }

    @Override
    public View constructView(View view, Bundle savedInstanceState) {
        try {
            // If the base null check throws, the exception is logged and no view is returned, so
            // nothing below runs.
            requireNonNullAndHandle(view);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
        hideActionBar();
        TextInputLayout passwordEditText = view.findViewById(R.id.create_password_input);
        TextInputLayout passwordComfirmEditText = view.findViewById(R.id.create_password_confirm_input);
        TextInputLayout displayNameText = view.findViewById(R.id.create_display_name_input);
        TextInputLayout usernameEditText = view.findViewById(R.id.create_username_input);
        TextView loginButton = view.findViewById(R.id.have_account_button);
        Button createUserButton = view.findViewById(R.id.create_join_button);
        Button cancelButton = view.findViewById(R.id.create_cancel_button);

        // The three layouts whose editors are used directly here are checked. If any editor is
        // missing, the screen is not built.
        if (passwordEditText.getEditText() == null || usernameEditText.getEditText() == null || passwordComfirmEditText.getEditText() == null) {
            Timber.e(new NullPointerException("edit texts null"));
            return null;
        }

        passwordEditText.getEditText().setText(viewModel.getInitialPassword());
        usernameEditText.getEditText().setText(viewModel.getInitialUsername());

        // Every emission recomputes all four field errors from the view model, so an error clears
        // once the view model returns null for it.
        viewModel.getUserUI().observe(getViewLifecycleOwner(), (userUI) -> {
            usernameEditText.setError(viewModel.getUserNameError(getResources()));
            passwordEditText.setError(viewModel.getPasswordError(getResources()));
            passwordComfirmEditText.setError(viewModel.getConfirmPasswordError(getResources()));
            displayNameText.setError(viewModel.getDisplayNameError(getResources()));
        });
        createUserButton.setOnClickListener(v -> {
            // A null view model makes the click do nothing.
            if(viewModel==null){
                return;
            }
            String username = getTextFromTIL(usernameEditText);
            String password = getTextFromTIL(passwordEditText);
            String confirmPassword = getTextFromTIL(passwordComfirmEditText);
            String displayName = getTextFromTIL(displayNameText);
            viewModel.createUser(username,password,confirmPassword,displayName);
        });
        cancelButton.setOnClickListener(v -> {
            try {
                // popBackStack returns false when there is no earlier destination. In that case
                // this screen is the root, so the activity itself is closed.
                boolean backstackNull = !Navigation.findNavController(v).popBackStack();
                if (backstackNull) {
                    requireActivity().finish();
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        });

        passwordComfirmEditText.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Sends the same four values, in the same order, as the join button.
                viewModel.createUser(getTextFromTIL(usernameEditText), getTextFromTIL(passwordEditText), getTextFromTIL(passwordComfirmEditText), getTextFromTIL(displayNameText));
                return false;
            }
            return true;
        });
        // Switches to the email log-in screen through the navigation action.
        loginButton.setOnClickListener(v -> NavigationUtility.navigate(v, R.id.action_createAccountFragment_to_log_in_fragment));
        setProgressMessage(R.string.create_account_loading_message);
        return view;
    }

    @Override
    public Class<CreateAccountViewModel> getViewModelClass() {
        return CreateAccountViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_account_fragment;
    }
}
