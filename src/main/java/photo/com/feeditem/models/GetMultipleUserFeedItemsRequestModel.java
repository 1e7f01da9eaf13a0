/*
 * Requests the feed posts written by one user by querying the display_post collection on the uid
 * field. A null or empty uid makes the request invalid.
 */
package photo.com.feeditem.models;

import android.text.TextUtils;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import photo.com.post.models.BaseGetMultiplePostsRequest;

public class GetMultipleUserFeedItemsRequestModel
        extends BaseGetMultiplePostsRequest {

    private String uid;

    public GetMultipleUserFeedItemsRequestModel(int sortBy, String uid) {
        super(sortBy);
        setUid(uid);
    }

    @Override
    protected Query getPostsQuery(FirebaseFirestore firebaseFirestore) {
        // Matches documents whose uid field equals this uid exactly. No category filter is
        // applied, so the user's posts from every category are included.
        return firebaseFirestore
                .collection("display_post")
                .whereEqualTo("uid", getUid());
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(this.uid);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "GetMultipleUserFeedItemsRequestModel{" +
                "uid='" + uid + '\'' +
                '}';
    }
}
