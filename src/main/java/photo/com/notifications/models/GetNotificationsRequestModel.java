/*
 * Describes the notification query for one user. The base request is given most-recent sort order
 * and holds the paging state. This class supplies the collection to read: the "notification_list"
 * subcollection under the user's document in "user_data".
 */
package photo.com.notifications.models;

import android.text.TextUtils;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import photo.com.feed.FeedConstants;
import photo.com.post.models.BaseGetMultiplePostsRequest;

public class GetNotificationsRequestModel extends BaseGetMultiplePostsRequest {

    private final String userNotificationDocumentId;

    public GetNotificationsRequestModel(String userNotificationDocumentId) {
        super(FeedConstants.SORT_BY_RECENT);
        this.userNotificationDocumentId = userNotificationDocumentId;
    }

    @Override
    protected Query getPostsQuery(FirebaseFirestore db) {
        CollectionReference userDataCollection = db.collection("user_data");
        // Firestore rejects an empty document path, which is why callers check isValid before
        // building this query.
        CollectionReference subCollection = userDataCollection.document(userNotificationDocumentId).collection("notification_list");
        return subCollection;
    }

    @Override
    public boolean isValid() {
        // A null id and an empty id are both invalid.
        return !TextUtils.isEmpty(userNotificationDocumentId);
    }

    @Override
    public String toString() {
        return super.toString() +
                "GetNotificationsRequestModel{" +
                "GetNotificationsRequestModel='" + userNotificationDocumentId + '\'' +
                '}';
    }
}
