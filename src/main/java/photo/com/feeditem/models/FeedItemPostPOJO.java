/*
 * Holds a feed post as Firestore maps it. Getters and setters define the stored fields, @Exclude
 * keeps the static keys and the helper methods out of that mapping, and @IgnoreExtraProperties
 * lets documents with unknown fields still load. A new post is filled from a create request by
 * createPostFromRequestModel, and its image name and location are set separately through their
 * setters. isValid and isValidOldPost then check two different sets of required fields.
 */
package photo.com.feeditem.models;

import android.text.TextUtils;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.IgnoreExtraProperties;

import photo.com.base.model.BasePostPOJO;
import photo.com.post.models.BaseCreateFeedPostRequestModel;

@IgnoreExtraProperties
public class FeedItemPostPOJO extends BasePostPOJO {
    private String imageLocation;
    private String postType;
    private String imageName;
    private String title;
    private String text;
    /**
     * Both counts start at zero for a newly created post and are exposed only through getters
     * here.
     */
    private int numberOfAnswers = 0;
    private int numberOfComments = 0;

    @Exclude public static final String DISPLAY_POST_COMMENTS = "comments";
    @Exclude public static final String DISPLAY_POST_NUMBER_OF_COMMENTS = "numberOfComments";
    @Exclude public static final String DISPLAY_POST_TEXT = "text";

    public String getPostType() { return this.postType; }
    public String getImageName() { return imageName; }
    public String getTitle() { return title; }
    public String getText() { return text; }
    public String getImageLocation() { return imageLocation; }
    public int getNumberOfAnswers() { return this.numberOfAnswers; }
    public int getNumberOfComments() { return this.numberOfComments; }

    public void setImageName(String imageName) { this.imageName = imageName; }

    public void setImageLocation(String imageLocation) { this.imageLocation = imageLocation; }

    /**
     * Copies the request only when it is non-null and its own isValid passes. Otherwise it returns
     * false and leaves this object unchanged. The post type is stored as the enum constant's name,
     * so a QUESTION type becomes the string "QUESTION". Image name and location are not touched
     * here.
     */
    @Exclude public boolean createPostFromRequestModel(final BaseCreateFeedPostRequestModel baseCreateFeedPostRequestModel) {

        if (baseCreateFeedPostRequestModel != null && baseCreateFeedPostRequestModel.isValid()) {
        this.categoryId = baseCreateFeedPostRequestModel.getCategoryID();
        this.uid = baseCreateFeedPostRequestModel.getUID();
        this.displayName = baseCreateFeedPostRequestModel.getDisplayName();
        this.title = baseCreateFeedPostRequestModel.getTitle();
        this.text = baseCreateFeedPostRequestModel.getText();
        this.postType = baseCreateFeedPostRequestModel.getType().name();
        this.languageCodeISO639 = baseCreateFeedPostRequestModel.getLocale();

            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Requires uid, display name, title, post type and language code, but not text. A categoryId
     * of 0 counts as missing.
     */
    @Exclude public boolean isValid() {
        return !TextUtils.isEmpty(this.uid)
                && this.categoryId != 0
                && !TextUtils.isEmpty(this.displayName)
                && !TextUtils.isEmpty(this.title)
                && !TextUtils.isEmpty(this.postType)
                && !TextUtils.isEmpty(this.languageCodeISO639);
    }

    /**
     * Looser check for posts stored with text. Title, type and language are not required, but text
     * is.
     */
    @Exclude public boolean isValidOldPost() {
        return !TextUtils.isEmpty(this.uid)
                && this.categoryId != 0
                && !TextUtils.isEmpty(this.displayName)
                && !TextUtils.isEmpty(this.text);
    }

    public void setTitle(String title) { this.title = title; }

    /**
     * Stores the enum name rather than the enum, so a null type throws a NullPointerException.
     */
    public void setType(FeedItemPostResponseModel.PostType type) {
        this.postType = type.name();
    }
}
