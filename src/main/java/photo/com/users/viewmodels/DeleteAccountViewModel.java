/*
 * Holds the delete-account form and sends requests to UserRepository.deleteAccount. deleteAccount
 * publishes each new model on postUI so the screen can query getEmailError and getPasswordError.
 * It triggers request() only when the model's isValid passes, and switchMap then turns the emitted
 * model into the repository call that feeds networkStateLiveData.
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

public class DeleteAccountViewModel extends
    BaseViewModel<Void, AccountRequestModel> {

  public MutableLiveData<AccountRequestModel> postUI = new MutableLiveData<>();

  public DeleteAccountViewModel(@NonNull final Application application, final Bundle bundle) {
    super(application, bundle);
    // An initial empty model lets the error getters run before the first submission.
    requestModel = new AccountRequestModel();
    networkStateLiveData = Transformations.switchMap(
        requestData, (m) -> UserRepository.getInstance().deleteAccount(m));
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

  public void deleteAccount(final String username, final String password) {
    requestModel = new AccountRequestModel(username, password);
    // Published before the validity check, so invalid input still reaches observers and its errors
    // can be shown.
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

  @Nullable
  public String getPasswordError(final Resources resources) {
    if (!requestModel.isPasswordValid()) {
      return resources.getString(R.string.invalid_password);
    } else {
      return null;
    }
  }

}
