/*
 * Shows comments in a RecyclerView and reports user actions to the host through OnClickListener.
 * ListAdapter diffs each submitted list with DIFF_CALLBACK. Each view holder installs its
 * listeners once and looks up the current item by adapter position at click time, so binding only
 * sets text and visibility. A vote changes the model's state in place, reports a VoteRequestModel
 * with the old and new state, and redraws the row. Edit and delete come from an overflow menu that
 * only the signed-in author sees.
 */
package photo.com.comments.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.NavigationUtility;
import photo.com.base.model.VoteRequestModel;
import photo.com.base.post.PostState;
import photo.com.comments.models.CommentPostResponseModel;
import photo.com.post.models.UpdatePostRequestModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class CommentListAdapter extends ListAdapter<CommentPostResponseModel, CommentListAdapter.CommentPostViewHolder> {

    /**
     * Items match by post id and redraw when the model's full equals differs. A comment with a new
     * score is therefore updated in place, not removed and reinserted.
     */
    static final DiffUtil.ItemCallback<CommentPostResponseModel> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<CommentPostResponseModel>() {
                // The ID property identifies when items are the same.
                @Override
                public boolean areItemsTheSame(CommentPostResponseModel oldCommentPostResponseModel,
                                               CommentPostResponseModel newCommentPostResponseModel) {
                    return oldCommentPostResponseModel.getPostId().equals(
                            newCommentPostResponseModel.getPostId());
                }

                // Don't use the == operator to check if items differ in content.
                @Override
                public boolean areContentsTheSame(
                        CommentPostResponseModel oldCommentPostResponseModel,
                        CommentPostResponseModel newCommentPostResponseModel) {
                    return oldCommentPostResponseModel.equals(newCommentPostResponseModel);
                }
            };

    private final OnClickListener onClickListener;
    /**
     * Used as the anchor context for each popup menu.
     */
    private final Context context;


    CommentListAdapter(final OnClickListener onClickListener, final Context context) {
        super(DIFF_CALLBACK);
        this.onClickListener = onClickListener;
        this.context = context;
    }

    @Override
    public CommentPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_comment_card_view, parent, false);

        return new CommentPostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentPostViewHolder postViewHolder, final int position) {
        final CommentPostResponseModel commentPostResponseModel = getItem(position);
        postViewHolder.bindTo(commentPostResponseModel);
    }

    /**
     * Description: This class represents the ViewHolder
     */
    class CommentPostViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        private final TextView postDisplayName;
        private final TextView postAge;
        private final TextView postText;
        private final TextView postScore;
        private final MaterialButtonToggleGroup likeButtonToggleGroup;
        private final CardView postCard;
        private final ImageButton overflowButton;

        /**
         * Finds the views once and installs listeners that read the item only when clicked, since
         * one holder is reused for many rows.
         */
        CommentPostViewHolder(final View itemView) {
            super(itemView);
            postDisplayName = itemView.findViewById(R.id.post_top_title_username_textview);
            postAge = itemView.findViewById(R.id.post_top_title_age_text_view);
            postText = itemView.findViewById(R.id.post_text_text_view);
            postScore = itemView.findViewById(R.id.post_score_text_view);
            likeButtonToggleGroup = itemView.findViewById(R.id.like_button_toggle_group);
            postCard = itemView.findViewById(R.id.post_feed_card);
            overflowButton = itemView.findViewById(R.id.overflow_comment_button);

            MaterialButton likeButton = itemView.findViewById(R.id.like_button);
            MaterialButton downLikeButton = itemView.findViewById(R.id.down_like_button);
            postDisplayName.setOnClickListener(view -> {
                // Returns quietly when the position has no item, as for a row being removed.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                CommentPostResponseModel commentPostResponseModel = getItem(getAdapterPosition());
                if (commentPostResponseModel == null) {
                    return;
                }
                final Bundle contentMetric = AnalyticUtility.getSelectContentMetric(AnalyticUtility.COMMENT_PROFILE_BUTTON_ID, AnalyticUtility.COMMENT_PROFILE_BUTTON_NAME, AnalyticUtility.COMMENT_CT);
                AnalyticUtility.logButtonClick(view.getContext(), contentMetric);
                final Bundle bundle = new Bundle();
                bundle.putString("arg_uid", commentPostResponseModel.getUid());
                bundle.putString("arg_display_name", commentPostResponseModel.getDisplayName());
                // Goes to the own-profile screen when the author is the signed-in user, otherwise
                // to the author's public profile. Both destinations receive the uid and the
                // display name.
                if (UserClient.isUserSignedIn() && commentPostResponseModel.getUid().equals(UserClient.getCurrentUserUid())) {
                    NavigationUtility.navigate(view, R.id.action_global_myProfile, bundle);
                } else {
                    NavigationUtility.navigate(view, R.id.action_global_profile_fragment, bundle);

                }
                Timber.d("Clicked Profile %s", bundle.toString());


            });
            // One listener serves both the like and the down-like buttons; the clicked view's id
            // picks the action.
            final View.OnClickListener buttonClickListener = view -> {
                // If user is not signed in, navigate to sign in
                if (!UserClient.isUserSignedIn()) {
                    NavigationUtility.navigate(view, R.id.action_global_createAccount);
                    return;
                }
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                final CommentPostResponseModel commentPostResponseModel = getItem(getAdapterPosition());
                // The state is read before the handler runs and again after it. The request
                // therefore carries both the state before the vote and whatever state the handler
                // left on the model.
                PostState oldPostState = commentPostResponseModel.getPostState();
                int score;
                if (view.getId() == R.id.like_button) {
                    // Whatever the state handler returns becomes the request's score. The score
                    // stays 0 for an unexpected view id.
                    score = commentPostResponseModel.getPostState().onLiked();
                } else if (view.getId() == R.id.down_like_button) {
                    score = commentPostResponseModel.getPostState().onDownLiked();
                } else {
                    score = 0;
                }
                final PostState newPostState = commentPostResponseModel.getPostState();
                final VoteRequestModel voteRequestModel =
                        new VoteRequestModel(UserClient.getCurrentUserUid(), commentPostResponseModel.getPostId(), score, oldPostState, newPostState);
                onClickListener.onLikeButtonClicked(voteRequestModel);
                // Redraws this row at once with the model's new score and state, without
                // resubmitting the list.
                notifyItemChanged(getAdapterPosition());
                Timber.d(voteRequestModel.toString());
            };
            likeButton.setOnClickListener(buttonClickListener);
            downLikeButton.setOnClickListener(buttonClickListener);
            overflowButton.setOnClickListener(this::showMenu);

        }

        /**
         * A null item hides the whole card. The overflow menu is shown only when the signed-in
         * user wrote the comment.
         */
        void bindTo(final CommentPostResponseModel commentPostResponseModel) {

            if (commentPostResponseModel == null) {
                postCard.setVisibility(View.GONE);
                return;
            } else {
                postCard.setVisibility(View.VISIBLE);
            }
            if (UserClient.isUserSignedIn() && UserClient.getCurrentUserUid().equals(commentPostResponseModel.getUid())) {
                overflowButton.setVisibility(View.VISIBLE);
            } else {
                overflowButton.setVisibility(View.GONE);
            }
            postScore.setText(commentPostResponseModel.getScore());
            postText.setText(commentPostResponseModel.getText());
            postAge.setText(commentPostResponseModel.getPostAge());
            postDisplayName.setText(commentPostResponseModel.getDisplayName());

            int checkedButtonId = 0;
            // Down-like is tested first, so it wins if a state reported both.
            if (commentPostResponseModel.getPostState().isDownLiked()) {
                checkedButtonId = R.id.down_like_button;
            } else if (commentPostResponseModel.getPostState().isLiked()) {
                checkedButtonId = R.id.like_button;
            }
            // The toggle group is set only for signed-in users; signed-out users are sent to
            // account creation when they vote.
            if (UserClient.isUserSignedIn()) {
                likeButtonToggleGroup.check(checkedButtonId);
            }

        }

        /**
         * Anchors the view-post menu at the clicked overflow button, with this holder handling the
         * chosen item.
         */
        void showMenu(View v) {
            final PopupMenu popup = new PopupMenu(context, v);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.menu_view_post);
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return false;
            }
            final CommentPostResponseModel commentPostResponseModel = getItem(getAdapterPosition());
            switch (item.getItemId()) {
                case R.id.menu_edit_button: {
                    // Passes the post id, parent id and current text so the host can open the edit
                    // screen with them.
                    onClickListener.onEditButtonClicked(
                            new UpdatePostRequestModel(
                                    commentPostResponseModel.getPostId(),
                                    commentPostResponseModel.getParentPostId(),
                                    commentPostResponseModel.getText()));
                    return true;
                }
                case R.id.menu_delete_button: {
                    onClickListener.onDeleteButtonClicked(commentPostResponseModel.getPostId());
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    /**
     * Implemented by the host, which performs the vote, delete and edit. The adapter only builds
     * the requests.
     */
    public interface OnClickListener {
        void onLikeButtonClicked(final VoteRequestModel voteRequestModel);

        void onDeleteButtonClicked(final String commentId);

        void onEditButtonClicked(final UpdatePostRequestModel updatePostRequestModel);
    }
}
