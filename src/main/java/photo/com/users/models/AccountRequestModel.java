package photo.com.users.models;

import android.text.TextUtils;

import photo.com.base.model.Request;
import photo.com.users.datasource.UserClient;

/**
 * Email and password of an account request. Every check tolerates null fields, because the error
 * getters also run on models made with the no-arg constructor.
 */
public class AccountRequestModel implements Request {

  private String emailAddress;
  private String password;

  public AccountRequestModel(final String emailAddress, final String password) {
    this.emailAddress = emailAddress;
    this.password = password;
  }

  public AccountRequestModel() {
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(final String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public String getPassword() {
    return password;
  }

  @Override
  public String toString() {
    // The password is left out of this text.
    return "AccountRequestModel{" +
        "emailAddress='" + emailAddress + '\'' +
        '}';
  }

  @Override
  public boolean isValid() {
    return isEmailValid() && isPasswordValid();
  }

  public boolean isEmailValid() {
    return UserClient.isEmailValid(emailAddress);
  }

  /**
   * Any non-empty password; Auth itself rejects one that is too weak.
   */
  public boolean isPasswordValid() {
    return !TextUtils.isEmpty(password);
  }

  /**
   * At least 6 characters, the Auth minimum: "abcdef" passes, "abcde" fails.
   */
  public boolean isPasswordLengthApproved() {
    return password != null && password.length() >= 6;
  }
}
