package photo.com.users.models;

import android.text.TextUtils;

import photo.com.base.model.Request;

/**
 * Current, new and confirmed password for a password change. Every check tolerates null fields.
 */
public class ChangePasswordRequestModel implements Request {

  private String currentPassword;
  private String newPassword;
  private String confirmPassword;

  public ChangePasswordRequestModel(final String currentPassword, final String newPassword,
                                    final String confirmPassword) {
    this.currentPassword = currentPassword;
    this.newPassword = newPassword;
    this.confirmPassword = confirmPassword;
  }

  public ChangePasswordRequestModel() {
  }

  public String getCurrentPassword() {
    return currentPassword;
  }

  public String getNewPassword() {
    return newPassword;
  }

  @Override
  public String toString() {
    // The passwords are left out of this text.
    return "ChangePasswordRequestModel{}";
  }

  @Override
  public boolean isValid() {
    return isPasswordValid() && passwordsMatch();
  }

  /**
   * Both the current and the new password must be non-empty.
   */
  public boolean isPasswordValid() {
    return !TextUtils.isEmpty(currentPassword) && !TextUtils.isEmpty(newPassword);
  }

  public boolean passwordsMatch() {
    return newPassword != null && newPassword.equals(confirmPassword);
  }
}
