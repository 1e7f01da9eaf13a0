/*
 * Backs the edit-profile form by reading the same four argument keys that
 * ProfileViewModel.getEditArgs writes into a fresh ProfileModel. saveProfile overwrites the three
 * editable fields, publishes the model on profileUI and sends it through
 * ProfileRepository.updateProfile. The error getters read that same model, so they reflect the
 * last saved values.
 */
package photo.com.profile.viewmodel;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.com.R;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.profile.datasource.ProfileRepository;
import photo.com.profile.models.ProfileModel;

public class EditProfileViewModel extends BaseViewModel<Void, ProfileModel> {

    private ProfileRepository profileRepository;
    public MutableLiveData<ProfileModel> profileUI = new MutableLiveData<>();

    public EditProfileViewModel(Application application, final Bundle args) {
        super(application, args);
        // Created before the argument check, so getters and saveProfile always have a model even
        // when the arguments are missing.
        requestModel = new ProfileModel();
        if (hasRequiredArgs()) {
            requestModel.setUid(this.args.getString("arg_uid"));
            requestModel.setDisplayName(this.args.getString("arg_display_name"));
            // Bundle.getString returns null for an absent key, so bio and website become null when
            // those optional arguments were not passed.
            requestModel.setBio(this.args.getString("arg_about"));
            requestModel.setWebsite(this.args.getString("arg_website")) ;
        }
        profileRepository = new ProfileRepository();
        // For each value requestData emits, switchMap calls updateProfile and networkStateLiveData
        // then follows the LiveData that call returns.
        networkStateLiveData = Transformations.switchMap(requestData, input -> profileRepository.updateProfile(input));
    }

    public void saveProfile(final String displayName, final String about, final String website) {
        requestModel.setDisplayName(displayName);
        requestModel.setBio(about);
        requestModel.setWebsite(website);
        // Published before the request is issued and regardless of validity, so observers get the
        // edited model and can show field errors.
        profileUI.setValue(requestModel);
        request();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        profileRepository = null;
        profileUI = null;
    }

    @Override
    public List<String> getRequiredArgs() {
        return new ArrayList<>(Arrays.asList("arg_display_name",
                "arg_uid"));
    }

    public String getDisplayNameError(final Resources resources) {
        return !requestModel.isDisplayNameValid() ? resources.getString(R.string.invalid_display_name) : null;
    }

    @Override
    public int getGeneralErrorMessage() {
        // Returns 0 when the whole model is valid, and the general error string id otherwise.
        if (!requestModel.isValid()) {
            return R.string.general_error;
        }
        return 0;
    }

    public String getWebsite() {
        return requestModel.getWebsite();
    }

    public String getDisplayName() {
        return requestModel.getDisplayName();
    }

    public String getBio() {
        return requestModel.getBio();
    }

    public String getUid() {
        return requestModel.getUid();
    }
}
