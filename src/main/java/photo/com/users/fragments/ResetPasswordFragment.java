/*
 * Screen that asks the ResetPasswordViewModel to send a password reset for one email address. The
 * send button and the keyboard's done action both pass the field text to resetEmail. The fragment
 * observes postUI to show or clear the field error. After the base class reports completion, it
 * shows a success snackbar and navigates up.
 */
package photo.com.users.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

import photo.com.R;
import photo.com.base.NavigationUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.FullViewFragment;
import photo.com.users.models.ResetPasswordRequestModel;
import photo.com.users.viewmodels.ResetPasswordViewModel;

/**
 * Fragment to let users request a new password based on an Email address.
 */
public class ResetPasswordFragment extends
    FullViewFragment<ResetPasswordRequestModel, Void, ResetPasswordViewModel> {

  private TextInputLayout loginEmailInput;

  private Button cancelButton;
  private Button resetButton;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the view references once the view is gone, since the fragment can outlive its view.
    loginEmailInput = null;

    cancelButton = null;
    resetButton = null;
  }

  @Override
  public View constructFullView(final View view, final Bundle savedInstanceState) {
    loginEmailInput = view.findViewById(R.id.login_update_email);
    cancelButton = view.findViewById(R.id.cancel);
    resetButton = view.findViewById(R.id.send_email);

    // Without an inner EditText the method returns null before any listener is wired; the three
    // fields above are already assigned by then.
    if(loginEmailInput.getEditText() == null) {
      return null;
    }

    cancelButton.setOnClickListener((v) -> {
      NavigationUtility.navigateUp(v);
      hideKeyboardFrom(getContext(), getView());
    });
    resetButton.setOnClickListener((v) -> {
      viewModel.resetEmail(getTextFromTIL(loginEmailInput));
      hideKeyboardFrom(getContext(), getView());
    });

    loginEmailInput.getEditText().setOnEditorActionListener((v, actionId, event) -> {
      boolean handled = true;
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        viewModel.resetEmail(getTextFromTIL(loginEmailInput));

        // Returning false leaves the done action unconsumed, so the framework's default handling
        // still runs after the request is sent; every other action is reported as handled.
        handled = false;
      }
      return handled;
    });

    // The posted model is ignored; the error comes from the view model's requestModel, which
    // resetEmail has just replaced, and a null error clears the field.
    viewModel.postUI.observe(getViewLifecycleOwner(), (user) ->
        loginEmailInput.setError(viewModel.getEmailError(getResources())));

    setProgressMessage(R.string.forgot_password_loading_message);

    return view;
  }

  @Override
  protected void onCompleteListener(@NonNull final NetworkState<Void> u) {
    super.onCompleteListener(u);
    showSnackBar(R.string.reset_email_success_message);
    NavigationUtility.navigateUp(this);
  }

  @Override
  public Class<ResetPasswordViewModel> getViewModelClass() {
    return ResetPasswordViewModel.class;
  }

  @Override
  public void onClickToolbar() {

  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_forgot_password;
  }

  @Override
  protected String getScreenName() {
    return "reset_password";
  }

}
