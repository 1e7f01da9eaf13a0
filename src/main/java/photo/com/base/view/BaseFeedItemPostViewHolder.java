/*
 * Binds one feed post card inside a RecyclerView row and turns taps on it into navigation, votes
 * or a delete request. The constructor looks up the views once and attaches every listener. Each
 * listener fetches the current model at tap time through getPostModel(getAdapterPosition()), so a
 * recycled holder acts on whatever row it is bound to now. Subclasses supply the model lookup, the
 * row refresh and the vote and delete handlers. The static setUpPost writes a model into the views
 * on each bind, and must not run after clear() because it reads the view fields directly.
 */
package photo.com.base.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.model.VoteRequestModel;
import photo.com.base.post.PostState;
import photo.com.content.lesson.LessonConstants;
import photo.com.feeditem.models.FeedItemPostResponseModel;
import photo.com.post.models.PostRequestModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

/**
 * Custom class template for custom view holders
 */
public abstract class BaseFeedItemPostViewHolder extends RecyclerView.ViewHolder {

    /**
     * View references found once in the constructor. clear() nulls all of them except delete, and
     * setUpPost dereferences them without checks.
     */
    private ImageView postTypeIcon;
    private ImageView postQuestionsIcon;
    private ImageView postImage;
    private TextView postDisplayName;
    private TextView postAge;
    private TextView postTitle;
    private TextView postCategory;
    private TextView postText;
    private TextView postScore;
    private TextView postAnswers;
    private TextView postComments;
    private MaterialButtonToggleGroup likeButtonToggleGroup;
    private CardView postCard;
    private Button delete;

