/*
 * Drives the avatar-change screen for the uid given in the arguments. The user's chosen bitmap is
 * stored on the request model, which the visibility and error getters read. Each value of
 * requestData goes to ProfileRepository.updateProfileImage. The repository, model and pipeline are
 * set up only when arg_uid is present.
 */
package photo.com.profile.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Transformations;

import java.util.Collections;
import java.util.List;

import photo.com.R;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.profile.datasource.ProfileRepository;
import photo.com.profile.models.UpdateProfileImageRequestModel;

public class UpdateProfileImageViewModel extends BaseViewModel<Void, UpdateProfileImageRequestModel> {

    ProfileRepository profileRepository;

    public UpdateProfileImageViewModel(Application application, Bundle args) {
        super(application, args);

        if (hasRequiredArgs()) {
            profileRepository = new ProfileRepository();
            requestModel = new UpdateProfileImageRequestModel(args.getString("arg_uid"));
            // distinctUntilChanged drops a network state equal to the one emitted just before it,
            // so observers see only changes.
            networkStateLiveData = Transformations.distinctUntilChanged(Transformations.switchMap(requestData, input -> profileRepository.updateProfileImage(input)));
        }
    }

    public String getErrorMessage() {
        String error = null;
        // Returns null once a bitmap is set, and the missing-image message otherwise.
        if (requestModel == null || requestModel.getAvatarImage() == null) {
            error = getApplication().getString(R.string.missing_image_message);
        }
        return error;
    }

    @Override
    public List<String> getRequiredArgs() {
        return Collections.singletonList("arg_uid");
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        profileRepository = null;
    }

    public void setImageBitmap(Bitmap selectedImage) {
        requestModel.setAvatarImage(selectedImage);
    }

    public Bitmap getImageBitmap() {
        if (requestModel != null) {
            return requestModel.getAvatarImage();
        }
        return null;
    }

    public int getRemoveInsertedImageVisibility() {
        // The remove control shows and hides together with the inserted image.
        return getInsertedImageVisibility();
    }

    public int getInsertedImageVisibility() {
        // A null bitmap hides the image; a set one shows it only while its toString text is
        // non-empty.
        if (requestModel.getAvatarImage() == null) {
            return View.GONE;
        }
        return !TextUtils.isEmpty(requestModel.getAvatarImage().toString()) ?
                View.VISIBLE :
                View.GONE;

    }
}
