/*
 * Logs a user in with email and password through UserRepository.logInUser with the flag set to
 * false. Each logUserIn call publishes the new model on userUI and calls request() without
 * checking validity. The two error getters take a model as a parameter and return a message or
 * null.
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
import photo.com.users.models.AccountRequestModel;

public class LogInViewModel extends
    BaseViewModel<Void, AccountRequestModel> {

  /**
   * Exposed through getUserUI and set to null in onCleared; unlike in the create-account view
   * model, the getter does not recreate it.
   */
  private MutableLiveData<AccountRequestModel> userUI = new MutableLiveData<>();

  public LogInViewModel(@NonNull final Application application, final Bundle bundle) {
    super(application, bundle);
    requestModel = new AccountRequestModel();
    networkStateLiveData = Transformations.switchMap(
        requestData, (m) -> UserRepository.getInstance().logInUser(m, false));
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    userUI = null;
  }

  @Override
  public List<String> getRequiredArgs() {
    return null;
  }

  public MutableLiveData<AccountRequestModel> getUserUI() {
    return userUI;
  }

  public void logUserIn(final String username, final String password) {
    requestModel = new AccountRequestModel(username, password);
    userUI.setValue(requestModel);
    request();
  }

  @Nullable
  public String getUserNameError(final Resources resources,
                                 final AccountRequestModel accountRequestModel) {
    // Null is treated as invalid, so a caller passing no model still gets the message; the
    // password getter below does the same.
    if (accountRequestModel == null || !accountRequestModel.isEmailValid()) {
      return resources.getString(R.string.invalid_email);
    } else {
      return null;
    }
  }

  @Nullable
  public String getPasswordError(final Resources resources,
                                 final AccountRequestModel accountRequestModel) {
    if (accountRequestModel == null || !accountRequestModel.isPasswordValid()) {
      return resources.getString(R.string.invalid_password);
    } else {
      return null;
    }
  }

}
