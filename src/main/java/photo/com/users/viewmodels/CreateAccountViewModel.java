/*
 * Holds the sign-up form and forwards requests to UserRepository.createUser. It can start from
 * username and password arguments, which getInitialUsername and getInitialPassword then read back.
 * createUser replaces the model, publishes it on userUI and calls request(). The four error
 * getters report per-field problems from that same model, and getDisplayName falls back to a
 * default string while no model exists.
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
import photo.com.users.models.CreateAccountRequestModel;

public class CreateAccountViewModel extends
    BaseViewModel<Void, CreateAccountRequestModel> {

  private MutableLiveData<CreateAccountRequestModel> userUI = new MutableLiveData<>();

  public CreateAccountViewModel(@NonNull final Application application, final Bundle bundle) {
    super(application, bundle);
    // The lambda passes the requestModel field, not the emitted m, so the repository receives
    // whichever model is current when requestData emits.
    networkStateLiveData = Transformations.switchMap(
        requestData, (m) -> UserRepository.getInstance().createUser(requestModel));

    // Only username and password are prefilled. confirmPassword and displayName stay null, so
    // passwordsMatch and isDisplayNameValid must not run on this model.
    if(hasRequiredArgs()) {
      requestModel = new CreateAccountRequestModel(args.getString("username"), args.getString("password"), null, null);
    }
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

  public void createUser(final String username, final String password, final String confirmPassword,
                         final String displayName) {
    requestModel = new CreateAccountRequestModel(username, password, confirmPassword, displayName);

    userUI.setValue(requestModel);

    // request() is called here without first checking isValid().
    request();
  }

  public String getDisplayName() {
    final String displayName;
    // requestModel stays null when no arguments were supplied and createUser has not run yet.
    if (requestModel != null) {
      displayName = requestModel.getDisplayName();
    } else {
      displayName = getApplication().getString(R.string.default_user_display_name);
    }
    return displayName;
  }

  public String getInitialPassword() {
    // Throws NullPointerException while requestModel is null, so call it only after arguments have
    // prefilled the model; the same holds for getInitialUsername.
    return requestModel.getPassword();
  }

  public String getInitialUsername() {
        return requestModel.getEmailAddress();
    }

  @Nullable
  public String getUserNameError(final Resources resources) {
    if (!requestModel.isEmailValid()) {
      return resources.getString(R.string.invalid_email);
    } else {
      return null;
    }
  }

  @Nullable
  public String getPasswordError(final Resources resources) {
    if (!requestModel.isPasswordValid()) {
      return resources.getString(R.string.invalid_password);
    } else {
      return null;
    }
  }

  @Nullable
  public String getConfirmPasswordError(final Resources resources) {
    if (!requestModel.passwordsMatch()) {
      return resources.getString(R.string.invalid_confirm_password);
    } else {
      return null;
    }
  }

  @Nullable
  public String getDisplayNameError(final Resources resources) {
    if (!requestModel.isDisplayNameValid()) {
      return resources.getString(R.string.invalid_display_name);
    } else {
      return null;
    }
  }

  public MutableLiveData<CreateAccountRequestModel> getUserUI() {
    // Recreates the LiveData after onCleared has set it to null, so callers never receive null.
    if(userUI == null) {
      userUI = new MutableLiveData<>();
    }
    return userUI;
  }

}
