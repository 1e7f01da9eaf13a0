/*
 * Holds the draft of a feed post being created: its type, an image kept both as a Uri and as a
 * Bitmap, a title and a text, on top of the category and author data passed to the parent.
 * Validation adds two checks to the parent's: a non-empty title and a non-null type. The abstract
 * methods let each post kind choose which input areas are shown and which page title is used.
 */
package photo.com.post.models;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import photo.com.base.model.CreatePostRequestModel;
import photo.com.feeditem.models.FeedItemPostResponseModel.PostType;

abstract public class BaseCreateFeedPostRequestModel extends CreatePostRequestModel {

    private PostType type;
    private Uri imageUri;
    private Bitmap bitmap;
    private String title;
    private String text;

    /**
     * Package-private, so every subclass must live in this package; the type is fixed here but can
     * still be replaced later through setType.
     */
    BaseCreateFeedPostRequestModel(int categoryID, PostType type, String UID, String displayName, String locale) {
        super(categoryID, UID, displayName, locale);
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PostType getType() {
        return type;
    }

    public void setType(PostType type) {
        this.type = type;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getImage() {
        return bitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /**
     * Checks the title alone, so it can pass while isValid fails; both null and "" count as empty.
     */
    public boolean isTitleValid() {
        return !TextUtils.isEmpty(title);
    }

    @Override
    public boolean isValid() {
        // The parent's check runs first, then the title (null or "" fails), then the type, which
        // setType(null) can clear after construction.
        return super.isValid() && !TextUtils.isEmpty(this.title) && this.type != null;
    }

    @Override
    public String toString() {
        // The Bitmap is left out, so only the image Uri shows up in logs.
        return super.toString() +
                "BaseCreateFeedPostRequestModel{" +
                "imageUri=" + imageUri +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", requestType=" + type +
                '}';
    }

    /**
     * Subclasses return a View visibility constant such as View.GONE or View.VISIBLE.
     */
    public abstract int getPostTextVisibility();

    public abstract int getPostImageVisibility();

    /**
     * Returns a string resource id, not the text itself.
     */
    public abstract int getPageTitle();
}
