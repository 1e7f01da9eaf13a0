/*
 * Question post draft that shows both the text and the image inputs and uses the base validation
 * unchanged, so neither text nor image is required.
 */
package photo.com.post.models;

import android.view.View;

import photo.com.R;
import photo.com.feeditem.models.FeedItemPostResponseModel.PostType;

public class CreateQuestionPostRequestModel extends BaseCreateFeedPostRequestModel {
    public CreateQuestionPostRequestModel(int categoryID, PostType type, String UID, String displayName, String locale) {
        super(categoryID, type, UID, displayName, locale);
    }

    @Override
    public int getPostTextVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getPostImageVisibility() {
        // The image input is shown, but an image is not needed for isValid to pass.
        return View.VISIBLE;
    }

    @Override
    public int getPageTitle() {
        return R.string.create_post_question_title;
    }
}
