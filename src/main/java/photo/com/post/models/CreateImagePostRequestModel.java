/*
 * Image post draft that hides the text input, shows the image input, and also requires a Bitmap in
 * addition to the base validation.
 */
package photo.com.post.models;

import android.view.View;

import photo.com.R;
import photo.com.feeditem.models.FeedItemPostResponseModel.PostType;

public class CreateImagePostRequestModel extends BaseCreateFeedPostRequestModel {
    public CreateImagePostRequestModel(int categoryID, PostType type, String UID, String displayName, String locale) {
        super(categoryID, type, UID, displayName, locale);
    }

    @Override
    public boolean isValid() {
        // Only the Bitmap is checked, so a draft with an image Uri but no Bitmap still fails.
        return super.isValid() && getImage() != null;
    }

    @Override
    public int getPostTextVisibility() {
        return View.GONE;
    }

    @Override
    public int getPostImageVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getPageTitle() {
        // Resource id used as the creation page title.
        return R.string.create_post_image_title;
    }
}
