/*
 * Requests every comment one user wrote, across all posts. getPostsQuery runs a collection group
 * query over all subcollections named comments and filters them by the uid field. isValid requires
 * a non-empty uid, and the sort value goes to the base request.
 */
package photo.com.comments.models;

import android.text.TextUtils;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import photo.com.post.models.BaseGetMultiplePostsRequest;

/**
 * Represents the information sent to the backend to get multiple comments via collection group queries
 */
public class GetMultipleUserCommentsRequestModel extends BaseGetMultiplePostsRequest {

    private final String uid;

    public GetMultipleUserCommentsRequestModel(final int sortBy, final String uid) {
        super(sortBy);
        this.uid = uid;
    }

    @Override
    protected Query getPostsQuery(FirebaseFirestore firestore) {
        // Unlike the per-post request, this searches every comments collection in the database,
        // whatever its parent document.
        return firestore
                .collectionGroup("comments")
                .whereEqualTo("uid", this.uid);
    }

    @Override
    public String toString() {
        return super.toString() + "GetMultipleUserCommentsRequestModel{" +
                "uid='" + uid + '\'' +
                '}';
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(uid);
    }
}
