/*
 * Carries the one email address a password reset goes to; isValid is exactly the result of
 * UserClient's email check, and toString prints the address as given.
 */
package photo.com.users.models;

import photo.com.base.model.Request;
import photo.com.users.datasource.UserClient;

/**
 * The email address a password-reset email is sent to.
 */
public class ResetPasswordRequestModel implements Request {

  /**
   * Final, and set only in the constructor.
   */
  private final String email;

  public ResetPasswordRequestModel(final String email) {
    this.email = email;
  }

  public String getEmail() {
    return email;
  }

  @Override
  public String toString() {
    return "ResetPasswordRequestModel{" +
        "email='" + email + '\'' +
        '}';
  }

  @Override
  public boolean isValid() {
    return isEmailValid();
  }

  public boolean isEmailValid() {
    return UserClient.isEmailValid(email);
  }
}
