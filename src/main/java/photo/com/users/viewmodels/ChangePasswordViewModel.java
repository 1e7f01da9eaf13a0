/*
 * Holds the change-password form state and sends valid requests to UserRepository. changePassword
 * builds a new request model and publishes it on postUI, so the screen can refresh its field
 * errors through the three error getters. It calls request() only when the model is valid.
 * switchMap turns each value emitted by requestData into a changePassword call, whose result
 * becomes networkStateLiveData.
 */
package photo.com.users.viewmodels;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import photo.com.R;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.users.datasource.UserRepository;
import photo.com.users.models.ChangePasswordRequestModel;

public class ChangePasswordViewModel extends
    BaseViewModel<Void, ChangePasswordRequestModel> {

  /**
   * Receives every submitted model, valid or not; it is set to null in onCleared, after which
   * changePassword would throw.
   */
  public MutableLiveData<ChangePasswordRequestModel> postUI = new MutableLiveData<>();

  public ChangePasswordViewModel(@NonNull final Application application, final Bundle bundle) {
    super(application, bundle);
    // Starts with an empty model so the error getters have something to read before the first
    // submission.
    requestModel = new ChangePasswordRequestModel();
    networkStateLiveData = Transformations.switchMap(
        requestData, (m) -> UserRepository.getInstance().changePassword(m));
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

  public void changePassword(final String currentPassword, final String newPassword, final String confirmPassword) {
    requestModel = new ChangePasswordRequestModel(currentPassword, newPassword, confirmPassword);

    postUI.setValue(requestModel);

    if (requestModel.isValid()) {
      request();
    }
  }

  @Nullable
  public String getConfirmPasswordError(final Resources resources) {
    // Reads the model from the latest changePassword call rather than taking one as a parameter.
    if (!requestModel.passwordsMatch()) {
      return resources.getString(R.string.invalid_matching_password);
    } else {
      return null;
    }
  }

  @Nullable
  public String getCurrentPasswordError(final Resources resources) {
    if (TextUtils.isEmpty(requestModel.getCurrentPassword())) {
      return resources.getString(R.string.invalid_password);
    } else {
      return null;
    }
  }

  @Nullable
  public String getPasswordError(final Resources resources) {
    if (TextUtils.isEmpty(requestModel.getNewPassword())) {
      return resources.getString(R.string.invalid_password);
    } else {
      return null;
    }
  }

}
