/*
 * Points the inherited post-client logic at the Firestore collection "display_post": the document,
 * query and collection references it needs all resolve there.
 */
package photo.com.feeditem.datasource;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.Query;

import photo.com.post.datatsource.BasePostClient;

public class FeedItemPostClient extends BasePostClient {

    @Override
    protected DocumentReference getPostDocumentReference(String feedItemPostId) {
        return getFirebaseFirestoreDB()
                .collection("display_post")
                .document(feedItemPostId);
    }

    @Override
    protected Query getPostDocumentQuery() {
        return getFirebaseFirestoreDB()
                .collection("display_post");
    }

    @Override
    protected CollectionReference getPostCollection() {
        return getFirebaseFirestoreDB().collection("display_post");
    }
}
