/*
 * Backs the reset-password screen. resetEmail wraps the login in a new request model and publishes
 * it on postUI for the fragment's error display. It calls request() only when the model is valid,
 * and switchMap turns that request into UserRepository.resetPassword.
 */
package photo.com.users.viewmodels;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import photo.com.R;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.users.datasource.UserRepository;
import photo.com.users.models.ResetPasswordRequestModel;

public class ResetPasswordViewModel extends BaseViewModel<Void, ResetPasswordRequestModel> {

  public MutableLiveData<ResetPasswordRequestModel> postUI = new MutableLiveData<>();

  public ResetPasswordViewModel(@NonNull final Application application, final Bundle bundle) {
    super(application, bundle);
    // No initial request model is created here, so getEmailError throws NullPointerException until
    // resetEmail has run once.
    networkStateLiveData = Transformations.switchMap(
        requestData, (m) -> UserRepository.getInstance().resetPassword(m));
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    postUI = null;
  }

  @Override
  public List<String> getRequiredArgs() {
    return null;
  }

  public void resetEmail(final String login) {
    requestModel = new ResetPasswordRequestModel(login);

    // Set before the validity check, so the observer can show the error for invalid input as well.
    postUI.setValue(requestModel);

    if (requestModel.isValid()) {
      request();
    }
  }

  @Nullable
  public String getEmailError(final Resources resources) {
    if (!requestModel.isEmailValid()) {
      return resources.getString(R.string.invalid_email);
    } else {
      return null;
    }
  }

}
