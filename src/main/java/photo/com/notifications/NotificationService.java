/*
 * Receives Firebase Cloud Messaging events. A new token is uploaded through UserClient. A data
 * message triggers a user sync, is converted by Gson into a NotificationPOJO, is routed by its
 * type to a response model, and is shown as a system notification that deep-links to the related
 * post. Each type is shown only while its user preference is on, and an optional post image is
 * fetched with Glide as the large icon before the notification is built.
 */
package photo.com.notifications;

import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.navigation.NavDeepLinkBuilder;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import photo.com.R;
import photo.com.base.view.BaseActivity;
import photo.com.notifications.models.NotificationAlsoCommentResponseModel;
import photo.com.notifications.models.NotificationCommentResponseModel;
import photo.com.notifications.models.NotificationLikeResponseModel;
import photo.com.notifications.models.NotificationPOJO;
import photo.com.notifications.models.NotificationResponse;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class NotificationService extends FirebaseMessagingService {
    /**
     * Called when a new messaging token is issued; uploads it for the current user.
     *
     * @param token The new token.
     */
    @Override
    public void onNewToken(final String token) {
        Timber.d("Refreshed token arrived.");

        sendRegistrationToServer(token);
    }

    /**
     * Uploads the messaging token for the current user.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token) {
        Timber.d("Uploading token.");
        UserClient.uploadCurrentToken(token);
    }

    /**
     * Called when a message is received; parses its data payload and shows a notification.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(@NonNull  RemoteMessage remoteMessage) {
        // Messages without a data payload are logged and dropped, since only the data fields drive
        // notifications.
        if (remoteMessage.getData().size() > 0) {
            Timber.d("Message data payload: %s", remoteMessage.getData());

            UserClient.syncUserData(getApplicationContext());

            try {
                // The data map is serialized to JSON and read back so Gson can fill the POJO.
                // LOWER_CASE_WITH_UNDERSCORES maps a field such as postId to the key post_id, and
                // only fields marked with @Expose are read.
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();

                NotificationPOJO notificationPOJO = gson.fromJson(gson.toJson(remoteMessage.getData()), NotificationPOJO.class);

                handleNotificationPOJO(notificationPOJO);
            }
            catch (Exception e) {
                Timber.e(e, "Failed to parse pojo.");
            }
        }
        else {
            Timber.e("No Data in cardview_notification message.");
        }
    }

    private void handleNotificationPOJO(NotificationPOJO notificationPOJO) {
        if (notificationPOJO == null || TextUtils.isEmpty(notificationPOJO.getNotificationType())) {
            Timber.e("Missing type or null.");
            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        NotificationResponse notificationResponse;
        // Each known type builds its own NotificationResponse subclass. An unrecognized type is
        // logged and shows nothing.
        switch(notificationPOJO.getNotificationType()) {
            case "comment":
                // The preference defaults to true, so a user who never touched the setting still
                // gets comment notifications. The two cases below follow the same rule.
                if (sharedPreferences.getBoolean(getString(R.string.comment_notification_key), true)) {
                    notificationResponse = new NotificationCommentResponseModel(notificationPOJO);
                    handleNotification(notificationResponse);
                }
                else {
                    Timber.i("User turned off comment notification.");
                }
                break;
            case "also_comment":
                if (sharedPreferences.getBoolean(getString(R.string.also_comment_notification_key), true)) {
                    notificationResponse = new NotificationAlsoCommentResponseModel(notificationPOJO);
                    handleNotification(notificationResponse);
                }
                else {
                    Timber.i("User turned off also commented notification.");
                }
                break;
            case "like":
                if (sharedPreferences.getBoolean(getString(R.string.like_notification_key), true)) {
                    notificationResponse = new NotificationLikeResponseModel(notificationPOJO);
                    handleNotification(notificationResponse);
                }
                else {
                    Timber.i("User turned off like notification");
                }
                break;
            default:
                Timber.e("Notification type unrecognized");
                break;
        }
    }

    private void handleNotification(NotificationResponse notificationResponse) {
        // isValid is checked before any image download, so an invalid response costs no network
        // work.
        if (!notificationResponse.isValid()) {
            Timber.e("invalid cardview_notification %s", notificationResponse.toString());
            return;
        }

        Timber.d("Received Notification Response Object: %s", notificationResponse.toString());
        String postImageUrl = notificationResponse.getPostImageUrl();

        Bitmap bmp = null;
        if (!TextUtils.isEmpty(postImageUrl)) {

            // Requests the post image as a Bitmap at a target size of 256 by 256 pixels. submit
            // returns a future instead of loading into a view.
            FutureTarget<Bitmap> future =
                    Glide.with(this)
                            .asBitmap()
                            .override(256, 256)
                            .load(postImageUrl)
                            .submit();

            try {
                // get blocks until the bitmap is ready. This wait is allowed because
                // onMessageReceived runs off the main thread. On any failure bmp stays null and
                // the notification is still sent, just without a large icon.
                bmp = future.get();
            } catch (Exception e) {
                Timber.e(e,"failed to load cardview_notification large icon");
            }
        }

        sendNotification(bmp, notificationResponse);
    }

    /**
     * Builds and shows a notification that opens the related post.
     */
    private void sendNotification(final Bitmap bmp, final NotificationResponse notificationResponse) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bundle bundle = new Bundle();
        // The post and category ids are passed as arguments to the feedItem destination in
        // nav_graph, which opens inside BaseActivity.
        bundle.putString("arg_post_id", notificationResponse.getPostId());
        bundle.putInt("arg_category_id", notificationResponse.getCategoryId());
        PendingIntent pendingIntent = new NavDeepLinkBuilder(this)
                .setComponentName(BaseActivity.class)
                .setGraph(R.navigation.nav_graph)
                .setDestination(R.id.feedItem)
                .setArguments(bundle)
                .createPendingIntent();

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, notificationResponse.getNotificationChannel())
                .setSmallIcon(R.drawable.ic_notification_2)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(notificationResponse.getDisplayName() + " " + notificationResponse.getMessageBody())

                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationResponse.getDisplayName() + " " + notificationResponse.getMessageBody()))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        if (bmp != null) {
            notificationBuilder.setLargeIcon(bmp);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // The id is the uptime in milliseconds narrowed to int. Notifications posted at different
        // moments therefore get different ids and stack instead of replacing one another.
        notificationManager.notify((int) SystemClock.uptimeMillis(), notificationBuilder.build());
    }

    /**
     * Shows the same notification with no large icon.
     */
    private void sendNotification(final NotificationResponse notificationResponse) {
        sendNotification(null, notificationResponse);
    }
}
