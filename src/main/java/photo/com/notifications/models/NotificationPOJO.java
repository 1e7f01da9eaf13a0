/*
 * Holds the data of one notification document as Firestore's toObject fills it. Firestore sets the
 * private fields by name without setters, @IgnoreExtraProperties lets unknown document fields be
 * skipped, and @DocumentId receives the document's own id. @Expose marks fields for Gson when Gson
 * is set to exclude fields without that annotation, and creationDate and documentId carry no such
 * mark. Equality and hashing cover every field except creationDate.
 */
package photo.com.notifications.models;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.IgnoreExtraProperties;
import com.google.gson.annotations.Expose;

import java.util.Objects;

@IgnoreExtraProperties
public class NotificationPOJO {

    /**
     * NotificationsDataSource switches on these values to decide which typed response to build
     * from notificationType.
     */
    public static final @Exclude
    String TYPE_LIKE = "like";
    public static final @Exclude
    String TYPE_COMMENT = "comment";
    public static final @Exclude
    String TYPE_ALSO_COMMENT = "also_comment";
    @Expose
    private int categoryId;
    @Expose
    private String postImageUrl;
    @Expose
    private String notificationType;
    @Expose
    private String postId;
    @Expose
    private String uid;

    @Expose
    private String text;
    @Expose
    private String displayName;
    /**
     * The creation date feeds PostAge in NotificationResponseModel and is left out of equals and
     * hashCode.
     */
    private Timestamp creationDate;
    private @DocumentId
    String documentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationPOJO)) return false;
        NotificationPOJO that = (NotificationPOJO) o;
        // The type and postId are compared by calling equals on this object's values, so this
        // object needs both set, which responses passing isValid have. The other fields use
        // Objects.equals and accept nulls.
        return getCategoryId() == that.getCategoryId() &&
                Objects.equals(getPostImageUrl(), that.getPostImageUrl()) &&
                getNotificationType().equals(that.getNotificationType()) &&
                getPostId().equals(that.getPostId()) &&
                Objects.equals(getUid(), that.getUid()) &&
                Objects.equals(getText(), that.getText()) &&
                Objects.equals(getDisplayName(), that.getDisplayName()) &&
                Objects.equals(getDocumentId(), that.getDocumentId());
    }

    @Override
    public int hashCode() {
        // It hashes the same eight fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(getPostImageUrl(), getNotificationType(), getPostId(), getUid(), getText(), getDisplayName(), getCategoryId(), getDocumentId());
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getPostImageUrl() {
        return postImageUrl;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getPostId() {
        return postId;
    }

    public String getUid() {
        return uid;
    }

    public String getText() {
        return text;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public String getDocumentId() {
        return documentId;
    }
}