    public BaseFeedItemPostViewHolder(final View itemView) {
        super(itemView);

        postTypeIcon = itemView.findViewById(R.id.post_type_icon);
        postQuestionsIcon = itemView.findViewById(R.id.post_question_icon);
        postImage = itemView.findViewById(R.id.post_image_image_view);
        postDisplayName = itemView.findViewById(R.id.post_top_title_username_textview);
        postAge = itemView.findViewById(R.id.post_top_title_age_text_view);
        postTitle = itemView.findViewById(R.id.post_title_text_view);
        postCategory = itemView.findViewById(R.id.post_category_title);
        postText = itemView.findViewById(R.id.post_text_text_view);
        postScore = itemView.findViewById(R.id.post_score_text_view);
        postAnswers = itemView.findViewById(R.id.post_number_of_answers_text_view);
        postComments = itemView.findViewById(R.id.post_number_of_comments_text_view);
        likeButtonToggleGroup = itemView.findViewById(R.id.like_button_toggle_group);
        postCard = itemView.findViewById(R.id.post_feed_card);
        delete = itemView.findViewById(R.id.delete);

        // The two vote buttons are not kept as fields; both get the same listener, which tells
        // them apart by view id.
        MaterialButton likeButton = itemView.findViewById(R.id.like_button);
        MaterialButton downLikeButton = itemView.findViewById(R.id.down_like_button);

        // Opens the author's profile. The model is looked up when the tap happens, and a null
        // model ends the tap after a warning.
        View.OnClickListener onDisplayNameClickedListener = view -> {
            FeedItemPostResponseModel postModel = getPostModel(getAdapterPosition());
            if (postModel == null) {
                Timber.w(new IllegalArgumentException("onClick null feedItemPostResponseModel"));
                return;
            }
            Bundle metric = AnalyticUtility.getSelectContentMetric(AnalyticUtility.FEED_VIEW_PROFILE_ID, AnalyticUtility.FEED_VIEW_PROFILE_NAME, AnalyticUtility.FEED_BUTTON_CT);
            AnalyticUtility.logButtonClick(view.getContext(), metric);

            final Bundle bundle = new Bundle();
            bundle.putString("arg_uid", postModel.getUid());
            bundle.putString("arg_display_name", postModel.getDisplayName());
            // findNavController throws when the view is not inside a navigation host; the catch
            // logs it so the tap cannot crash the list.
            try {
                // The signed-in check runs first, so the current uid is compared only for a
                // signed-in user. A match goes to the user's own profile, anything else to the
                // public profile. Both get the same uid and display name arguments. A null post
                // uid throws here and is only logged.
                if (UserClient.isUserSignedIn() &&
                        postModel.getUid().equals(UserClient.getCurrentUserUid())) {
                    Navigation.findNavController(view).navigate(R.id.action_global_myProfile, bundle);
                } else {
                    Navigation.findNavController(view).navigate(R.id.action_global_profile_fragment, bundle);
                }
            } catch (Exception exception) {
                Timber.e(exception);
            }
            // Runs even when navigation failed, since the catch above does not return.
            Timber.d("Clicked Profile %s", bundle.toString());

        };

        postDisplayName.setOnClickListener(onDisplayNameClickedListener);

        // Shared by the like and down-like buttons. A signed-out user is sent to account creation
        // and no vote is built. A navigation failure is logged and also ends the tap without a
        // vote.
        View.OnClickListener likeButtonListener = view -> {
            try {
                if (!UserClient.isUserSignedIn()) {
                    Navigation.findNavController(view).navigate(R.id.action_global_createAccount);
                    return;
                }
            } catch (Exception exception) {
                Timber.e(exception);
                return;
            }
            FeedItemPostResponseModel postModel = getPostModel(getAdapterPosition());
            if (postModel == null) {
                Timber.w(new IllegalArgumentException("onClick like postModel null."));
                return;
            }
            // The state is read before and after onLiked or onDownLiked, which returns the score
            // change. Both readings and the change go into the request so the handler can see the
            // transition.
            PostState oldState = postModel.getPostState();
            // Stays 0 if the tapped view is neither vote button.
            int voteIncrement = 0;
            if (view.getId() == R.id.like_button) {
                voteIncrement = postModel.getPostState().onLiked();
            } else if (view.getId() == R.id.down_like_button) {
                voteIncrement = postModel.getPostState().onDownLiked();
            }
            PostState newState = postModel.getPostState();
            VoteRequestModel model = new VoteRequestModel(UserClient.getCurrentUserUid(),
                    postModel.getPostId(), voteIncrement, oldState, newState);
            // The vote is handed to the subclass first. The row is then asked to refresh so
            // setUpPost redraws the toggle group from the model's state.
            onLikeButtonClicked(model);
            notifyItemChangedAtPosition(getAdapterPosition());
            Timber.d(model.toString());
        };

        // A tap anywhere else on the row opens the post detail screen. The post id, author uid,
        // post type name and category id are passed as arguments, and a navigation failure is only
        // logged.
        itemView.setOnClickListener(view -> {
            final FeedItemPostResponseModel feedItemPostResponseModel = getPostModel(getAdapterPosition());
            if (feedItemPostResponseModel == null) {
                Timber.w(new IllegalArgumentException("onClick feedItemPostResponseModel null."));
                return;
            }
            logItemViewClick(view.getContext(), feedItemPostResponseModel.getPostType());


            Bundle bundle = new Bundle();
            bundle.putString("arg_post_id", feedItemPostResponseModel.getPostId());
            bundle.putString("arg_uid", feedItemPostResponseModel.getUid());
            bundle.putString("post_type", feedItemPostResponseModel.getPostType().name());
            bundle.putInt("arg_category_id", feedItemPostResponseModel.getCategoryId());
            try {
                Navigation.findNavController(view).navigate(R.id.action_global_feedItem, bundle);
            } catch (Exception exception) {
                Timber.e(exception);
            }
        });
        // Builds a DELETE request that carries only the post id; unlike voting, no sign-in check
        // is made here.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedItemPostResponseModel postModel = getPostModel(getAdapterPosition());
                if (postModel == null) {
                    Timber.w(new IllegalArgumentException("onClick delete postModel null."));
                    return;
                }
                PostRequestModel model = new PostRequestModel(postModel.getPostId());
                model.setRequestType(PostRequestModel.RequestType.DELETE);
                onDeleteButtonClicked(model);
            }
        });
        likeButton.setOnClickListener(likeButtonListener);
        downLikeButton.setOnClickListener(likeButtonListener);
    }

    public ImageView getPostImage() {
        return postImage;
    }

    public TextView getPostText() {
        return postText;
    }

    /**
     * Hooks filled in by the subclass. Every listener handles a null return from getPostModel by
     * logging and ignoring the tap.
     */
    public abstract void notifyItemChangedAtPosition(int position);

    public abstract FeedItemPostResponseModel getPostModel(int position);

    /**
     * Should call viewModel to handle the click on like/dislike
     * @param model
     */
    public abstract void onLikeButtonClicked(final VoteRequestModel model);

    public abstract void onDeleteButtonClicked(final PostRequestModel model);

    /**
     * Logs an analytics click event for the given post type
     *
     * @param context
     * @param postType
     */
    private void logItemViewClick(final Context context, final FeedItemPostResponseModel.PostType postType) {
        // A missing context or post type logs nothing.
        if (context == null || postType == null) {
            return;
        }

        // Post types other than IMAGE, QUESTION and TEXT are logged with name "default" and id
        // 0.
        String buttonName = "default";
        int buttonId = 0;

        if (postType.equals(FeedItemPostResponseModel.PostType.IMAGE)) {
            buttonName = AnalyticUtility.FEED_VIEW_IMAGE_BUTTON_NAME;
            buttonId = AnalyticUtility.FEED_VIEW_IMAGE_BUTTON_ID;

        } else if (postType.equals(FeedItemPostResponseModel.PostType.QUESTION)) {
            buttonName = AnalyticUtility.FEED_VIEW_QUESTION_BUTTON_NAME;
            buttonId = AnalyticUtility.FEED_VIEW_QUESTION_BUTTON_ID;

        } else if (postType.equals(FeedItemPostResponseModel.PostType.TEXT)) {
            buttonName = AnalyticUtility.FEED_VIEW_TEXT_BUTTON_NAME;
            buttonId = AnalyticUtility.FEED_VIEW_TEXT_BUTTON_ID;
        }


        // Each post type is logged under the same feed button content type; only the id and name
        // differ.
        final Bundle metric = AnalyticUtility.getSelectContentMetric(
                buttonId, buttonName, AnalyticUtility.FEED_BUTTON_CT);
        AnalyticUtility.logButtonClick(context, metric);
    }

    /**
     * Drops view references so the holder does not keep them alive. The delete field and all
     * listeners are left in place, and setUpPost would throw a NullPointerException on a cleared
     * holder.
     */
    public void clear() {
        postTypeIcon = null;
        postQuestionsIcon = null;
        postImage = null;
        postDisplayName = null;
        postAge = null;
        postTitle = null;
        postCategory = null;
        postText = null;
        postScore = null;
        postAnswers = null;
        postComments = null;
        postCard = null;
        likeButtonToggleGroup = null;
    }

    /**
     * Set post card from model
     *
     * @param holder
     * @param feedItemPostResponseModel
     */
    public static void setUpPost(final BaseFeedItemPostViewHolder holder,
                                 final FeedItemPostResponseModel feedItemPostResponseModel) {
        // A null model hides the whole card and leaves the other views as they were. A non-null
        // model must make the card visible again, because a recycled holder may have been hidden
        // by an earlier bind.
        if (feedItemPostResponseModel == null) {
            holder.postCard.setVisibility(View.GONE);
            return;
        } else {
            holder.postCard.setVisibility(View.VISIBLE);
        }

        holder.postComments.setText(feedItemPostResponseModel.getComments());
        holder.postScore.setText(feedItemPostResponseModel.getScore());
        holder.postAnswers.setText(feedItemPostResponseModel.getAnswers());
        holder.postText.setText(feedItemPostResponseModel.getText());
        // Links in the post text are not clickable, so a tap on the text falls through to the row.
        holder.postText.setLinksClickable(false);
        holder.postTitle.setText(feedItemPostResponseModel.getTitle());
        holder.postAge.setText(feedItemPostResponseModel.getPostAge());
        holder.postDisplayName.setText(feedItemPostResponseModel.getDisplayName());

        // A down vote takes precedence over a like when choosing the checked button
        int buttonId = feedItemPostResponseModel.getPostState().isDownLiked() ? R.id.down_like_button
                : feedItemPostResponseModel.getPostState().isLiked() ? R.id.like_button : 0;

        // The toggle group is set only for signed-in users. A buttonId of 0 means the post is
        // neither liked nor down-liked.
        if (UserClient.isUserSignedIn()) {
            holder.likeButtonToggleGroup.check(buttonId);
        }
        // Post type icons and answer count are hidden by default
        holder.postTypeIcon.setVisibility(View.GONE);
        holder.postQuestionsIcon.setVisibility(View.GONE);
        holder.postAnswers.setVisibility(View.GONE);

        // Only category ids present in contentDataMap show a category; any other id clears the
        // text. requireNonNull still fails if the id maps to a null entry.
        if (LessonConstants.contentDataMap.containsKey(feedItemPostResponseModel.getCategoryId())) {
            holder.postCategory.setText(Objects.requireNonNull(LessonConstants.contentDataMap.get(feedItemPostResponseModel.getCategoryId())).getTitle());
        } else {
            holder.postCategory.setText("");
        }
        // Handle post type
        if (feedItemPostResponseModel.getPostType() == FeedItemPostResponseModel.PostType.QUESTION) {
            holder.postTypeIcon.setVisibility(View.VISIBLE);
            // Loads the icon for the post type, falling back to the grey lightbulb drawable on
            // error.
            Picasso.get().load(feedItemPostResponseModel.getPostTypeIconId())
                    .error(R.drawable.lightbulb_outline_grey_20dp)
                    .into(holder.postTypeIcon);
        }

        if (feedItemPostResponseModel.hasImage()) {
            holder.postImage.setVisibility(View.VISIBLE);

            // A width of 1080 with height 0 keeps the aspect ratio, and onlyScaleDown leaves
            // smaller images alone. For example, 4000x3000 becomes 1080x810, while an 800x600
            // image stays 800x600. The placeholder shows while loading and also replaces a failed
            // load.
            Picasso.get().load(feedItemPostResponseModel.getImageUrl())
                    .resize(1080, 0)
                    .onlyScaleDown()
                    .error(R.drawable.place_holder_image)
                    .placeholder(R.drawable.place_holder_image)
                    .into(holder.postImage);
            // Keeps the URL on the view as its tag, so other code can tell which image the view is
            // showing.
            holder.postImage.setTag(feedItemPostResponseModel.getImageUrl());
            Timber.d("Loaded Image");
        } else {
            holder.postImage.setVisibility(View.GONE);
        }
    }
}
