/*
 * Login request in which the base email field carries a username. Validity uses only the two
 * length rules below, not the base email and password checks.
 */
package photo.com.users.models;

import android.text.TextUtils;

/**
 * Request model for submitting requests to log a user in with a username.
 */
public class UsernameAccountRequestModel extends AccountRequestModel {

  public UsernameAccountRequestModel(String emailAddress, String password) {
    super(emailAddress, password);
  }

  public UsernameAccountRequestModel() {
    super();
  }

  @Override
  public boolean isValid() {
    return isUsernameValid() && isUsernamePasswordValid();
  }

  /**
   * Null or empty fails; otherwise four or more characters pass, so "abc" fails and "abcd" passes.
   * The password check below applies the same rule.
   */
  public boolean isUsernameValid() {
    if (TextUtils.isEmpty(getEmailAddress())) {
      return false;
    } else {
      return getEmailAddress().length() >= 4;
    }
  }

  public boolean isUsernamePasswordValid() {
    if (TextUtils.isEmpty(getPassword())) {
      return false;
    } else {
      return getPassword().length() >= 4;
    }
  }
}
