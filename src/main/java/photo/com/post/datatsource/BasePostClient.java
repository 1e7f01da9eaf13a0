/*
 * Base Firestore client for posts: subclasses supply the document reference, collection and query
 * for their kind of post. Each method checks its arguments, starts one Firestore task and attaches
 * the caller's success and failure listeners to it. The returned boolean or Task only shows
 * whether a request was sent; results arrive later through the listeners. The update methods write
 * single fields with update, which fails rather than creating a post that does not exist.
 */
package photo.com.post.datatsource;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import photo.com.base.model.BasePostPOJO;
import photo.com.base.model.VoteRequestModel;
import photo.com.post.models.BaseGetMultiplePostsRequest;
import photo.com.post.models.PostRequestModel;
import photo.com.post.models.UpdatePostRequestModel;

import timber.log.Timber;

/**
 * Firestore access for one kind of post. Subclasses say where their posts live. Each call returns
 * false (or null) when nothing was sent; otherwise the outcome arrives through the listeners.
 */
public abstract class BasePostClient {

    /**
     * Returns the default app's shared Firestore instance; getMultiplePosts passes it to request
     * models so they can build their queries.
     */
    protected static FirebaseFirestore getFirebaseFirestoreDB() {
        return FirebaseFirestore.getInstance();
    }

    /**
     * Only a reference: the post need not exist until it is read or written.
     */
    protected abstract DocumentReference getPostDocumentReference(String id);

    protected abstract Query getPostDocumentQuery();

    protected abstract CollectionReference getPostCollection();

    /**
     * Add one post document with a generated id.
     */
    public Task<DocumentReference> addPost(final BasePostPOJO postPOJO, final OnFailureListener failureListener, final OnSuccessListener<DocumentReference> successListener) {
        // Bad input returns null here, not false, so callers test the Task for null. Both
        // listeners are required, like the post itself.
        if (postPOJO == null || !postPOJO.isValid() || successListener == null || failureListener == null) {
            Timber.w(new IllegalArgumentException("addPost items are null."));
            return null;
        }
        // add generates the document id, and the success listener receives the new document's
        // reference.
        return getPostCollection().add(postPOJO)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }

    public boolean deletePostById(final String postId, final OnFailureListener failureListener, final OnSuccessListener<Void> successListener) {
        // Only the id and the listeners are checked; deleting an id that has no document still
        // succeeds in Firestore.
        if (TextUtils.isEmpty(postId) || successListener == null || failureListener == null) {
            Timber.w(new IllegalArgumentException("deletePostById items are null"));
            return false;
        }
        Timber.d("deletePostById with id: %s.", postId);
        getPostDocumentReference(postId).delete()
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
        return true;
    }

    /**
     * This method and the later ones take the success listener before the failure listener, unlike
     * addPost and deletePostById, which take failure first.
     */
    public boolean getPostById(final PostRequestModel requestModel, final OnSuccessListener<DocumentSnapshot> successListener, final OnFailureListener failureListener) {
        if (requestModel == null || !requestModel.isValid() || successListener == null || failureListener == null) {
            Timber.w(new IllegalArgumentException("getPostById items are null"));
            return false;
        }
        // A missing post still succeeds with a snapshot whose exists() is false, so the success
        // listener has to check it.
        getPostDocumentReference(requestModel.getPostId()).get()
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
        return true;
    }

    /**
     * Get a page of posts with the query the request builds.
     */
    public <T extends BaseGetMultiplePostsRequest> boolean getMultiplePosts(final OnSuccessListener<QuerySnapshot> successListener, final OnFailureListener failureListener, final T requestModel) {
        // The request model builds its own query from the Firestore instance, so filters and page
        // limits live in the model.
        if (requestModel == null || !requestModel.isValid() || successListener == null || failureListener == null) {
            Timber.w(new IllegalArgumentException("getMultiplePosts items are null."));
            return false;
        }
        Timber.d("getPostsByFilters %s", requestModel.toString());
        requestModel.getQuery(getFirebaseFirestoreDB()).get()
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
        return true;
    }

    /**
     * Replace the text of one post.
     */
    public boolean updatePost(final UpdatePostRequestModel requestModel, final OnSuccessListener<Void> successListener, final OnFailureListener failureListener) {
        if (requestModel == null || !requestModel.isValid() || successListener == null || failureListener == null) {
            Timber.w(new IllegalArgumentException("updatePost items are null."));
            return false;
        }
        // Only the text field changes; every other field of the post is left as it is.
        getPostDocumentReference(requestModel.getPostId()).update("text", requestModel.getText())
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
        return true;
    }

    /**
     * Store the user's vote as likes.{uid} (1, -1 or 0) and move the score by the vote's increment.
     */
    public boolean updateLikes(final VoteRequestModel voteRequestModel, final OnSuccessListener<Void> successListener, final OnFailureListener failureListener) {
        if (voteRequestModel == null || !voteRequestModel.isValid() || successListener == null || failureListener == null) {
            Timber.w(new IllegalArgumentException("updateLikes items are null."));
            return false;
        }
        // Both fields change in one update call, so the vote and the score are written together or
        // not at all. FieldValue.increment adds on the server, so concurrent voters do not
        // overwrite each other's score. For example, with uid u1, a next state of 1 and an
        // increment of 2, the dotted path sets only the u1 entry of the likes map to 1 and raises
        // the score by 2.
        getPostDocumentReference(voteRequestModel.getPostID())
                .update(BasePostPOJO.POST_LIKES + "." + voteRequestModel.getUID(), voteRequestModel.getNextState().getStateValue(),
                        BasePostPOJO.POST_SCORE, FieldValue.increment(voteRequestModel.getIncrement()))
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
        return true;
    }
}
