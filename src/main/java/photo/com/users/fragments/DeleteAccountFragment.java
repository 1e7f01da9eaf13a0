package photo.com.users.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;

import photo.com.R;
import photo.com.base.NavigationUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.FullViewFragment;
import photo.com.users.models.AccountRequestModel;
import photo.com.users.viewmodels.DeleteAccountViewModel;

/**
 * Delete-account screen. The widgets are kept as fields and cleared with the view.
 */
public class DeleteAccountFragment extends FullViewFragment<AccountRequestModel, Void, DeleteAccountViewModel> {
    private TextInputLayout loginEmailInput;
    private TextInputLayout passwordInput;
    private Button cancelButton;
    private Button deleteButton;


    @Override
    public void onDestroyView() {
        // Drops the widget references so the fragment does not keep the destroyed view tree.
        super.onDestroyView();
        loginEmailInput = null;
        passwordInput = null;
        cancelButton = null;
        deleteButton = null;
    }

    @Override
    public View constructFullView(View parentView, Bundle savedInstanceSate) {
        loginEmailInput = parentView.findViewById(R.id.login_email);
        passwordInput = parentView.findViewById(R.id.password_input);
        cancelButton = parentView.findViewById(R.id.cancel);
        deleteButton = parentView.findViewById(R.id.delete_account);
        Button forgotPasswordButton = parentView.findViewById(R.id.forgot_password_button);
        forgotPasswordButton.setOnClickListener(view -> {
            hideKeyboardFrom(getContext(), getView());
            NavigationUtility.navigate(view, R.id.action_global_resetPassword);
        });
        // Navigates up first. getView() is read afterwards and can already be null, so
        // hideKeyboardFrom gets whatever is current.
        cancelButton.setOnClickListener(view -> {
            NavigationUtility.navigateUp(view);
            hideKeyboardFrom(getContext(), getView());
        });
        deleteButton.setOnClickListener(view -> {
            viewModel.deleteAccount(getTextFromTIL(loginEmailInput), getTextFromTIL(passwordInput));
            hideKeyboardFrom(getContext(), getView());
        });
        // Both errors are re-applied on each emission, so null values clear stale messages.
        viewModel.postUI.observe(getViewLifecycleOwner(), (accountRequestModel -> {
            loginEmailInput.setError(viewModel.getEmailError(getResources()));
            passwordInput.setError(viewModel.getPasswordError(getResources()));
        }));
        setProgressMessage(R.string.delete_account_loading_message);
        return parentView;
    }

    @Override
    protected String getScreenName() {
        return "delete_account";
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> networkState) {
        super.onCompleteListener(networkState);
        showSnackBar(R.string.account_deleted_success_message);
        // After deletion the user is sent to the content grid instead of back up the stack.
        NavigationUtility.navigate(getView(),R.id.action_deleteAccountFragment_to_contentGridFragment);
    }

    @Override
    public Class<DeleteAccountViewModel> getViewModelClass() {
        return DeleteAccountViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_delete_account;
    }

    /**
     * The toolbar does nothing on this screen. Deletion happens only through the delete button.
     */
    @Override
    public void onClickToolbar() {

    }

}
