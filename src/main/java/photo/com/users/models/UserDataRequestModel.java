/*
 * Request that identifies a user by uid; it is valid whenever the uid is neither null nor empty.
 */
package photo.com.users.models;

import android.text.TextUtils;

import photo.com.base.model.Request;

public class UserDataRequestModel implements Request {

  private String uid;

  public UserDataRequestModel(final String uid) {
    this.uid = uid;
  }

  public String getUid() {
    return uid;
  }

  @Override
  public boolean isValid() {
    return !TextUtils.isEmpty(uid);
  }
}
