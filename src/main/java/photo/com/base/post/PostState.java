/*
 * Base of a three-state vote machine for a post. Each concrete state's onLiked and onDownLiked
 * hand the model a new state plus a score increment taken from VoteAction, and return that same
 * increment.
 */
package photo.com.base.post;

import photo.com.base.model.BasePostResponseModel;

/**
 * State machine for post liking and downliking functionality.
 */

public abstract class PostState {

    /**
     * Score a single user's vote contributes in each state.
     */
    static final int UP_VOTE = 1;
    static final int DOWN_VOTE = -1;
    static final int NEUTRAL_VOTE = 0;

    final BasePostResponseModel postModel;

    PostState(final BasePostResponseModel postModel) {
        this.postModel = postModel;
    }

    public abstract boolean isLiked();

    public abstract boolean isDownLiked();

    public abstract int onLiked();

    public abstract int onDownLiked();

    public abstract int getStateValue();

    /**
     * Each constant's first value is the state it starts from. Its second is the score change
     * applied on that transition.
     */
    protected enum VoteAction {
        NEUTRAL_UP_VOTE(NEUTRAL_VOTE, UP_VOTE),
        NEUTRAL_DOWN_VOTE(NEUTRAL_VOTE, DOWN_VOTE),
        /**
         * Pressing like again on a liked post moves it to neutral and removes its one point.
         * Switching from up to down moves the score by two, for example from 5 to 3.
         */
        UP_VOTE_UP_VOTE(UP_VOTE, DOWN_VOTE),
        UP_VOTE_DOWN_VOTE(UP_VOTE, -2),
        DOWN_VOTE_DOWN_VOTE(DOWN_VOTE, UP_VOTE),
        DOWN_VOTE_UP_VOTE(DOWN_VOTE, 2);


        private final int stateValue;
        private final int increment;

        VoteAction(final int stateValue, final int increment) {
            this.stateValue = stateValue;
            this.increment = increment;
        }

        public int getStateValue() {
            return stateValue;
        }

        public int getIncrement() {
            return increment;
        }
    }
}
