/*
 * Account request for changing the email address; it is valid when the base checks pass and a
 * confirmation email exactly matches the address.
 */
package photo.com.users.models;

import android.text.TextUtils;

/**
 * Model class for requesting to update a user's email.
 */
public class UpdateUserEmailRequest extends AccountRequestModel {

  private String confirmEmail;

  public UpdateUserEmailRequest(String emailAddress, String password, String confirmEmail) {
    super(emailAddress, password);
    this.confirmEmail = confirmEmail;
  }

  public UpdateUserEmailRequest() {
    super();
  }

  /**
   * The match is case-sensitive. With the no-argument constructor confirmEmail stays null, which
   * TextUtils.isEmpty treats as empty, so this returns false.
   */
  public boolean isConfirmEmailEqual() {
    return isEmailValid() &&
        !TextUtils.isEmpty(confirmEmail) &&
        confirmEmail.equals(getEmailAddress());
  }

  @Override
  public boolean isValid() {
    return super.isValid() &&
        isConfirmEmailEqual();
  }

}
