/*
 * Shows one feed post full-screen, with its comment list in a child fragment, edit and delete
 * toolbar items, and a bar that opens comment creation. Every post load or delete result arrives
 * in onNetworkStateChange, which stores a successful post in the view model and then redraws the
 * holder and toggles the menu items and comment bar from that stored post. A swipe asks the view
 * model for the post again, and onCompleteListener then refreshes the comment list on success and
 * updates the error text. The view references exist only between constructFullView and
 * onDestroyView.
 */
package photo.com.feeditem.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.model.VoteRequestModel;
import photo.com.base.view.BaseFeedItemPostViewHolder;
import photo.com.base.view.FullViewFragment;
import photo.com.comments.view.CommentListFragment;
import photo.com.feeditem.models.FeedItemPostResponseModel;
import photo.com.feeditem.viewmodels.FeedItemPostViewModel;
import photo.com.post.models.PostRequestModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class FeedItemPostFragment extends
        FullViewFragment<PostRequestModel, FeedItemPostResponseModel, FeedItemPostViewModel> {
    /**
     * Hidden until a valid post has loaded; a tap opens comment creation when signed in, otherwise
     * account creation.
     */
    private CoordinatorLayout addCommentInputLayout;
    /**
     * Shown only when the signed-in user owns the loaded post; set in onNetworkStateChange.
     */
    private MenuItem delete;
    /**
     * Like delete, but also hidden for image posts.
     */
    private MenuItem edit;
    private TextView errorText;
    private SingleFeedItemPostViewHolder postViewHolder;

    /**
     * Nulls each view reference so the fragment does not keep the destroyed view hierarchy; code
     * that uses them after this point would get null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        addCommentInputLayout = null;
        delete = null;
        edit = null;
        errorText = null;
        postViewHolder = null;
    }

    @Override
    public View constructFullView(View view, Bundle bundle) {
        postViewHolder = new SingleFeedItemPostViewHolder(view);
        errorText = view.findViewById(R.id.error_text);

        edit = simpleToolbar.getMenu().findItem(R.id.menu_edit_button);
        delete = simpleToolbar.getMenu().findItem(R.id.menu_delete_button);

        // Both items stay hidden until a network state shows that the signed-in user owns the
        // loaded post.
        edit.setVisible(false);
        delete.setVisible(false);

        /*
         * Edit post.
         * */
        edit.setOnMenuItemClickListener(item -> {
            try {
                Navigation.findNavController(this.requireView())
                        .navigate(R.id.action_fullPostFragment_to_editPostFragment);
            } catch (Exception e) {
                Timber.e(e);
            }
            // Returning false does not consume the click, so other menu handlers may still receive
            // it.
            return false;
        });

        /*
         * Delete post.
         * */
        delete.setOnMenuItemClickListener(item -> {
            deletePost();
            return false;
        });

        addCommentInputLayout = view.findViewById(R.id.addCommentInputLayout);
        addCommentInputLayout.setVisibility(View.INVISIBLE);

        /*
         * Open Create Comment Page
         * */
        addCommentInputLayout.setOnClickListener(v -> {
            Bundle metric = AnalyticUtility.getSelectContentMetric(
                    AnalyticUtility.COMMENT_CREATE_BUTTON_ID,
                    AnalyticUtility.COMMENT_CREATE_BUTTON_NAME,
                    AnalyticUtility.COMMENT_CT
            );
            AnalyticUtility.logButtonClick(getContext(), metric);
            try {
                if (UserClient.isUserSignedIn()) {
                    // Adds the post title to this fragment's own arguments, and that bundle
                    // becomes the destination's arguments, so the comment page receives the post
                    // and category ids as well as the title.
                    getArguments().putString(
                            "arg_post_title", viewModel.getPostTitle()
                    );
                    Navigation.findNavController(this.requireView())
                            .navigate(
                                    R.id.action_feedItemPostFragment_to_createCommentPostFragment,
                                    getArguments()
                            );
                } else {
                    Navigation.findNavController(this.requireView())
                            .navigate(R.id.action_global_createAccount);
                }
            } catch (Exception e) {
                Timber.e(e);
                showSnackBar(R.string.default_error_message);
            }
        });

        simpleToolbar.setTitle(viewModel.getPageTitle());

        // On restore, the child fragment manager recreates the comment list itself, so returning
        // here avoids adding a second list under the same tag.
        if (bundle != null) {
            return view;
        }

        /*
         * Load Comment List For Post
         * */
        CommentListFragment commentListFragment = new CommentListFragment();
        // The comment list gets the same arguments, including the post id, as this fragment.
        commentListFragment.setArguments(getArguments());
        getChildFragmentManager().beginTransaction()
                .replace(
                        R.id.container,
                        commentListFragment,
                        getString(R.string.CommentListFragmentTag)
                )
                .commit();
        return view;
    }

    @Override
    protected String getScreenName() {
        // Falls back to the generic prefix while the view model is not yet created.
        return viewModel != null ? viewModel.getScreenName() : "view-feed-item-";
    }

    private void deletePost() {
        // Only the positive button sends the delete request; its result returns through
        // onNetworkStateChange.
        showAlertDialog(R.string.delete_title,
                R.string.delete_message,
                R.string.delete_positive,
                R.string.delete_negative,
                (dialog, which) -> {
                    viewModel.deletePost();
                },
                (dialog, which) -> dialog.cancel()
        );
    }

    @Override
    public int getEntry() {
        return R.id.feedItem;
    }

    @Override
    public void onNetworkStateChange(NetworkState<FeedItemPostResponseModel> networkState) {
        // Data must be stored first, because the view holder, both menu items and the comment
        // input all read it from the view model. Only a success replaces it, so loading or a
        // failed refresh keeps the post on screen.
        if (networkState.isSuccess()) viewModel.setNewData(networkState.getData());
        BaseFeedItemPostViewHolder.setUpPost(postViewHolder, viewModel.getData());
        edit.setVisible(viewModel.hasEditOptionsMenu());
        delete.setVisible(viewModel.hasOptionsMenu());
        addCommentInputLayout.setVisibility(viewModel.getAddCommentVisibility());

        // On a failed load, the error text is updated through onCompleteListener before the base
        // class handles the state.
        if (networkState.getStatus() == NetworkState.LOAD_FAILED.getStatus()) {
            onCompleteListener(networkState);
        }

        super.onNetworkStateChange(networkState);
    }

    @Override
    protected void onCompleteListener(NetworkState<FeedItemPostResponseModel> networkState) {
        // A successful reload also refreshes the comment list, so one swipe updates both.
        if (networkState.isSuccess()) {
            refreshComments();
        }
        // A message replaces the text only when present, and visibility follows whether a post is
        // held: a first-load failure shows the message, while a failed refresh after an earlier
        // success sets empty text and hides it.
        if (networkState.getMsg() != null) {
            errorText.setText(viewModel.getErrorText(networkState.getMsg()));
        }
        errorText.setVisibility(viewModel.getErrorTextVisbility());
    }

    private void refreshComments() {
        Fragment fragment = getChildFragmentManager()
                .findFragmentByTag(getString(R.string.CommentListFragmentTag));
        // Refreshes only a list that is attached and visible; otherwise it only logs.
        if (fragment != null && fragment.isVisible()) {
            Timber.i("onSwipeListener:update comment list.");
            ((CommentListFragment) fragment).refreshData();
        } else {
            Timber.w("onSwipeListener:comment list not there.");
        }
    }

    @Override
    public void onClickToolbar() {
        // nothing to do
    }

    @Override
    public void onSwipeListener() {
        // The comment list is refreshed later, in onCompleteListener, once this reload succeeds.
        viewModel.request();
    }

    @Override
    public Class<FeedItemPostViewModel> getViewModelClass() {
        return FeedItemPostViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_full_post;
    }

    @Override
    public int getSwipeLayoutId() {
        return R.id.refreshView;
    }

    /*
     * Set the View Holder of the post model.
     * */
    class SingleFeedItemPostViewHolder extends BaseFeedItemPostViewHolder {

        /**
         * In the full view the post itself is not clickable, its links are, and its text shows
         * every line with no ellipsis.
         */
        SingleFeedItemPostViewHolder(View view) {
            super(view);
            view.setClickable(false);
            getPostText().setLinksClickable(true);
            getPostText().setTextColor(getResources().getColor(R.color.black_read));
            getPostText().setMaxLines(Integer.MAX_VALUE);
            getPostText().setEllipsize(null);
        }

        @Override
        public FeedItemPostResponseModel getPostModel(int position) {
            return viewModel.getData();
        }

        @Override
        public void onLikeButtonClicked(final VoteRequestModel voteRequestModel) {
            // Sends the vote through the view model to the repository; this method does not redraw
            // the post.
            viewModel.updateLike(voteRequestModel);
        }

        @Override
        public void notifyItemChangedAtPosition(final int position) {
            // Redraws from the stored post whatever the position.
            BaseFeedItemPostViewHolder.setUpPost(this, viewModel.getData());
        }

        @Override
        public void onDeleteButtonClicked(final PostRequestModel postRequestModel) {
            // nothing to do.
        }
    }
}
