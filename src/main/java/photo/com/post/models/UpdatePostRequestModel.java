package photo.com.post.models;

/**
 * New text for one post, or for one comment when the parent post id is set.
 */
public class UpdatePostRequestModel extends PostRequestModel {

    private String text;

    public UpdatePostRequestModel(String postId, String text) {
        super(postId);
        this.text = text;
    }

    public UpdatePostRequestModel(String postId, String parentPostId, String text) {
        this(postId, text);
        setParentPostId(parentPostId);
    }

    /**
     * Needs the post id. The text may be empty, as on a new post, but not null.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && text != null;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "UpdatePostRequestModel{" +
                "postId='" + getPostId() + '\'' +
                ", parentPostId='" + getParentPostId() + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
