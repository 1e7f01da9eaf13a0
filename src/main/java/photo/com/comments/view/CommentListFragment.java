/*
 * Displays the comments of a post. constructView sets up the RecyclerView with a
 * CommentListAdapter. Network results reach onCompleteListener, which hands any data to the
 * adapter. As the adapter's listener, the fragment logs analytics and sends votes to
 * CommentListModel, confirms deletes in a dialog before asking the view model to delete, and
 * navigates to the edit screen with the comment's ids and text. onDestroyView drops the view
 * references so they do not outlive the view.
 */
package photo.com.comments.view;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.model.VoteRequestModel;
import photo.com.base.view.BaseFragment;
import photo.com.comments.models.CommentPostResponseModel;
import photo.com.comments.models.GetMultipleCommentsRequestModel;
import photo.com.comments.viewmodels.CommentListModel;
import photo.com.post.models.UpdatePostRequestModel;

import timber.log.Timber;

public class CommentListFragment
        extends BaseFragment<GetMultipleCommentsRequestModel, List<CommentPostResponseModel>, CommentListModel>
        implements CommentListAdapter.OnClickListener {

    private RecyclerView recyclerView;
    private CommentListAdapter adapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter before both fields are cleared, so the RecyclerView and the adapter
        // stop referring to each other once the view is destroyed.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
        adapter = null;
    }

    @Override
    public View constructView(View rootView, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.comment_list);
        adapter = new CommentListAdapter(this, getContext());
        recyclerView.setAdapter(adapter);
        // With no item animator, the notifyItemChanged call after a vote redraws the row without a
        // change animation.
        recyclerView.setItemAnimator(null);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Rows are recycled when the RecyclerView is detached from the window.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        return rootView;
    }

    /**
     * Logs a warning instead of failing when it is called before the view model exists.
     */
    public void refreshData() {
        if (viewModel != null) {
            Timber.d("refreshData");
            viewModel.refreshData();
        } else {
            Timber.w(new RuntimeException("refreshData:null view model."));
        }
    }

    @Override
    public Class<CommentListModel> getViewModelClass() {
        return CommentListModel.class;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public int getEntry() {
        return R.id.feedItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment_feed;
    }

    @Override
    public void onNetworkStateChange(NetworkState<List<CommentPostResponseModel>> state) {
        super.onNetworkStateChange(state);
    }

    /**
     * Only results that carry data reach the adapter. submitList diffs against the current list,
     * so comments that did not change keep their rows.
     */
    @Override
    protected void onCompleteListener(NetworkState<List<CommentPostResponseModel>> state) {
        super.onCompleteListener(state);
        if (state.hasData()) {
            adapter.submitList(state.getData());
        }
    }

    @Override
    public void onLikeButtonClicked(final VoteRequestModel voteRequestModel) {
        final Bundle contentMetric = AnalyticUtility.getSelectContentMetric(AnalyticUtility.COMMENT_LIKE_BUTTON_ID, AnalyticUtility.COMMENT_LIKE_BUTTON_NAME, AnalyticUtility.COMMENT_CT);
        // Analytics failures, such as requireContext throwing when the fragment is detached, are
        // logged and do not stop the vote from reaching the view model.
        try {
            AnalyticUtility.logButtonClick(requireContext(), contentMetric);
        } catch (Exception e) {
            Timber.e(e);
        }
        viewModel.updateLike(voteRequestModel);
    }

    @Override
    public void onDeleteButtonClicked(final String commentId) {
        deletePost(commentId);
    }

    @Override
    public void onEditButtonClicked(final UpdatePostRequestModel updatePostRequestModel) {
        final Bundle bundle = new Bundle();
        bundle.putString("arg_parent_post_id", updatePostRequestModel.getParentPostId());
        bundle.putString("arg_post_id", updatePostRequestModel.getPostId());
        bundle.putString("arg_post_text", updatePostRequestModel.getText());
        // Navigation failures, for example when the view is gone or the action is not valid from
        // the current destination, are logged and shown as a snackbar.
        try {
            final NavController navController = Navigation.findNavController(requireView());
            navController.navigate(R.id.action_feedItemPostFragment_to_editCommentPostFragment, bundle);
        } catch (Exception e) {
            Timber.e(e);
            showSnackBar(R.string.default_error_message);
        }
    }

    private void deletePost(final String postId) {
        // The delete runs only from the dialog's positive button; the negative button just cancels
        // the dialog.
        showAlertDialog(R.string.delete_title, R.string.delete_message, R.string.delete_positive, R.string.delete_negative, (di, i) -> viewModel.deleteComment(postId), (di, i) -> di.cancel());
    }
}
