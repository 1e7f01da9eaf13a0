/*
 * Loads and presents one user's profile. The constructor seeds a ProfileModel with uid and display
 * name from the arguments and requests it at once; getProfile runs for each value requestData
 * emits. The remaining getters format the current model for the screen, and comparing its uid with
 * UserClient's current user decides whether the edit, email and photo controls show. getEditArgs
 * hands the model's text fields to the edit screen under the keys EditProfileViewModel reads.
 */
package photo.com.profile.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.com.R;
import photo.com.base.datasource.NetworkState;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.profile.datasource.ProfileRepository;
import photo.com.profile.models.ProfileModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class ProfileViewModel extends BaseViewModel<ProfileModel, ProfileModel> {

    private ProfileRepository profileRepository;

    public ProfileViewModel(Application application, final Bundle args) {
        super(application, args);
        profileRepository = new ProfileRepository();
        // getProfile receives both uid and display name taken from the request value, not just the
        // uid.
        networkStateLiveData = Transformations.switchMap(requestData, input -> profileRepository.getProfile(input.getUid(), input.getDisplayName()));

        if (hasRequiredArgs()) {
            // Only uid and display name come from the arguments; the other fields keep their
            // defaults until setNewData replaces the model.
            requestModel = new ProfileModel(args.getString("arg_uid"), args.getString("arg_display_name"));
            refreshProfile();
        } else {
            Timber.e(new IllegalArgumentException("missing required args."));
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        profileRepository = null;
    }

    /**
     * The four keys match those EditProfileViewModel's constructor reads, with bio passed under
     * "arg_about".
     */
    public Bundle getEditArgs() {
        final Bundle args = new Bundle();
        args.putString("arg_about", requestModel.getBio());
        args.putString("arg_display_name", requestModel.getDisplayName());
        args.putString("arg_uid", requestModel.getUid());
        args.putString("arg_website", requestModel.getWebsite());
        return args;
    }

    /**
     * Replaces the model without issuing a request; the getters reflect the new data immediately.
     */
    public void setNewData(final ProfileModel model) {
        requestModel = model;
    }

    public void refreshProfile() {
        request();
    }

    public String getDisplayName() {
        return requestModel.getDisplayName();
    }

    public String getAbout() {
        return requestModel.getBio();
    }

    public String getEmail() {
        // The email is shown only on the signed-in user's own profile and comes from the current
        // user, not the profile document; any other profile gets an empty string.
        if (requestModel != null && requestModel.getUid().equals(UserClient.getCurrentUserUid())) {
            return UserClient.getCurrentUser() != null ?
                    UserClient.getCurrentUser().getEmail() : "";
        }
        return "";
    }

    /**
     * VISIBLE only when the profile belongs to the signed-in user and the status is SUCCESS; the
     * own profile under any other status, or another user's profile, gives GONE.
     */
    public int getEditProfileVisibility(NetworkState.Status status) {
        return requestModel.getUid().equals(UserClient.getCurrentUserUid()) &&
                status == NetworkState.Status.SUCCESS ? View.VISIBLE : View.GONE;
    }

    public String getWebsite() {
        return requestModel.getWebsite();
    }

    @Override
    public List<String> getRequiredArgs() {
        return new ArrayList<>(Arrays.asList("arg_display_name",
                "arg_uid"));
    }

    public int getUpdateEmailVisibility(NetworkState.Status status) {
        // Needs both the account's email-update ability and the same own-profile and SUCCESS
        // conditions as the edit control.
        return UserClient.hasEmailUpdateAbility() ?
                getEditProfileVisibility(status) : View.GONE;
    }

    public String getScreenName() {
        if (requestModel != null) {
            // "my-profile" for the signed-in user's own profile, "profile" for anyone else's.
            return requestModel.getUid().equals(UserClient.getCurrentUserUid()) ? "my-profile" : "profile";

        }
        return "";
    }

    public String getAvatarImageUrl() {
        // A null or empty image URL falls through to the bundled drawable.
        if (requestModel != null && !TextUtils.isEmpty(requestModel.getProfileImageUrl())) {
            return requestModel.getProfileImageUrl();
        }
        // The default avatar drawable, as an address Picasso loads.
        return "android.resource://" + getApplication().getPackageName() + "/" + R.drawable.profile;
    }

    public int getUpdatePhotoVisibility(NetworkState.Status status) {
        return getEditProfileVisibility(status);
    }

    public String getScore() {
        // Uses 0 when there is no model; the number is then formatted into the exposure_score
        // string.
        String score = requestModel != null ? String.valueOf(requestModel.getScore()) : "0";
        return getApplication().getString(R.string.exposure_score, score);
    }
}
