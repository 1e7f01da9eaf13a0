/*
 * Represents a feed post ready for display, and only the nested builder can create one. Its build
 * step constructs the object and then rejects it with IllegalArgumentException if required data is
 * missing. Most fields are final: only the post state and the score change afterwards, through
 * changeState, starting from a NeutralState created in the constructor. Counts are exposed as
 * strings, and isValid reruns the builder's validation without throwing. equals and hashCode cover
 * the same fields, leaving out postAge.
 */
package photo.com.feeditem.models;

import android.text.TextUtils;

import java.util.Objects;

import photo.com.R;
import photo.com.base.model.BasePostResponseModel;
import photo.com.base.post.NeutralState;
import photo.com.base.post.PostAge;
import photo.com.base.post.PostState;

import timber.log.Timber;

public final class FeedItemPostResponseModel implements BasePostResponseModel {
    private final PostType postType;
    private final String displayName;
    private final PostAge postAge;
    private final String title;
    private final String postId;
    private final String uid;
    private final String imageUrl;
    private final String text;
    private final int answers;
    private final int comments;
    /**
     * Mutable together with score; both change only in changeState.
     */
    private PostState postState;
    private int score;
    private final int categoryId;
    private final int categoryIconId;
    private final int postTypeIconId;

    /**
     * True for any non-empty URL. The builder's default of an empty string means no image.
     */
    public boolean hasImage() {
        return !TextUtils.isEmpty(imageUrl);
    }

