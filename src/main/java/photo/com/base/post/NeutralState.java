package photo.com.base.post;

import photo.com.base.model.BasePostResponseModel;

/**
 * Neutral-voted post state
 */

public class NeutralState extends PostState {

    /**
     * Public, unlike the other states, so code outside this package can start a post here.
     */
    public NeutralState(final BasePostResponseModel postModel) {
        super(postModel);
    }

    /**
     * Moves to the liked state and returns the vote increment for that change
     */
    @Override
    public int onLiked() {
        postModel.changeState(new LikedState(postModel),
                VoteAction.NEUTRAL_UP_VOTE.getIncrement());
        return VoteAction.NEUTRAL_UP_VOTE.getIncrement();
    }

    /**
     * Moves to the down-liked state and returns the vote increment for that change
     */
    @Override
    public int onDownLiked() {
        postModel.changeState(new DownLikedState(postModel),
                VoteAction.NEUTRAL_DOWN_VOTE.getIncrement());
        return VoteAction.NEUTRAL_DOWN_VOTE.getIncrement();
    }

    /**
     * Set post model state to liked without incrementing value.
     */
    public void onCreatedLiked() {
        // Passes increment 0, so the state shows the vote but the count stays as it is. onLiked
        // would add 1.
        postModel.changeState(new LikedState(postModel), 0);
    }

    /**
     * Set post model state to down-liked without incrementing value.
     */
    public void onCreatedDownLiked() {
        // Like onCreatedLiked but for a down-vote. The count is not lowered.
        postModel.changeState(new DownLikedState(postModel), 0);
    }

    /**
     * Returns state value
     */
    @Override
    public int getStateValue() {
        return NEUTRAL_VOTE;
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
        return false;
    }
}
