/*
 * Typed notification built for the "like" type. Its channel id and message come only from string
 * resources, and no comment text is included. It keeps its own reference to the POJO for the
 * NotificationResponse defaults.
 */
package photo.com.notifications.models;

import photo.com.App;
import photo.com.R;

public class NotificationLikeResponseModel extends NotificationResponseModel implements NotificationResponse {

    private NotificationPOJO notificationPOJO;

    public NotificationLikeResponseModel(NotificationPOJO notificationPOJO) {
        super(notificationPOJO);
        this.notificationPOJO = notificationPOJO;
    }

    @Override
    public String getNotificationChannel() {
        return App.getAppContext().getString(R.string.notification_channel_id_like);
    }

    @Override
    public String getMessageBody() {
        // The body is the resource text alone, unlike the two comment types, which also quote the
        // comment text.
        return "" + App.getAppContext().getString(R.string.notification_like_message);
    }

    @Override
    public NotificationPOJO getNotificationPOJO() {
        return notificationPOJO;
    }
}
