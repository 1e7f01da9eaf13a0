/*
 * Builds a Firestore query for a list of posts: a subclass supplies the base query, and getQuery
 * adds an ordering chosen by sortBy, then an optional start-after cursor, then an optional limit.
 * The sort mode, cursor and limit are mutable fields read on each call, so set them before calling
 * getQuery.
 */
package photo.com.post.models;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import photo.com.base.model.Request;
import photo.com.feed.FeedConstants;

import timber.log.Timber;

public abstract class BaseGetMultiplePostsRequest implements Request {

    /**
     * -1 is the sentinel for "no limit", and it is the default; setLimit(-1) restores it.
     */
    private static final int INFINITE_LIMIT = -1;
    private int limit = INFINITE_LIMIT;
    private int sortBy;
    /**
     * Stays null for the first page; set it to the last snapshot of the previous page to continue
     * from there.
     */
    private DocumentSnapshot startAfterDocument = null;

    public BaseGetMultiplePostsRequest(int sortBy) {
        this.sortBy = sortBy;
    }

    protected abstract Query getPostsQuery(FirebaseFirestore firestore);

    /**
     * Final so the steps keep their order: startAfter with a DocumentSnapshot resumes from that
     * document's values for the fields already ordered on, so the orderBy must come before it.
     */
    public final Query getQuery(FirebaseFirestore firestore) {

        Query query = getPostsQuery(firestore);

        if (getSortBy() == FeedConstants.SORT_BY_BEST) {
            query = query.orderBy("ranking", Query.Direction.DESCENDING);
        } else if (getSortBy() == FeedConstants.SORT_BY_RECENT) {
            query = query.orderBy("creationDate", Query.Direction.DESCENDING);
        } else if (getSortBy() == FeedConstants.SORT_BY_TOP) {
            query = query.orderBy("score", Query.Direction.DESCENDING);
        } else if (getSortBy() == FeedConstants.SORT_BY_OLDEST) {
            query = query.orderBy("creationDate", Query.Direction.ASCENDING);
        } else {
            // An unknown sortBy is only logged, not thrown, and the query then goes on without any
            // ordering.
            Timber.e(new IllegalArgumentException("getPostByFilters, sortBy not recognized."));
        }

        // With a null cursor the query starts from the beginning of the ordering.
        if (hasStartAfterDocument()) {
            query = query.startAfter(getStartAfterDocument());
        }

        // For example, setLimit(20) caps the result at 20 documents, while the default -1 adds no
        // limit.
        if (limit != INFINITE_LIMIT) {
            query = query.limit(limit);
        }

        return query;
    }

    @Override
    public String toString() {
        return "BaseGetMultiplePostsRequest{" +
                "sortBy=" + sortBy +
                ", limit=" + limit +
                ", startAfterDocument=" + startAfterDocument +
                '}';
    }

    public final int getSortBy() {
        return sortBy;
    }

    public final void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    private DocumentSnapshot getStartAfterDocument() {
        return startAfterDocument;
    }

    public final void setStartAfterDocument(DocumentSnapshot startAfterDocument) {
        this.startAfterDocument = startAfterDocument;
    }

    private boolean hasStartAfterDocument() {
        return startAfterDocument != null;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