    public PostType getPostType() {
        return postType;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Validation rejects a null postAge, so for any built object this call does not hit null.
     */
    public String getPostAge() {
        return postAge.toString();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCategoryIconId() {
        return categoryIconId;
    }

    public PostState getPostState() {
        return postState;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    /**
     * Score and counts are returned as decimal text, so a score of 12 gives "12". equals compares
     * these strings.
     */
    public String getScore() {
        return "" + score;
    }

    public String getAnswers() {
        return "" + answers;
    }

    public String getComments() {
        return "" + comments;
    }

    public String getUid() { return uid; }

    public int getPostTypeIconId() {
        return postTypeIconId;
    }

    /**
     * Replaces the state and adds the offset to the score, so a score of 5 with offset -2 becomes
     * 3. Both fields feed equals and hashCode, so their results change after this call.
     */
    @Override public void changeState(PostState postState, int scoreOffset) {
        this.postState = postState;
        this.score += scoreOffset;
    }

    /**
     * Reuses the builder's check and turns its exception into false. Each failed check also logs
     * an error through Timber.
     */
    @Override public boolean isValid() {
        try {
            FeedItemPostModelBuilder.validateFeedPostModelObject(this);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;

        if (!(other instanceof FeedItemPostResponseModel)) return false;

        FeedItemPostResponseModel otherFeedPostModelObject = (FeedItemPostResponseModel) other;

        // Returns false at the first differing field. Required strings are compared with equals
        // directly because validation keeps them non-empty. imageUrl, text and the state use
        // Objects.equals so that null values compare without throwing. postAge is not compared.
        return !(
                !this.getScore().equals(otherFeedPostModelObject.getScore())
                || !this.getAnswers().equals(otherFeedPostModelObject.getAnswers())
                || !this.getComments().equals(otherFeedPostModelObject.getComments())
                || this.getCategoryId() != otherFeedPostModelObject.getCategoryId()
                || this.getCategoryIconId() != otherFeedPostModelObject.getCategoryIconId()
                || this.getPostTypeIconId() != otherFeedPostModelObject.getPostTypeIconId()
                || !Objects.equals(this.getPostState(), otherFeedPostModelObject.getPostState())
                || this.getPostType() != otherFeedPostModelObject.getPostType()
                || !this.getDisplayName().equals(otherFeedPostModelObject.getDisplayName())
                || !this.getTitle().equals(otherFeedPostModelObject.getTitle())
                || !this.getPostId().equals(otherFeedPostModelObject.getPostId())
                || !this.getUid().equals(otherFeedPostModelObject.getUid())
                || !Objects.equals(this.getImageUrl(), otherFeedPostModelObject.getImageUrl())
                || !Objects.equals(this.getText(), otherFeedPostModelObject.getText())
        );
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, with the counts entering as strings as they
        // do in equals, so equal objects get equal hashes.
        return Objects.hash(
                getPostState(),
                getPostType(),
                getDisplayName(),
                getTitle(),
                getPostId(),
                getUid(),
                getImageUrl(),
                getText(),
                getScore(),
                getAnswers(),
                getComments(),
                getCategoryId(),
                getCategoryIconId(),
                getPostTypeIconId()
        );
    }

    @Override
    public String toString() {
        return "FeedItemPostResponseModel{" +
                "postState=" + postState +
                ", postType=" + postType +
                ", displayName='" + displayName + '\'' +
                ", postAge=" + postAge +
                ", title='" + title + '\'' +
                ", postId='" + postId + '\'' +
                ", uid='" + uid + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", text='" + text + '\'' +
                ", score=" + score +
                ", answers=" + answers +
                ", comments=" + comments +
                ", categoryId=" + categoryId +
                ", categoryIconId=" + categoryIconId +
                ", postTypeIconId=" + postTypeIconId +
                '}';
    }

    /**
     * Every field is copied before the state is created, so NeutralState receives a fully
     * populated object.
     */
    private FeedItemPostResponseModel(FeedItemPostModelBuilder feedItemPostModelBuilder) {
        this.postType = feedItemPostModelBuilder.postType;
        this.postId = feedItemPostModelBuilder.postId;
        this.displayName = feedItemPostModelBuilder.displayName;
        this.postAge = feedItemPostModelBuilder.postAge;
        this.title = feedItemPostModelBuilder.title;
        this.imageUrl = feedItemPostModelBuilder.imageUrl;
        this.text = feedItemPostModelBuilder.text;
        this.score = feedItemPostModelBuilder.score;
        this.answers = feedItemPostModelBuilder.answers;
        this.comments = feedItemPostModelBuilder.comments;
        this.categoryId = feedItemPostModelBuilder.categoryId;
        this.categoryIconId = feedItemPostModelBuilder.categoryIconId;
        this.postTypeIconId = feedItemPostModelBuilder.postTypeIconId;
        this.uid = feedItemPostModelBuilder.uid;
        createPostState();
    }

    /**
     * Each new model starts in the neutral state until changeState replaces it.
     */
    private void createPostState() {
        this.postState = new NeutralState(this);
    }

    public enum PostType {
        IMAGE, QUESTION, TEXT
    }

    /**
     * Constructor arguments are the required fields, and optional fields carry defaults.
     * categoryId defaults to 0, which validation rejects, so categoryId must be called with a
     * non-zero value before build.
     */
    public static class FeedItemPostModelBuilder {
        private String imageUrl = "";
        private String text = "";
        private int score = 0;
        private int answers = 0;
        private int comments = 0;
        private int categoryId = 0;
        private int categoryIconId = 0;
        /**
         * Icon used when postTypeIconId is never called.
         */
        private int postTypeIconId = R.drawable.lightbulb_outline_grey_20dp;

        private final PostType postType;
        private final String displayName;
        private final PostAge postAge;
        private final String title;
        private final String postId;
        private final String uid;

        public FeedItemPostModelBuilder(final PostType postType, final String displayName, final PostAge postAge,
                                          final String title, final String postId, final String uid) {
            this.postType = postType;
            this.displayName = displayName;
            this.postAge = postAge;
            this.title = title;
            this.postId = postId;
            this.uid = uid;
        }

        public FeedItemPostModelBuilder categoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public FeedItemPostModelBuilder categoryIconId(int categoryIconId) {
            this.categoryIconId = categoryIconId;
            return this;
        }

        public FeedItemPostModelBuilder postTypeIconId(int postTypeIconId) {
            this.postTypeIconId = postTypeIconId;
            return this;
        }

        public FeedItemPostModelBuilder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public FeedItemPostModelBuilder text(String text) {
            this.text = text;
            return this;
        }

        public FeedItemPostModelBuilder score(int score) {
            this.score = score;
            return this;
        }

        public FeedItemPostModelBuilder answers(int answers) {
            this.answers = answers;
            return this;
        }

        public FeedItemPostModelBuilder comments(int comments) {
            this.comments = comments;
            return this;
        }

        /**
         * Constructs first and then validates the finished object, so the checks read the same
         * fields that isValid reads later. On failure the object is discarded and the exception
         * propagates to the caller.
         */
        public FeedItemPostResponseModel build() throws IllegalArgumentException {
            FeedItemPostResponseModel feedItemPostResponseModel = new FeedItemPostResponseModel(this);
            validateFeedPostModelObject(feedItemPostResponseModel);
            return feedItemPostResponseModel;
        }

        /**
         * Rejects a null or empty id, title, display name or uid, a null postAge or postType, and
         * a categoryId of 0. The logged exception carries the message, while the thrown one has
         * none.
         */
        private static void validateFeedPostModelObject(final FeedItemPostResponseModel feedItemPostResponseModel) {
            if (TextUtils.isEmpty(feedItemPostResponseModel.postId)
                    || TextUtils.isEmpty(feedItemPostResponseModel.title)
                    || TextUtils.isEmpty(feedItemPostResponseModel.displayName)
                    || feedItemPostResponseModel.postAge == null
                    || feedItemPostResponseModel.postType == null
                    || feedItemPostResponseModel.categoryId == 0
                    || TextUtils.isEmpty(feedItemPostResponseModel.uid) ) {
                Timber.e(new IllegalArgumentException("error building feed post model, missing data."));
                throw new IllegalArgumentException();
            }
        }
    }
}
