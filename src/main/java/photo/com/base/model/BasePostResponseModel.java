/*
 * Contract for post responses that validate themselves and take a new PostState at a given
 * position.
 */
package photo.com.base.model;

import photo.com.base.post.PostState;

public interface BasePostResponseModel {

  boolean isValid();

  void changeState(PostState newState, int position);
}
