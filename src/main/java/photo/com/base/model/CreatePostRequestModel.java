/*
 * Carries the values needed to create a post, unchanged after construction, and is read by
 * BasePostPOJO.createPostFromRequestModel.
 */
package photo.com.base.model;

import android.text.TextUtils;

import photo.com.post.models.PostRequestModel;

public class CreatePostRequestModel extends PostRequestModel {

  private final String locale;
  private final String UID;
  private final int categoryID;
  private final String displayName;

  public CreatePostRequestModel(int categoryID, String UID, String displayName, String locale) {
    this.categoryID = categoryID;
    this.UID = UID;
    this.displayName = displayName;
    this.locale = locale;
  }

  public String getUID() {
    return UID;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getLocale() {
    return locale;
  }

  public int getCategoryID() {
    return categoryID;
  }

  /**
   * All four values must be set. Null or empty strings and a categoryID of 0 fail, so
   * CreatePostRequestModel(0, "u1", "name", "en") is invalid.
   */
  @Override
  public boolean isValid() {
    return !TextUtils.isEmpty(UID) && categoryID != 0 && !TextUtils.isEmpty(locale) && !TextUtils.isEmpty(displayName);
  }

  @Override
  public String toString() {
    return "CreatePostRequestModel{" +
      "locale='" + locale + '\'' +
      ", UID='" + UID + '\'' +
      ", categoryID=" + categoryID +
      ", displayName='" + displayName + '\'' +
      '}';
  }
}
