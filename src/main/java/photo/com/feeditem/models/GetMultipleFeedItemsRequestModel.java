/*
 * Describes a request for the feed posts of one category. The sort option goes to the base
 * request, and this class supplies the Firestore query over the display_post collection.
 */
package photo.com.feeditem.models;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import photo.com.content.lesson.LessonConstants;
import photo.com.post.models.BaseGetMultiplePostsRequest;

/**
 * This request model obtains multiple feed items for a category id.
 */
public class GetMultipleFeedItemsRequestModel extends BaseGetMultiplePostsRequest {

    private int categoryId;

    public GetMultipleFeedItemsRequestModel(int sortBy, int categoryId) {
        super(sortBy);
        setCategoryId(categoryId);
    }

    /**
     * Any positive id passes; zero or a negative id makes the request invalid.
     */
    @Override public boolean isValid() {
        return this.categoryId > 0;
    }

    @Override
    protected Query getPostsQuery(FirebaseFirestore firebaseFirestore) {
        // Starts from the whole collection and adds the category filter only for a specific
        // category. The all-categories value therefore returns posts of every category unfiltered.
        Query tempQuery = firebaseFirestore.collection("display_post");

        // category 1 shows posts from all categories
        if (getCategoryId() != LessonConstants.CATEGORY_ALL) {
            tempQuery = tempQuery.whereEqualTo("categoryId", getCategoryId());
        }

        return tempQuery;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String toString() {
        // Prefixes the base class's own text before the category id.
        return super.toString() + "GetMultipleFeedItemsRequestModel{" +
                "categoryId=" + categoryId +
                '}';
    }
}
