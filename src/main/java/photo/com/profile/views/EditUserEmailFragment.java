/*
 * Collects a password, a new email and its confirmation, and passes them to the view model's
 * updateEmail. The submit comes either from the done key on the password field or from the toolbar
 * action. Each time the view model posts UI state, all three layouts take their error text from
 * it, so each error is set or cleared independently. After the base completion handling, the
 * fragment navigates up.
 */
package photo.com.profile.views;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import photo.com.R;
import photo.com.base.NavigationUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.FullViewFragment;
import photo.com.profile.viewmodel.UpdateUserEmailViewModel;
import photo.com.users.models.UpdateUserEmailRequest;

import timber.log.Timber;

public class EditUserEmailFragment
        extends FullViewFragment<UpdateUserEmailRequest, Void, UpdateUserEmailViewModel> {

    // Views.
    private TextInputLayout passwordLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout confirmEmailLayout;

    // Fragment methods.
    @Override
    public void onDestroyView() {
        // Runs the base teardown first, then releases the layouts so the fragment does not hold
        // the destroyed view hierarchy.
        super.onDestroyView();
        // Views.
        passwordLayout = null;
        emailLayout = null;
        confirmEmailLayout = null;
    }

    // Init.
    @Override
    public View constructFullView(View parentView, Bundle savedInstanceSate) {
        // Validate fragment view.
        try {
            // A failed check is logged and null is returned before any view is bound.
            requireNonNullAndHandle(parentView);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

        // Bind views.
        passwordLayout = parentView.findViewById(R.id.password_input);
        emailLayout = parentView.findViewById(R.id.login_update_email);
        confirmEmailLayout = parentView.findViewById(R.id.confirm_email_input);

        // Set on editor keyboard actions.
        try {
            // Only the password field gets this listener, so pressing done there submits the form.
            // If its EditText is missing, the screen goes back and returns null before the
            // observer is registered.
            Objects.requireNonNull(passwordLayout.getEditText()).setOnEditorActionListener(
                    (textView, actionId, event) -> {
                        // Returning false for IME_ACTION_DONE leaves the event unconsumed, so the
                        // system's default done handling still runs. Every other action id is
                        // reported as consumed.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // The argument order is email, password, confirmation, matching
                            // onClickToolbar. Swapping them would hand the wrong text to each
                            // check.
                            viewModel.updateEmail(getTextFromTIL(emailLayout),
                                    getTextFromTIL(passwordLayout),
                                    getTextFromTIL(confirmEmailLayout));
                            return false;
                        }
                        return true;
                    });
        } catch (Exception e) {
            requireActivity().onBackPressed();
            // The logged exception is a new one with a fixed message, not the one that was caught.
            Timber.e(new NullPointerException("View is null."));
            return null;
        }

        // Observe ui live data.
        viewModel.postUI.observe(getViewLifecycleOwner(),
                request -> {
                    // This runs on the view lifecycle owner, so it stops before onDestroyView
                    // nulls these layouts. A null error string clears that layout's error.
                    emailLayout.setError(viewModel.getEmailError(getResources()));
                    passwordLayout.setError(viewModel.getPasswordError(getResources()));
                    confirmEmailLayout.setError(viewModel.getConfirmEmailError(getResources()));
                });

        // Set progress message.
        setProgressMessage(R.string.update_email_loading_message);

        // Return parent view.
        return parentView;
    }

    @Override
    public void onClickToolbar() {
        viewModel.updateEmail(getTextFromTIL(emailLayout),
                getTextFromTIL(passwordLayout),
                getTextFromTIL(confirmEmailLayout));
        // Hide keyboard.
        hideKeyboardFrom(getContext(), getView());
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> state) {
        // This method leaves the screen without inspecting the state itself.
        super.onCompleteListener(state);
        // Navigate up.
        NavigationUtility.navigateUp(this);
    }

    // ViewModel methods.
    @Override
    public Class<UpdateUserEmailViewModel> getViewModelClass() {
        return UpdateUserEmailViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_user_email;
    }

    @Override
    protected String getScreenName() {
        return "edit_email";
    }
}
