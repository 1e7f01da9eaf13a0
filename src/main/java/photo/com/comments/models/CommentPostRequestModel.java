/*
 * Carries the user's comment input to the view model before it becomes a stored post. The
 * constructor passes the category, uid, display name and locale to the base request. Text, parent
 * post id and parent title are set afterwards through setters. isValid adds non-empty text and a
 * non-empty parent id to the base checks, and toString appends these three fields to the base
 * string for logging.
 */
package photo.com.comments.models;

import android.text.TextUtils;

import photo.com.base.model.CreatePostRequestModel;

/**
 * Represents the information passed into View Model to create a comment
 */
public class CommentPostRequestModel extends CreatePostRequestModel {

    private String text;
    private String parentPostId;
    private String parentPostTitle;

    public CommentPostRequestModel(
            final int categoryId,
            final String uid,
            final String displayName,
            final String locale) {
        super(categoryId, uid, displayName, locale);
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    @Override
    public String getParentPostId() {
        return parentPostId;
    }

    /**
     * Overrides the base setter so the id lands in this class's own field, which getParentPostId
     * and isValid read.
     */
    @Override
    public void setParentPostId(final String parentPostId) {
        this.parentPostId = parentPostId;
    }

    public String getParentPostTitle() {
        return parentPostTitle;
    }

    public void setParentPostTitle(final String parentPostTitle) {
        this.parentPostTitle = parentPostTitle;
    }

    @Override
    public String toString() {
        return super.toString() + "CommentPostRequestModel{" +
                "text='" + text + '\'' +
                ", parentPostId='" + parentPostId + '\'' +
                ", parentPostTitle='" + parentPostTitle + '\'' +
                '}';
    }

    @Override
    public boolean isValid() {
        return super.isValid() &&
                !TextUtils.isEmpty(text) &&
                !TextUtils.isEmpty(parentPostId);
    }

    /**
     * Returns false for null or empty text. A single character, even a space, passes.
     */
    public boolean isTextValid() {
        return !TextUtils.isEmpty(text) &&
                text.length() >= 1;
    }
}
