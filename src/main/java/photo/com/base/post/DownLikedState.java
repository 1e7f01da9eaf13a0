package photo.com.base.post;

import photo.com.base.model.BasePostResponseModel;

/**
 * Down-voted post state
 */

public class DownLikedState extends PostState {

    /**
     * Package-private, so only states in this package create it. Each transition builds a new
     * state around the same post model.
     */
    DownLikedState(final BasePostResponseModel postModel) {
        super(postModel);
    }

    /**
     * Moves to the liked state and returns the vote increment for that change
     */
    @Override
    public int onLiked() {
        // The same increment goes to the model and back to the caller. Here it adds 2, because -1
        // becomes +1 when a down-vote is switched to an up-vote.
        postModel.changeState(new LikedState(postModel),
                VoteAction.DOWN_VOTE_UP_VOTE.getIncrement());
        return VoteAction.DOWN_VOTE_UP_VOTE.getIncrement();
    }

    /**
     * Moves to the neutral state and returns the vote increment for that change
     */
    @Override
    public int onDownLiked() {
        // Pressing down-vote again withdraws it. This adds 1, taking -1 back to 0.
        postModel.changeState(new NeutralState(postModel),
                VoteAction.DOWN_VOTE_DOWN_VOTE.getIncrement());
        return VoteAction.DOWN_VOTE_DOWN_VOTE.getIncrement();
    }

    /**
     * Returns state value
     */
    @Override
    public int getStateValue() {
        return DOWN_VOTE;
    }

    /**
     * @return true if down-liked
     */
    @Override
    public boolean isDownLiked() {
        return true;
    }

    /**
     * @return true if liked
     */
    @Override
    public boolean isLiked() {
        return false;
    }
}
