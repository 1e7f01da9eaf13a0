/*
 * Unchangeable vote request naming the user, the post, the score change, and the post's state
 * before and after the vote.
 */
package photo.com.base.model;

import android.text.TextUtils;

import photo.com.base.post.PostState;

public class VoteRequestModel implements Request{

  private final String UID;
  private final String postID;
  private final int increment;
  private final PostState previousState;
  private final PostState nextState;

  public VoteRequestModel(String UID, String postID, int increment, PostState previousState, PostState nextState) {
    this.UID = UID;
    this.postID = postID;
    this.increment = increment;
    this.previousState = previousState;
    this.nextState = nextState;
  }

  public String getUID() {
    return UID;
  }

  public String getPostID() {
    return postID;
  }

  public int getIncrement() {
    return increment;
  }

  public PostState getPreviousState() {
    return previousState;
  }

  public PostState getNextState() {
    return nextState;
  }

  /**
   * Only the two ids and the two states are checked; increment may be any int, including zero or a
   * negative value.
   */
  @Override
  public boolean isValid() {
    return !TextUtils.isEmpty(UID) && !TextUtils.isEmpty(postID) && previousState != null && nextState != null;
  }

  /**
   * Prints all five fields, so both states appear in log output.
   */
  @Override
  public String toString() {
    return "VoteRequestModel{" +
      "UID='" + UID + '\'' +
      ", postID='" + postID + '\'' +
      ", increment=" + increment +
      ", previousState=" + previousState +
      ", nextState=" + nextState +
      '}';
  }
}
