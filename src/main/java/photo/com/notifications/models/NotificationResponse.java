/*
 * Shared view of a typed notification. Implementers supply the POJO, the channel, the age and the
 * message body. Default methods read text, display name, image, category and post id straight from
 * the POJO, and isValid sets the minimum fields a usable notification must carry.
 */
package photo.com.notifications.models;

import android.text.TextUtils;

import photo.com.base.model.Response;
import photo.com.base.post.PostAge;

public interface NotificationResponse extends Response {

    NotificationPOJO getNotificationPOJO();

    String getNotificationChannel();

    PostAge getPostAge();

    String getMessageBody();

    /**
     * These defaults call getNotificationPOJO() without a null check, so they need a non-null
     * POJO.
     */
    default String getText() {
        return getNotificationPOJO().getText();
    }

    default String getDisplayName() {
        return getNotificationPOJO().getDisplayName();
    }

    default String getPostImageUrl() {
        return getNotificationPOJO().getPostImageUrl();
    }

    default int getCategoryId() {
        return getNotificationPOJO().getCategoryId();
    }

    default String getPostId() {
        return getNotificationPOJO().getPostId();
    }

    @Override
    default boolean isValid() {
        // A response is valid only with a POJO, a non-empty postId, a non-zero categoryId and a
        // non-empty type. For example, categoryId 0 fails even when every other field is set.
        return getNotificationPOJO() != null &&
                !TextUtils.isEmpty(getNotificationPOJO().getPostId()) &&
                getNotificationPOJO().getCategoryId() != 0 &&
                !TextUtils.isEmpty(getNotificationPOJO().getNotificationType());
    }
}
