package photo.com.comments.datasource;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.WriteBatch;

import photo.com.base.model.BasePostPOJO;
import photo.com.post.datatsource.BasePostClient;

import timber.log.Timber;

/**
 * Post client for comments, which are stored in a collection under a parent post document.
 */
public class CommentPostClient extends BasePostClient {

    private final String parentPostId;

    /**
     * Every reference below is built under display_post/<parentPostId>/comments, so one client
     * serves the comments of a single post.
     */
    CommentPostClient(final String parentPostId) {
        this.parentPostId = parentPostId;
    }

    @Override
    public Task<DocumentReference> addPost(final BasePostPOJO commentPostPOJO, final OnFailureListener failureListener, final OnSuccessListener<DocumentReference> successListener) {
        Timber.e(new IllegalStateException("not implemented"));
        return null;
    }


    /**
     * Add one comment document to the comments collection of the parent post
     * and update the parent post's comment count and commenters.
     */
    public Task<Void> addComment(final BasePostPOJO commentPostPOJO, final OnFailureListener failureListener, final OnSuccessListener<Void> successListener) {

        // Returns null without writing anything. The repository treats null as an invalid request.
        if (commentPostPOJO == null || !commentPostPOJO.isValid() || successListener == null || failureListener == null) {
            Timber.e(new IllegalArgumentException("addPost items are null."));
            return null;
        }

        DocumentReference postDocumentReference = getFirebaseFirestoreDB().collection("display_post").document(parentPostId);
        // document() with no path generates a new random id on the client, so the comment id
        // exists before the write.
        DocumentReference commentRef = getPostDocumentReference(getPostCollection().document().getId());
        // The batch commits atomically, so the comment and the parent's counter change are written
        // together or not at all. update() fails when the parent document does not exist, and then
        // the comment is not written either.
        WriteBatch batch = getFirebaseFirestoreDB().batch();

        //add comment to the comments collection.
        batch.set(commentRef, commentPostPOJO);

        //update the display post
        batch.update(postDocumentReference,
                "numberOfComments", FieldValue.increment(1),
                "comments", FieldValue.arrayUnion(commentPostPOJO.getUid()));

        return batch.commit().addOnSuccessListener(successListener).addOnFailureListener(failureListener);

    }

    /**
     * Delete a post.
     *
     * @param postId id of post
     */
    @Override
    public boolean deletePostById(final String postId, final OnFailureListener failureListener, final OnSuccessListener<Void> successListener) {

        // false means nothing was sent. true only means the batch was submitted, and the outcome
        // arrives through the listeners.
        if (TextUtils.isEmpty(postId) || successListener == null || failureListener == null) {
            Timber.w(new IllegalArgumentException("deletePostById items are null"));
            return false;
        }

        Timber.d("deletePostById with id: %s.", postId);

        DocumentReference postDocumentReference = getPostDocumentReference(postId);
        DocumentReference displayReference = getFirebaseFirestoreDB().collection("display_post").document(parentPostId);
        WriteBatch batch = getFirebaseFirestoreDB().batch();

        batch.delete(postDocumentReference);
        batch.update(displayReference, "numberOfComments", FieldValue.increment(-1));

        batch.commit().addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);

        return true;
    }

    /**
     * Get document reference
     *
     * @param id document id
     * @return document reference.
     */
    @Override
    protected DocumentReference getPostDocumentReference(final String id) {
        // For example, parent "p1" and id "c9" give display_post/p1/comments/c9.
        return getFirebaseFirestoreDB().collection("display_post").document(parentPostId).collection("comments").document(id);
    }

    /**
     * Get a post document query.
     *
     * @return a post document query
     */
    @Override
    protected Query getPostDocumentQuery() {
        return getFirebaseFirestoreDB().collection("display_post").document(parentPostId).collection("comments");
    }

    /**
     * Get the post collection
     * <p>
     * comment post -> display_post/parentId/comments
     *
     * @return collection reference .
     */
    @Override
    protected CollectionReference getPostCollection() {
        return getFirebaseFirestoreDB().collection("display_post").document(parentPostId).collection("comments");
    }

}
