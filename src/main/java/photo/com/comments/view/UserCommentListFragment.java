/*
 * Shows the list of comments written by one user, in a RecyclerView fed by UserCommentListAdapter.
 * UserCommentListModel starts the fetch when it is created. onCompleteListener hands any returned
 * list to the adapter, which diffs it against the current one. A swipe to refresh asks the view
 * model to fetch again.
 */
package photo.com.comments.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.com.R;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.BaseFragment;
import photo.com.comments.models.CommentPostResponseModel;
import photo.com.comments.models.GetMultipleUserCommentsRequestModel;
import photo.com.comments.viewmodels.UserCommentListModel;

public class UserCommentListFragment extends BaseFragment<GetMultipleUserCommentsRequestModel, List<CommentPostResponseModel>, UserCommentListModel> {

    private UserCommentListAdapter userCommentListAdapter;
    private RecyclerView recyclerView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Unhooks the adapter so the RecyclerView and adapter stop referencing each other once
            // the view is destroyed.
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
        userCommentListAdapter = null;
    }

    @Override
    public View constructView(View parentView, Bundle savedInstanceState) {
        recyclerView = parentView.findViewById(R.id.user_comment_list);
        userCommentListAdapter = new UserCommentListAdapter();
        recyclerView.setAdapter(userCommentListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Stops one multi-touch gesture from reaching two rows at once, so two cards cannot be
        // tapped into two navigations together.
        recyclerView.setMotionEventSplittingEnabled(false);
        return parentView;
    }

    @Override
    protected void onCompleteListener(NetworkState<List<CommentPostResponseModel>> networkState) {
        super.onCompleteListener(networkState);
        // A state without data leaves the current list on screen.
        if (networkState.hasData()) {
            userCommentListAdapter.submitList(networkState.getData());
        }
    }

    @Override
    public Class<UserCommentListModel> getViewModelClass() {
        return UserCommentListModel.class;
    }

    @Override
    protected String getScreenName() {
        return "user-comments";
    }

    @Override
    public void onSwipeListener() {
        viewModel.refreshData();
    }

    @Override
    public int getSwipeLayoutId() {
        return R.id.refreshView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_comment_list;
    }
}
