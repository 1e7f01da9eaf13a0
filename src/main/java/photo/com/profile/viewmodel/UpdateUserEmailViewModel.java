/*
 * Runs the change-email form. updateEmail builds a new request from the three inputs, publishes it
 * on postUI for the error getters, and issues a request only when that request is valid. Each
 * value of requestData goes to UserRepository.updateUserEmail. Each error getter returns a
 * resource string when its check fails and null when it passes.
 */
package photo.com.profile.viewmodel;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import photo.com.R;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.users.datasource.UserRepository;
import photo.com.users.models.UpdateUserEmailRequest;

public class UpdateUserEmailViewModel extends BaseViewModel<Void, UpdateUserEmailRequest> {
    public MutableLiveData<UpdateUserEmailRequest> postUI = new MutableLiveData<>();

    public UpdateUserEmailViewModel(Application application, Bundle arguments) {
        super(application, arguments);
        // An empty request exists from the start, so the error getters have a model before the
        // first updateEmail call.
        requestModel = new UpdateUserEmailRequest();
        networkStateLiveData = Transformations.switchMap(requestData, input -> UserRepository.getInstance().updateUserEmail(input));
    }

    public void updateEmail(final String email, final String password, final String confirmEmail) {
        // A fresh request replaces the previous one on every call instead of being edited in
        // place.
        requestModel = new UpdateUserEmailRequest(email, password, confirmEmail);
        // Published even when invalid, so observers can show the field errors without a network
        // call.
        postUI.setValue(requestModel);
        if (requestModel.isValid()) {
            request();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        postUI = null;
    }

    public String getEmailError(final Resources resources) {
        return !requestModel.isEmailValid() ? resources.getString(R.string.invalid_email) : null;
    }

    public String getConfirmEmailError(final Resources resources) {
        // Returns the invalid_matching_password string whenever isConfirmEmailEqual is false.
        return !requestModel.isConfirmEmailEqual() ? resources.getString(R.string.invalid_matching_password) : null;
    }

    public String getPasswordError(final Resources resources) {
        return !requestModel.isPasswordValid() ? resources.getString(R.string.invalid_password) : null;
    }

    @Override
    public List<String> getRequiredArgs() {
        // Returns null, so no argument keys are declared for this screen.
        return null;
    }
}
