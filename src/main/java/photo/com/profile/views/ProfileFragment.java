/*
 * Shows a user's profile: display name, about, website, score and avatar. Depending on the state's
 * status as mapped by the view model, it also shows the email rows and the edit and update-photo
 * buttons. constructView binds the views, hides the email rows and both buttons, and wires each
 * button to log an analytics event and navigate with the view model's edit arguments. Each network
 * state change stores the state's data in the view model and refreshes every view from its
 * getters. A swipe asks the view model to refresh.
 */
package photo.com.profile.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.NavigationUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.BaseFragment;
import photo.com.profile.models.ProfileModel;
import photo.com.profile.viewmodel.ProfileViewModel;

import timber.log.Timber;

public class ProfileFragment
        extends BaseFragment<ProfileModel, ProfileModel, ProfileViewModel> {

    // Fragment views.
    private Button editButton;
    private Button updateProfileImage;
    private TextView displayNameTv;
    private TextView emailTitle;
    private TextView email;
    private TextView about;
    private TextView website;
    private TextView score;
    private ImageView avatarImage;

    // Fragment methods
    @Override
    public void onDestroyView() {
        // Runs the base teardown, then clears every view reference so the fragment does not keep
        // the destroyed layout alive.
        super.onDestroyView();
        // Views.
        displayNameTv = null;
        about = null;
        website = null;
        editButton = null;
        emailTitle = null;
        email = null;
        avatarImage = null;
        updateProfileImage = null;
        score = null;
    }

    /**
     * Starts a refresh through the view model; no views are touched here.
     */
    @Override
    public void onSwipeListener() {
        // Refresh data.
        viewModel.refreshProfile();
    }

    // Construct view elements.
    @Override
    public View constructView(View view, Bundle savedInstanceState) {
        // Validate fragment view.
        try {
            // If the check fails, the error is logged and null is returned, leaving every view
            // field unbound.
            requireNonNullAndHandle(view);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

        // Bind views.
        displayNameTv = view.findViewById(R.id.profile_display_name_tv);
        about = view.findViewById(R.id.profile_about_tv);
        website = view.findViewById(R.id.profile_website_tv);

        // Bind score text view.
        score = view.findViewById(R.id.score_tv);
        // The score is shown at once from whatever the view model already holds, before any
        // network state arrives, and is set again on every state change.
        score.setText(viewModel.getScore());

        // Bind email views.
        emailTitle = view.findViewById(R.id.profile_email_title_tv);
        email = view.findViewById(R.id.profile_email_tv);
        // INVISIBLE keeps the email rows' space in the layout, while the buttons below use GONE
        // and collapse. onNetworkStateChange later sets all of them by status.
        email.setVisibility(View.INVISIBLE);
        emailTitle.setVisibility(View.INVISIBLE);

        // Bind & hide buttons.
        editButton = view.findViewById(R.id.profile_edit_button);
        editButton.setVisibility(View.GONE);
        // Both buttons follow the same pattern: log a select-content metric, then navigate with
        // the same edit arguments. Only the metric ids, the names and the destination differ.
        editButton.setOnClickListener((View v) -> {
            // Log button clicked metric.
            Bundle metric = AnalyticUtility.getSelectContentMetric(AnalyticUtility.MY_PROFILE_EDIT_BUTTON_ID,
                    AnalyticUtility.MY_PROFILE_EDIT_BUTTON_NAME, AnalyticUtility.MY_PROFILE_CT);
            AnalyticUtility.logButtonClick(v.getContext(), metric);
            // Navigate on button click.
            NavigationUtility.navigate(v,
                    R.id.action_myProfileContainerFragment_to_editProfileFragment,
                    viewModel.getEditArgs());
        });

        // Bind update profile image button.
        updateProfileImage = view.findViewById(R.id.profile_update_image_button);
        updateProfileImage.setVisibility(View.GONE);
        updateProfileImage.setOnClickListener((View v) -> {
            // Log button click metric.
            Bundle metric = AnalyticUtility.getSelectContentMetric(AnalyticUtility.MY_PROFILE_UPDATE_PHOTO_BUTTON_ID,
                    AnalyticUtility.MY_PROFILE_UPDATE_IMAGE_BUTTON_NAME, AnalyticUtility.MY_PROFILE_CT);
            AnalyticUtility.logButtonClick(v.getContext(), metric);
            // Navigate to update profile image fragment.
            NavigationUtility.navigate(v,
                    R.id.action_myProfileContainerFragment_to_updateProfileImageFragment,
                    viewModel.getEditArgs());
        });

        // Bind personal avatar image view.
        avatarImage = view.findViewById(R.id.personal_avatar_image);

        return view;
    }

    // Set view model.
    @Override
    public Class<ProfileViewModel> getViewModelClass() {
        return ProfileViewModel.class;
    }

    /**
     * Stores the state's data in the view model before any getter is read, then resets every view
     * from it. The email title, the email and the edit button share one status-based visibility;
     * the update-photo button has its own. The avatar loads at width 1080 with height 0, which
     * keeps the aspect ratio, and onlyScaleDown leaves smaller images unscaled. For example,
     * 2160x1440 loads at 1080x720 and 800x600 stays 800x600. A failed load shows the default
     * profile drawable.
     */
    @Override
    public void onNetworkStateChange(NetworkState<ProfileModel> state) {
        super.onNetworkStateChange(state);
        // Set ui.
        viewModel.setNewData(state.getData());

        // Set emailTitle visibility.
        emailTitle.setVisibility(viewModel.getEditProfileVisibility(state.getStatus()));
        // Set email visibility.
        email.setVisibility(viewModel.getEditProfileVisibility(state.getStatus()));

        // Set email string.
        email.setText(viewModel.getEmail());

        // Set avatar image.
        Picasso.get()
                .load(viewModel.getAvatarImageUrl())
                .resize(1080, 0)
                .onlyScaleDown()
                .error(R.drawable.profile)
                .into(avatarImage);

        // Set edit button visibility.
        editButton.setVisibility(viewModel.getEditProfileVisibility(state.getStatus()));
        // Set update profile image button visibility.
        updateProfileImage.setVisibility(viewModel.getUpdatePhotoVisibility(state.getStatus()));

        // Set values.
        displayNameTv.setText(viewModel.getDisplayName());
        website.setText(viewModel.getWebsite());
        about.setText(viewModel.getAbout());

        // Set score.
        score.setText(viewModel.getScore());
    }

    @Override
    protected String getScreenName() {
        // Falls back to a fixed name while viewModel is still null.
        return viewModel != null ? viewModel.getScreenName() : "profile";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_fragment;
    }

    @Override
    public int getSwipeLayoutId() {
        // Identifies the swipe-refresh view inside the layout returned by getLayoutId.
        return R.id.swipe_refresh;
    }

}
