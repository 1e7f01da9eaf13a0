/*
 * Marks a content grid button as large; it adds no fields and passes image, title and category id
 * unchanged to the base model.
 */
package photo.com.contentgridpage.models;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * Class of large button.
 */
public class ContentGridButtonLargeModel extends ContentGridButtonModel {
    public ContentGridButtonLargeModel(@DrawableRes final int image, @NonNull final String title,
                                       int categoryId) {
        super(image, title, categoryId);
    }
}
