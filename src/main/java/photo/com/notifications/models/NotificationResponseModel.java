/*
 * Base for the typed notifications. It computes the post age once, at construction, from the
 * POJO's creation date, and defines equality by the POJO alone.
 */
package photo.com.notifications.models;

import photo.com.base.post.PostAge;

public abstract class NotificationResponseModel implements NotificationResponse {

    private PostAge postAge;

    public NotificationResponseModel(NotificationPOJO notificationPOJO) {
        // A null POJO or a missing creation date leaves postAge null, so getPostAge then returns
        // null.
        if (notificationPOJO != null && notificationPOJO.getCreationDate() != null) {
            postAge = new PostAge(notificationPOJO.getCreationDate());
        }
    }

    @Override
    public PostAge getPostAge() {
        return postAge != null ? postAge : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // It accepts any NotificationResponse, so a like response and a comment response holding
        // equal POJOs compare as equal.
        if (!(o instanceof NotificationResponse)) return false;
        NotificationResponse that = (NotificationResponse) o;
        return getNotificationPOJO().equals(that.getNotificationPOJO());
    }

    @Override
    public int hashCode() {
        // Hashes the POJO that equals compares, so equal responses hash alike.
        return getNotificationPOJO().hashCode();
    }
}
