/*
 * Logs a user in by username and password through UserRepository.logInUser with the flag set to
 * true. logInUsername publishes the model on userUI and lets it through only if it passes the
 * length rules and none of the three dialog checks fires. The username is then turned into an
 * address under a fixed domain, and request() sends it. The dialog checks are mutually exclusive:
 * the password check excludes the other two, and the already-email check excludes the username
 * check.
 */
package photo.com.users.viewmodels;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import photo.com.R;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.users.datasource.UserClient;
import photo.com.users.datasource.UserRepository;
import photo.com.users.models.UsernameAccountRequestModel;

public class LogInUsernameViewModel extends
    BaseViewModel<Void, UsernameAccountRequestModel> {

  public MutableLiveData<UsernameAccountRequestModel> userUI = new MutableLiveData<>();

  public LogInUsernameViewModel(@NonNull final Application application, final Bundle bundle) {
    super(application, bundle);

    requestModel = new UsernameAccountRequestModel();
    networkStateLiveData = Transformations.switchMap(
        requestData, (m) -> UserRepository.getInstance().logInUser(m, true));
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

  public void logInUsername(final String username, final String password) {
    requestModel = new UsernameAccountRequestModel(username, password);
    userUI.setValue(requestModel);

    // Each stage runs only if the previous one passed: first the length rules, then the
    // already-an-email check, then password length, then the username-as-address check.
    boolean requestLogIn = requestModel.isValid();

    if (requestLogIn) {
      requestLogIn = !hasAlreadyEmailDialog(requestModel);
      if (requestLogIn) {
        requestLogIn = !hasInvalidPasswordDialog(requestModel);

        if (requestLogIn) {
          requestLogIn = !hasInvalidUserNameDialog(requestModel);
          if (requestLogIn) {
            // Usernames log in as email addresses under a fixed domain.
            final String usernameToEmail = requestModel.getEmailAddress().concat("@user.photoapp.example");
            // userUI holds this same instance, so anything that reads it after this point sees the
            // suffixed address.
            requestModel.setEmailAddress(usernameToEmail);
            request();
          }
        }
      }
    }
  }

  @Nullable
  public String getUserNameError(
      final UsernameAccountRequestModel accountRequestModel) {
    // A null model counts as invalid and yields the message, unlike the dialog checks, which
    // return false for null.
    if (accountRequestModel == null || !accountRequestModel.isUsernameValid()) {
      return getApplication().getString(R.string.invalid_username);
    } else {
      return null;
    }
  }

  @Nullable
  public String getPasswordError(
      final UsernameAccountRequestModel accountRequestModel) {
    if (accountRequestModel == null || !accountRequestModel.isUsernamePasswordValid()) {
      return getApplication().getString(R.string.invalid_username_password);
    } else {
      return null;
    }
  }

  public boolean hasInvalidUserNameDialog(
      UsernameAccountRequestModel usernameAccountRequestModel) {
    if (usernameAccountRequestModel == null) {
      return false;
    }

    // True only when the password length is approved, the input is not already a valid email, and
    // UserClient still rejects it once the domain is appended.
    return !hasInvalidPasswordDialog(usernameAccountRequestModel)
        && !hasAlreadyEmailDialog(usernameAccountRequestModel)
        && !UserClient.isEmailValid(usernameAccountRequestModel.getEmailAddress()
        + "@user.photoapp.example");
  }

  public boolean hasInvalidPasswordDialog(
      UsernameAccountRequestModel usernameAccountRequestModel) {
    if (usernameAccountRequestModel == null) {
      return false;
    }

    return !usernameAccountRequestModel.isPasswordLengthApproved();
  }

  public boolean hasAlreadyEmailDialog(UsernameAccountRequestModel usernameAccountRequestModel) {
    if (usernameAccountRequestModel == null) {
      return false;
    }

    // True when the password length is approved and the username already passes the base email
    // check.
    return !hasInvalidPasswordDialog(usernameAccountRequestModel)
        && usernameAccountRequestModel.isEmailValid();
  }

}
