/*
 * Typed notification built for the "comment" type. It takes its channel id and a fixed message
 * text from string resources, and its message body appends the comment text in quotes. It keeps
 * its own reference to the POJO, because the base class stores only the post age.
 */
package photo.com.notifications.models;

import com.google.firebase.firestore.IgnoreExtraProperties;

import photo.com.App;
import photo.com.R;

@IgnoreExtraProperties
public class NotificationCommentResponseModel extends NotificationResponseModel implements NotificationResponse {

    NotificationPOJO notificationPOJO;

    public NotificationCommentResponseModel(NotificationPOJO notificationPOJO) {
        super(notificationPOJO);
        this.notificationPOJO = notificationPOJO;
    }

    @Override
    public String getNotificationChannel() {
        return App.getAppContext().getString(R.string.notification_channel_id_comment);
    }

    @Override
    public String getMessageBody() {
        // For example, a resource text followed by comment text Nice gives that text, a space and
        // "Nice". A null text becomes the word null inside the quotes.
        return App.getAppContext().getString(R.string.notification_comment_message) + " \"" + getText() + "\"";
    }

    @Override
    public NotificationPOJO getNotificationPOJO() {
        return notificationPOJO;
    }
}
