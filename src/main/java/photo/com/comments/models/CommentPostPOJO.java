/*
 * Holds a comment in the form stored in Firestore. createPostFromRequestModel first lets the
 * superclass copy the base post fields, then copies the parent post id, parent title and text from
 * a CommentPostRequestModel. isValid requires non-empty text and a non-empty parent id on top of
 * the base checks. Both methods carry @Exclude, so Firestore does not map them as properties.
 */
package photo.com.comments.models;

import android.text.TextUtils;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.IgnoreExtraProperties;

import photo.com.base.model.BasePostPOJO;
import photo.com.base.model.CreatePostRequestModel;

/**
 * POJO used to store post in firebase
 */
@IgnoreExtraProperties
public class CommentPostPOJO extends BasePostPOJO {

    private String parentPostId;
    private String parentPostTitle;
    private String text;

    @Override
    @Exclude
    public boolean isValid() {
        // A missing parent title does not fail this check; only the text and the parent id are
        // required here.
        return !TextUtils.isEmpty(this.text) &&
                !TextUtils.isEmpty(parentPostId) &&
                super.isValid();
    }

    public String getText() {
        return this.text;
    }

    public String getParentPostId() {
        return parentPostId;
    }

    public String getParentPostTitle() {
        return parentPostTitle;
    }

    @Override
    @Exclude
    public boolean createPostFromRequestModel(final CreatePostRequestModel createPostRequestModel) {
        if (createPostRequestModel == null || !super.createPostFromRequestModel(createPostRequestModel)) {
            return false;
        }
        // The cast assumes the request is a CommentPostRequestModel. Any other subclass throws
        // ClassCastException here, after the superclass has already copied its fields.
        final CommentPostRequestModel commentPostRequestModel = (CommentPostRequestModel) createPostRequestModel;
        this.parentPostTitle = commentPostRequestModel.getParentPostTitle();
        this.parentPostId = createPostRequestModel.getParentPostId();
        this.text = commentPostRequestModel.getText();
        return true;
    }


}
