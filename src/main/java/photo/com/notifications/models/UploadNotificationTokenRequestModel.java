/*
 * An immutable pair of a user id and a messaging token, checked by isValid before it is used as a
 * request.
 */
package photo.com.notifications.models;

import android.text.TextUtils;

import photo.com.base.model.Request;

/**
 * A user's messaging token to store in user_data/{uid}.
 */
public class UploadNotificationTokenRequestModel implements Request {

    /**
     * Final and set only in the constructor, so a model that passes isValid stays valid.
     */
    private final String uid;
    private final String token;

    public UploadNotificationTokenRequestModel(final String uid, final String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /**
     * Valid only when both uid and token are non-empty.
     */
    @Override
    public boolean isValid() {
        // TextUtils.isEmpty treats null and an empty string alike, so either one missing makes the
        // request invalid.
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token);
    }

    @Override
    public String toString() {
        return "UploadNotificationTokenRequestModel{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
