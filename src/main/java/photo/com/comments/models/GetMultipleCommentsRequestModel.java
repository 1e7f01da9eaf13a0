/*
 * Requests the comments under one parent post. getPostsQuery points at the comments subcollection
 * of that post's document in the display_post collection. isValid requires a non-empty parent id,
 * and the sort value goes to the base request unchanged.
 */
package photo.com.comments.models;

import android.text.TextUtils;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import photo.com.post.models.BaseGetMultiplePostsRequest;

/**
 * Represents the information sent to the backend to get multiple comment posts
 */
public class GetMultipleCommentsRequestModel extends BaseGetMultiplePostsRequest {

    private final String parentPostId;

    public GetMultipleCommentsRequestModel(final int sortBy, final String parentPostId) {
        super(sortBy);
        this.parentPostId = parentPostId;
    }

    @Override
    protected Query getPostsQuery(FirebaseFirestore firestore) {
        // Firestore rejects a null or empty document path, so building this query relies on
        // isValid having passed first.
        return firestore
                .collection("display_post")
                .document(this.parentPostId)
                .collection("comments");
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(this.parentPostId);
    }

    @Override
    public String toString() {
        return super.toString() + "GetMultipleCommentsRequestModel{" +
                "parentPostId='" + parentPostId + '\'' +
                '}';
    }
}
