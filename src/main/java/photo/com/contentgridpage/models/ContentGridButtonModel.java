/*
 * Holds the immutable data for one content grid button: a drawable resource id for its image, a
 * title and a category id. All three are set once in the constructor and read through getters, and
 * the large and small subclasses reuse it unchanged.
 */
package photo.com.contentgridpage.models;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * Model class for the content grid page buttons.
 */
public class ContentGridButtonModel {

    @DrawableRes
    private final int image;
    @NonNull
    private final String title;
    @NonNull
    private final int categoryId;

    public @DrawableRes int getImage() {
        return image;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public ContentGridButtonModel(@DrawableRes int image, @NonNull final String title,
                                     @NonNull final int categoryId) {
        this.image = image;
        this.title = title;
        this.categoryId = categoryId;
    }
}
