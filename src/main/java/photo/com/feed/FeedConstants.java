/*
 * Shared Firestore collection names for comments and displayed posts, plus integer codes 0 to 3
 * for comment sort orders, with best as the default.
 */
package photo.com.feed;

public final class FeedConstants {

    // Firestore - Collections
    public static final String COMMENT_COLLECTION = "comments";
    public static final String DISPLAY_POST_COLLECTION = "display_post";

    // Comment sort by types
    public static final int SORT_BY_BEST = 0;
    public static final int SORT_BY_RECENT = 1;
    public static final int SORT_BY_TOP = 2;
    public static final int SORT_BY_OLDEST = 3;
    public static final int DEFAULT_SORT_BY = SORT_BY_BEST;
}
