/*
 * Account request that adds a confirmation password and a display name to the base email and
 * password. It is valid only when the base checks pass, both passwords are equal and the name is
 * long enough.
 */
package photo.com.users.models;

import photo.com.base.model.Request;

/**
 * Contains the required pieces of information to create an account for accessing the API.
 */
public class CreateAccountRequestModel extends AccountRequestModel implements Request {

  private final String confirmPassword;
  private final String displayName;

  public CreateAccountRequestModel(final String emailAddress, final String password,
                                   final String confirmPassword, final String displayName) {
    super(emailAddress, password);
    this.confirmPassword = confirmPassword;
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }

  @Override
  public String toString() {
    return super.toString() + "CreateAccountRequestModel{" +
        ", displayName='" + displayName + '\'' +
        '}';
  }

  @Override
  public boolean isValid() {
    return super.isValid() && passwordsMatch() && isDisplayNameValid();
  }

  /**
   * Compares with confirmPassword.equals, so a null confirmPassword throws NullPointerException,
   * while a null password just gives false.
   */
  public boolean passwordsMatch() {
    return confirmPassword.equals(getPassword());
  }

  /**
   * Needs at least three characters: "Ann" passes and "Al" fails; a null name throws.
   */
  public boolean isDisplayNameValid() {
    return displayName.length() >= 3;
  }
}
