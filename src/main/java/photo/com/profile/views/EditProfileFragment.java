/*
 * Lets the user edit their display name, bio and website. The three fields are prefilled from the
 * view model, and the toolbar action passes their texts to the view model's saveProfile. After the
 * base completion handling, the fragment navigates to the profile container with the view model's
 * display name and uid as arguments. A LiveData observer resets the display-name error whenever
 * the view model publishes profile UI state. View references exist only between constructFullView
 * and onDestroyView.
 */
package photo.com.profile.views;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import photo.com.R;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.FullViewFragment;
import photo.com.profile.models.ProfileModel;
import photo.com.profile.viewmodel.EditProfileViewModel;

import timber.log.Timber;

public class EditProfileFragment
        extends FullViewFragment<ProfileModel, Void, EditProfileViewModel> {

    // TextInputLayouts.
    private TextInputLayout displayNameTIL;
    private TextInputLayout aboutTIL;
    private TextInputLayout websiteTIL;

    // Fragment methods.
    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, so the base teardown runs first and then the layout
        // references are dropped so a destroyed view hierarchy is not kept alive.
        super.onDestroyView();
        // Set views to null.
        displayNameTIL = null;
        aboutTIL = null;
        websiteTIL = null;
    }

    // ViewModel methods.
    @Override
    public Class<EditProfileViewModel> getViewModelClass() {
        return EditProfileViewModel.class;
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> state) {
        super.onCompleteListener(state);
        // Create navigation arguments.
        Bundle args = new Bundle();
        // UpdateProfileImageFragment uses the same two key strings when it navigates to the
        // profile container, so both places must stay in step.
        args.putString("arg_display_name", viewModel.getDisplayName());
        args.putString("arg_uid", viewModel.getUid());

        // Navigate to my profile view.
        try {
            // requireView throws once the view is gone, and findNavController throws if no
            // controller is found. Either failure is logged and a generic snackbar is shown
            // instead of crashing.
            NavController controller = Navigation.findNavController(requireView());
            controller.navigate(R.id.action_editProfileFragment_to_myProfileContainerFragment, args);
        } catch (Exception e) {
            Timber.e(e);
            showSnackBar(R.string.default_error_message);
        }
    }

    // Add views.
    @Override
    public View constructFullView(View v, Bundle savedInstanceSate) {
        // Validate v.
        try {
            // If the view fails this check, the error is logged and null is returned, so none of
            // the layouts below are bound.
            requireNonNullAndHandle(v);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

        // Bind TextInputLayouts.
        displayNameTIL = v.findViewById(R.id.edit_profile_displayName);
        aboutTIL = v.findViewById(R.id.edit_profile_about);
        websiteTIL = v.findViewById(R.id.edit_profile_website);

        // Set editText defaults.
        try {
            // getEditText returns null for a layout without a child EditText, and requireNonNull
            // turns that into an exception caught below.
            Objects.requireNonNull(displayNameTIL.getEditText()).setText(viewModel.getDisplayName());
            Objects.requireNonNull(aboutTIL.getEditText()).setText(viewModel.getBio());
            Objects.requireNonNull(websiteTIL.getEditText()).setText(viewModel.getWebsite());
        } catch (Exception e) {
            Timber.e(e);
            // Going back does not stop this method, so the observer and progress message below are
            // still set up. The observer is bound to the view lifecycle owner and is detached when
            // the view is destroyed, so it never touches displayNameTIL after onDestroyView clears
            // it. The emitted model is ignored; only the error text is reread from the view model.
            requireActivity().onBackPressed();
        }

        // Observe profile ui LiveData.
        viewModel.profileUI.observe(getViewLifecycleOwner(),
                profileModel -> displayNameTIL.setError(viewModel.getDisplayNameError(getResources())));

        // Set progress messages.
        setProgressMessage(R.string.edit_profile_loading_message);

        return v;
    }

    @Override
    public void onClickToolbar() {
        // Save profile.
        viewModel.saveProfile(getTextFromTIL(displayNameTIL),
                getTextFromTIL(aboutTIL), getTextFromTIL(websiteTIL));
        // The keyboard is hidden after the save call has been issued.
        hideKeyboardFrom(getContext(), getView());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_profile;
    }

    @Override
    protected String getScreenName() {
        return "edit-profile";
    }
}
