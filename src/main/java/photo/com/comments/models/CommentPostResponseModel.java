/*
 * Describes a fetched comment that the UI shows. The nested builder collects the fields, and build
 * constructs the model and then validates it, throwing IllegalArgumentException if any required
 * field is missing. The constructor gives the model a NeutralState that is handed this model.
 * After construction only score and postState change, and both change through changeState. equals
 * and hashCode cover every field except postAge, so the list adapter's diff treats a changed score
 * or state as changed content. isValid reruns the builder's validation and turns its exception
 * into false.
 */
package photo.com.comments.models;

import android.text.TextUtils;

import java.util.Objects;

import photo.com.base.model.BasePostResponseModel;
import photo.com.base.post.NeutralState;
import photo.com.base.post.PostAge;
import photo.com.base.post.PostState;

import timber.log.Timber;

/**
 * Represents the api/models returned from GET
 */
public final class CommentPostResponseModel implements BasePostResponseModel {

    private final String postId;
    private final String displayName;
    private final PostAge postAge;
    private final String text;
    private final String parentPostId;
    private final String parentPostTitle;
    private final String uid;
    private final int categoryId;
    /**
     * Unlike the other fields this is not final, because changeState adds vote increments to it.
     */
    private int score;
    /**
     * Assigned a NeutralState by the constructor, so it is never null right after construction.
     */
    private PostState postState;

    /**
     * Copies every builder field, then creates the initial state. Validation happens only after
     * this returns, in build.
     */
    private CommentPostResponseModel(final CommentPostModelBuilder commentPostModelBuilder) {
        this.postId = commentPostModelBuilder.postId;
        this.displayName = commentPostModelBuilder.displayName;
        this.postAge = commentPostModelBuilder.postAge;
        this.text = commentPostModelBuilder.text;
        this.score = commentPostModelBuilder.score;
        this.categoryId = commentPostModelBuilder.categoryId;
        this.uid = commentPostModelBuilder.uid;
        this.parentPostId = commentPostModelBuilder.parentPostId;
        this.parentPostTitle = commentPostModelBuilder.parentPostTitle;
        createPostState();
    }

    /**
     * Compares the fields one by one and stops at the first mismatch; postAge is left out. Each
     * field is dereferenced on this side, which holds for built objects because validation rejects
     * null or empty values.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof CommentPostResponseModel)) {
            return false;
        }

        CommentPostResponseModel commentPostResponseModel = (CommentPostResponseModel) object;
        // Score is compared through its string form, so an int 4 on both sides gives "4" equals
        // "4".
        if (!this.getScore().equals(commentPostResponseModel.getScore())) {
            return false;
        } else if (this.getCategoryId() != commentPostResponseModel.getCategoryId()) {
            return false;
        } else if (!this.getPostState().equals(commentPostResponseModel.getPostState())) {
            return false;
        } else if (!this.getDisplayName().equals(commentPostResponseModel.getDisplayName())) {
            return false;
        } else if (!this.getText().equals(commentPostResponseModel.getText())) {
            return false;
        } else if (!this.getParentPostId().equals(commentPostResponseModel.getParentPostId())) {
            return false;
        } else if (!this.getParentPostTitle().equals(commentPostResponseModel.getParentPostTitle())) {
            return false;
        } else if (!this.getPostId().equals(commentPostResponseModel.getPostId())) {
            return false;
        }
        return this.getUid().equals(commentPostResponseModel.getUid());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal models hash alike. Score enters as
        // its string form.
        return Objects.hash(
                getPostState(),
                getDisplayName(),
                getText(),
                getParentPostId(),
                getParentPostTitle(),
                getPostId(),
                getUid(),
                getScore(),
                getCategoryId());
    }

    private void createPostState() {
        this.postState = new NeutralState(this);
    }

    // Sets the new post state and adds the increment to the score
    @Override
    public void changeState(final PostState postState, final int score) {
        this.postState = postState;
        // The score is an increment, not a replacement: a score of 5 with an increment of -2
        // becomes 3. The state, by contrast, is replaced outright.
        this.score += score;
    }

    public String getParentPostTitle() {
        return parentPostTitle;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Would throw on a null postAge, which build rules out.
     */
    public String getPostAge() {
        return this.postAge.toString();
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public PostState getPostState() {
        return this.postState;
    }

    public String getPostId() {
        return this.postId;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Returns the score as text for a TextView; for example, 7 becomes "7".
     */
    public String getScore() {
        return "" + this.score;
    }

    public String getUid() {
        return this.uid;
    }

    public String getParentPostId() {
        return parentPostId;
    }

    @Override
    public boolean isValid() {
        // Validation failures are also logged through Timber before false is returned.
        try {
            CommentPostModelBuilder.validateCommentPostModelObject(this);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Required fields go in through the constructor and optional ones through chained setters.
     * build is the only way to construct a response model.
     */
    public static class CommentPostModelBuilder {

        private final String displayName;
        private final PostAge postAge;
        private final String postId;
        private final String uid;
        private final String text;
        private final String parentPostId;
        private final int categoryId;
        /**
         * Stays 0 unless score() is called.
         */
        private int score = 0;
        /**
         * Optional in the builder but required by validation, so build fails unless
         * parentPostTitle() was given a non-empty value.
         */
        private String parentPostTitle;

        /**
         * Creates a new Builder object but does not call build
         *
         * @param displayName  non null user's display name
         * @param postAge      non null post's post age
         * @param postId       non null post ID belonging to post
         * @param uid          non null String user's unique identifier
         * @param parentPostId non null post ID belonging to parent feed item post
         * @param text         non null String text of the post
         * @param categoryId   non zero int of category
         */
        public CommentPostModelBuilder(final String displayName, final PostAge postAge, final String postId, final String uid, final String parentPostId, final String text, final int categoryId) {
            this.displayName = displayName;
            this.postAge = postAge;
            this.postId = postId;
            this.uid = uid;
            this.text = text;
            this.parentPostId = parentPostId;
            this.categoryId = categoryId;
        }

        public CommentPostModelBuilder parentPostTitle(String parentPostTitle) {
            this.parentPostTitle = parentPostTitle;
            return this;
        }

        public CommentPostModelBuilder score(int score) {
            this.score = score;
            return this;
        }

        /**
         * Validates after construction because the check reads the finished model's fields. On
         * missing data it throws IllegalArgumentException and the model is discarded.
         */
        public CommentPostResponseModel build() throws IllegalArgumentException {

            final CommentPostResponseModel commentPostResponseModel = new CommentPostResponseModel(this);

            validateCommentPostModelObject(commentPostResponseModel);

            return commentPostResponseModel;
        }

        /**
         * Rejects null or empty strings, a null postAge and a categoryId of 0. Score is not
         * checked, so a negative score passes. The error is logged before a bare
         * IllegalArgumentException is thrown.
         */
        private static void validateCommentPostModelObject(final CommentPostResponseModel commentPostResponseModel) {
            if (TextUtils.isEmpty(commentPostResponseModel.postId)
                    || TextUtils.isEmpty(commentPostResponseModel.parentPostId)
                    || TextUtils.isEmpty(commentPostResponseModel.parentPostTitle)
                    || TextUtils.isEmpty(commentPostResponseModel.displayName)
                    || commentPostResponseModel.postAge == null
                    || commentPostResponseModel.categoryId == 0
                    || TextUtils.isEmpty(commentPostResponseModel.text)
                    || TextUtils.isEmpty(commentPostResponseModel.uid)) {
                Timber.e(new IllegalArgumentException("error building comment post model, missing data."));
                throw new IllegalArgumentException();
            }
        }
    }
}
