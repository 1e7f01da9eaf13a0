/*
 * Carries the user id and a chosen bitmap for an avatar upload; the one-argument constructor
 * leaves the bitmap null until setAvatarImage is called, so isValid stays false until both a
 * non-empty uid and a bitmap are present.
 */
package photo.com.profile.models;

import android.graphics.Bitmap;
import android.text.TextUtils;

import photo.com.base.model.Request;

public class UpdateProfileImageRequestModel implements Request {

    String uid;
    Bitmap avatarImage;

    public UpdateProfileImageRequestModel(String uid) {
        this.uid = uid;
    }

    public UpdateProfileImageRequestModel(String uid, Bitmap avatarImage) {
        this.uid = uid;
        this.avatarImage = avatarImage;
    }

    public String getUid() {
        return uid;
    }

    public Bitmap getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(Bitmap avatarImage) {
        this.avatarImage = avatarImage;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(uid) && avatarImage != null;
    }
}
