/*
 * Shared keys for worker input data, plus the name of the notification list collection.
 */
package photo.com.notifications;

public class NotificationConstants {
    public static final String TOKEN_KEY = "key_token";
    public static final String UID_KEY = "key_uid";

    public static final String NOTIFICATION_LIST_COLLECTION = "notification_list";

}
