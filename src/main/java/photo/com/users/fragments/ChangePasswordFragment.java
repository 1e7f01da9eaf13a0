/*
 * Collects the current, new and confirmation passwords from three text layouts and passes them to
 * the view model's changePassword, either from the toolbar action or from the keyboard's done
 * action on the confirmation field. The view model's postUI live data sets the error text on all
 * three fields, and it is observed only for the lifetime of the view. When the request completes,
 * the base completion handler runs first, then a success snackbar is shown and the screen
 * navigates up.
 */
package photo.com.users.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;

import photo.com.R;
import photo.com.base.NavigationUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.FullViewFragment;
import photo.com.users.models.ChangePasswordRequestModel;
import photo.com.users.viewmodels.ChangePasswordViewModel;

public class ChangePasswordFragment extends FullViewFragment<ChangePasswordRequestModel, Void, ChangePasswordViewModel> {
    /**
     * The layouts are kept as fields so the toolbar callback can read them after construction.
     * They are cleared in onDestroyView so the fragment does not hold a destroyed view hierarchy
     * while it remains on the back stack.
     */
    private TextInputLayout oldPasswordLayout;
    private TextInputLayout newPasswordLayout;
    private TextInputLayout confirmPasswordLayout;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        oldPasswordLayout = null;
        newPasswordLayout = null;
        confirmPasswordLayout = null;
    }

    @Override
    public View constructFullView(View parentView, Bundle savedInstanceSate) {
        oldPasswordLayout = parentView.findViewById(R.id.current_password_input);
        newPasswordLayout = parentView.findViewById(R.id.new_password_input);
        confirmPasswordLayout = parentView.findViewById(R.id.confirm_password_input);
        Button forgotPasswordButton = parentView.findViewById(R.id.forgot_password_button);
        forgotPasswordButton.setOnClickListener(view -> {
            hideKeyboardFrom(getContext(), getView());
            NavigationUtility.navigate(view, R.id.action_global_resetPassword);
        });
        // If the confirmation layout has no editor, there is nothing to attach the done listener
        // to. Construction returns null at this point, before the observer and the progress
        // message are set up.
        if(confirmPasswordLayout.getEditText() == null) {
            return null;
        }
        confirmPasswordLayout.getEditText()
                .setOnEditorActionListener((view, actionId, event) -> {
                    if(actionId == EditorInfo.IME_ACTION_DONE) {
                        // The field text is read when the key is pressed, so the values sent are
                        // whatever is typed at that moment.
                        viewModel.changePassword(getTextFromTIL(oldPasswordLayout),getTextFromTIL(newPasswordLayout),getTextFromTIL(confirmPasswordLayout));
                        return false;
                    }
                    return true;
                });
        // Each emission rewrites all three errors, and a null error from the view model clears the
        // message on that field.
        viewModel.postUI.observe(getViewLifecycleOwner(), (changePasswordRequestModel) -> {
            newPasswordLayout.setError(viewModel.getPasswordError(getResources()));
            oldPasswordLayout.setError(viewModel.getCurrentPasswordError(getResources()));
            confirmPasswordLayout.setError(viewModel.getConfirmPasswordError(getResources()));
        });
        setProgressMessage(R.string.change_password_loading_message);
        return parentView;
    }

    @Override
    public void onClickToolbar() {
        // The values are submitted before the keyboard is hidden, and the order of the three
        // arguments matches the done-key path.
        viewModel.changePassword(getTextFromTIL(oldPasswordLayout),getTextFromTIL(newPasswordLayout),getTextFromTIL(confirmPasswordLayout));
        hideKeyboardFrom(getContext(),getView());
    }

    @Override
    protected String getScreenName() {
        return "change_password";
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> networkState) {
        super.onCompleteListener(networkState);
        showSnackBar(R.string.password_changed_success);
        NavigationUtility.navigateUp(this);
    }

    @Override
    public Class<ChangePasswordViewModel> getViewModelClass() {
        return ChangePasswordViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_password;
    }
}
