/*
 * Wraps the Firestore calls for notifications: it stores a device token on a user's document in
 * "user_data", resets a new-notification counter on that same document, and runs the notification
 * query that a request model builds. Each method checks its inputs first. If any input is missing
 * or invalid, it logs a warning and returns null or false without touching Firestore. Otherwise it
 * starts an asynchronous task and attaches the caller's listeners, so results reach the caller
 * only through those listeners. The return value only tells whether a request was started.
 */
package photo.com.notifications.datasource;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

import photo.com.notifications.models.GetNotificationsRequestModel;
import photo.com.notifications.models.UploadNotificationTokenRequestModel;

import timber.log.Timber;

public class NotificationClient {

    /**
     * getNotifications goes through this accessor, while the two write methods call
     * FirebaseFirestore.getInstance() directly.
     */
    protected static FirebaseFirestore getFirebaseFirestoreDB() {
        return FirebaseFirestore.getInstance();
    }

    public static Task<Void> uploadNotificationToken(final UploadNotificationTokenRequestModel uploadNotificationTokenRequestModel,
                                                     final OnSuccessListener<Void> onSuccessListener,
                                                     final OnFailureListener onFailureListener) {

        // A null or invalid model, or a missing listener, stops the call before any write, and the
        // caller gets null instead of a Task.
        if (uploadNotificationTokenRequestModel == null || !uploadNotificationTokenRequestModel.isValid() ||
                onSuccessListener == null || onFailureListener == null) {
            Timber.w(new IllegalArgumentException("uploadNotificationToken items are null."));
            return null;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("token", uploadNotificationTokenRequestModel.getToken());

        Timber.d("uploadNotificationToken with TOKEN: %s", uploadNotificationTokenRequestModel);

        // The document id is the model's uid. With SetOptions.merge() only the "token" field is
        // written, so other fields on the document stay as they are, and the document is created
        // if it does not exist.
        Task<Void> resultTask = FirebaseFirestore.getInstance().collection("user_data")
                .document(uploadNotificationTokenRequestModel.getUid())
                .set(data, SetOptions.merge())
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);

        return resultTask;
    }

    public static boolean resetNewNotifications(final String userUid,
                                                final OnSuccessListener<Void> onSuccessListener,
                                                final OnFailureListener onFailureListener) {

        // TextUtils.isEmpty treats a null uid and an empty uid alike, and both abort the call.
        if (TextUtils.isEmpty(userUid) || onSuccessListener == null || onFailureListener == null) {
            Timber.w(new IllegalArgumentException("resetNewNotifications items are null."));
            return false;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("newNotifications", 0);

        Timber.d("resetNewNotifications with uid: %s", userUid);

        // The counter is set to 0 through a merge, so the token and any other fields on the
        // document are kept.
        FirebaseFirestore.getInstance().collection("user_data")
                .document(userUid)
                .set(data, SetOptions.merge())
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);

        // True only means the write was started; its success or failure arrives through the
        // listeners.
        return true;
    }

    public static boolean getNotifications(final OnSuccessListener<QuerySnapshot> onSuccessListener,
                                           final OnFailureListener onFailureListener,
                                           final GetNotificationsRequestModel getNotificationsRequestModel) {

        if (getNotificationsRequestModel == null || !getNotificationsRequestModel.isValid() ||
                onSuccessListener == null || onFailureListener == null) {
            Timber.w(new IllegalArgumentException("getNotifications items are null."));
            return false;
        }

        // The model decides which collection is read and applies any limit or start-after cursor
        // set on it before this call.
        Query query = getNotificationsRequestModel.getQuery(getFirebaseFirestoreDB());
        Timber.d("getPostsByFilters %s", getNotificationsRequestModel.toString());
        query.get()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);

        return true;
    }
}
