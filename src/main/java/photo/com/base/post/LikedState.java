package photo.com.base.post;

import photo.com.base.model.BasePostResponseModel;

/**
 * Up-voted post state
 */

public class LikedState extends PostState {

    LikedState(final BasePostResponseModel postModel) {
        super(postModel);
    }

    /**
     * Moves to the neutral state and returns the vote increment for that change
     */
    @Override
    public int onLiked() {
        // Pressing like again withdraws it. This adds -1, taking +1 back to 0.
        postModel.changeState(new NeutralState(postModel),
                VoteAction.UP_VOTE_UP_VOTE.getIncrement());
        return VoteAction.UP_VOTE_UP_VOTE.getIncrement();
    }

    /**
     * Moves to the down-liked state and returns the vote increment for that change
     */
    @Override
    public int onDownLiked() {
        // Adds -2, because the up-vote is withdrawn and a down-vote added: +1 becomes -1.
        postModel.changeState(new DownLikedState(postModel),
                VoteAction.UP_VOTE_DOWN_VOTE.getIncrement());
        return VoteAction.UP_VOTE_DOWN_VOTE.getIncrement();
    }

    /**
     * Returns state value
     */
    @Override
    public int getStateValue() {
        return UP_VOTE;
    }

    /**
     * @return true if down-liked
     */
    @Override
    public boolean isDownLiked() {
        return false;
    }

    /**
     * @return true if liked
     */
    @Override
    public boolean isLiked() {
        return true;
    }
}
