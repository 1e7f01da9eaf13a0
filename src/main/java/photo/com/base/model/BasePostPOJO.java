/*
 * Base model for a post stored in Firestore, with the document id and creation time filled in
 * through annotations. Constants marked Exclude are kept out of the stored document. A post is
 * filled from a validated CreatePostRequestModel, checked with isValid, and records each user's
 * vote in the likes map.
 */
package photo.com.base.model;

import android.text.TextUtils;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.IgnoreExtraProperties;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.HashMap;

/**
 * Stored fields with no matching property are skipped when a document is read into this class.
 */
@IgnoreExtraProperties
public abstract class BasePostPOJO {

  @Exclude public final static int DOWN_VOTE = -1;
  @Exclude public final static int UNDECIDED_VOTE = 0;
  @Exclude public final static int UP_VOTE = 1;
  /**
   * Field-name strings for queries and updates, excluded so they are not written as data.
   */
  @Exclude public static final String POST_UID = "uid";
  @Exclude public static final String POST_CATEGORY_ID = "categoryId";
  @Exclude public static final String POST_RANKING = "ranking";
  @Exclude public static final String POST_HAS_RANK_UPDATE = "hasRankUpdate";
  @Exclude public static final String POST_CREATION_DATE = "creationDate";
  @Exclude public static final String POST_LAST_LIKE_TIME = "lastLikeDate";
  @Exclude public static final String POST_LIKES = "likes";
  @Exclude public static final String POST_SCORE = "score";

  /**
   * Set from the document id on read rather than stored as a field.
   */
  @DocumentId protected String documentId;
  protected String uid;
  protected String displayName;
  protected String avatarImageLocation;
  protected int categoryId;
  protected String languageCodeISO639;
  /**
   * Left null on create so the server writes its own time.
   */
  @ServerTimestamp protected Timestamp creationDate;
  protected boolean hasRankUpdate = true;
  //votes keyed by user id: UP_VOTE, DOWN_VOTE or UNDECIDED_VOTE
  protected HashMap<String, Integer> likes;

  protected boolean approved = true;
  protected double ranking = 0;
  private int score = 1;

  /**
   * Requires the same four values that createPostFromRequestModel copies, so a successful copy
   * always passes; a categoryId of 0 counts as unset.
   */
  public boolean isValid() {
    return !TextUtils.isEmpty(uid) && categoryId != 0 && !TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(languageCodeISO639);
  }

  public String getUid() {
    return uid;
  }

  public String getDocumentId() {
    return documentId;
  }

  public Timestamp getCreationDate() {
    return creationDate;
  }

  public HashMap<String, Integer> getLikes() {
    return likes;
  }

  public boolean isHasRankUpdate() {
    return hasRankUpdate;
  }

  @Exclude
  public boolean hasUserUpVoted(String uid) {
    // A vote counts only when the user id is non-empty and the map exists and holds a non-null
    // value for it; the Integer is unboxed, so 1 matches UP_VOTE.
    if (!TextUtils.isEmpty(uid) && likes != null && likes.containsKey(uid)) {
      Integer i = likes.get(uid);
      if (i == null) {
        return false;
      }
      return i == UP_VOTE;
    }
    return false;
  }

  @Exclude
  public boolean hasUserDownVoted(String uid) {
    if (!TextUtils.isEmpty(uid) && likes != null && likes.containsKey(uid)) {
      Integer i = likes.get(uid);
      if (i == null) {
        return false;
      }
      return i == DOWN_VOTE;
    }
    return false;
  }

  public int getCategoryId() {
    return categoryId;
  }

  public boolean isApproved() {
    return approved;
  }

  public double getRanking() {
    return ranking;
  }

  public String getLanguageCodeISO639() {
    return languageCodeISO639;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getAvatarImageLocation() {
    return avatarImageLocation;
  }

  public int getScore() {
    return score;
  }

  public void setLanguageCodeISO639(String languageCodeISO639) {
    this.languageCodeISO639 = languageCodeISO639;
  }

  /**
   * Returns false and leaves the post unchanged when the request is null or invalid; otherwise it
   * copies category, uid, display name and locale, with the locale stored as languageCodeISO639.
   */
  @Exclude
  public boolean createPostFromRequestModel(CreatePostRequestModel requestModel){
    if(requestModel == null || !requestModel.isValid()){
      return false;
    }

    this.categoryId = requestModel.getCategoryID();
    this.uid = requestModel.getUID();
    this.displayName = requestModel.getDisplayName();
    this.languageCodeISO639 = requestModel.getLocale();
    return true;
  }
}
