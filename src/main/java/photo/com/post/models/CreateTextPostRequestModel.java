/*
 * Text post draft that shows the text input and hides the image input; it keeps the base
 * validation, so an empty body still passes.
 */
package photo.com.post.models;

import android.view.View;

import photo.com.R;
import photo.com.feeditem.models.FeedItemPostResponseModel.PostType;

public class CreateTextPostRequestModel extends BaseCreateFeedPostRequestModel {
    public CreateTextPostRequestModel(int categoryID, PostType type, String UID, String displayName, String locale) {
        super(categoryID, type, UID, displayName, locale);
    }

    @Override
    public int getPostTextVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getPostImageVisibility() {
        // The image input is hidden, so setImage is not expected on this draft.
        return View.GONE;
    }

    @Override
    public int getPageTitle() {
        return R.string.create_post_text_title;
    }
}
