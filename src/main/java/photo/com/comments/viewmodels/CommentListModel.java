/*
 * Holds the comments of one post, sorted by FeedConstants.SORT_BY_OLDEST; EditCommentPostFragment
 * reaches the same instance through the navigation graph to reload it. The fetch runs through a
 * switchMap over requestData, so each emitted request model produces a new repository call.
 * Deleting a comment goes to the repository with this model as listener, and a completed delete
 * triggers refreshData so the list reloads.
 */
package photo.com.comments.viewmodels;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Transformations;

import java.util.List;
import java.util.Objects;

import photo.com.base.datasource.NetworkState;
import photo.com.base.model.VoteRequestModel;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.comments.datasource.CommentPostRepository;
import photo.com.comments.models.CommentPostResponseModel;
import photo.com.comments.models.GetMultipleCommentsRequestModel;
import photo.com.feed.FeedConstants;
import photo.com.post.models.PostRequestModel;

import timber.log.Timber;

public class CommentListModel extends BaseViewModel<List<CommentPostResponseModel>, GetMultipleCommentsRequestModel> implements CommentPostRepository.CommentPostRepositoryListener {

    private CommentPostRepository commentPostRepository;

    @Override
    protected void onCleared() {
        super.onCleared();
        commentPostRepository = null;
    }

    @Override
    public List<String> getRequiredArgs() {
        return null;
    }

    public CommentListModel(@NonNull Application application, Bundle b) {
        super(application, b);

        if (hasRequiredArgs()) {
            // Both the repository and the request come from arg_post_id, so this model stays tied
            // to one post for its lifetime.
            commentPostRepository = new CommentPostRepository(Objects.requireNonNull(b).getString("arg_post_id"));
            requestModel = new GetMultipleCommentsRequestModel(FeedConstants.SORT_BY_OLDEST, b.getString("arg_post_id"));
            networkStateLiveData = Transformations.switchMap(requestData, (GetMultipleCommentsRequestModel requestModel) ->
                    commentPostRepository.getComments(requestModel)
            );
        } else {
            Timber.e(new IllegalArgumentException("missing required args."));
        }
    }

    public void refreshData() {
        // A fresh request model is built each time instead of reusing the old one, with the same
        // post id and sort order.
        requestModel = new GetMultipleCommentsRequestModel(FeedConstants.SORT_BY_OLDEST, args.getString("arg_post_id"));
        request();
    }

    public void deleteComment(final String commentId) {
        PostRequestModel requestModel = new PostRequestModel(commentId);
        // Passing this as the listener routes the delete result to onDeleteFinished.
        commentPostRepository.deletePost(requestModel, this);
    }

    public void updateLike(final VoteRequestModel voteRequestModel) {
        if (voteRequestModel == null) {
            Timber.e(new IllegalArgumentException("updateLike:null voteRequestModel."));
            return;
        }
        Timber.d("updateLike: %s", voteRequestModel.toString());
        commentPostRepository.updateLikes(voteRequestModel);
    }

    @Override
    public void onDeleteFinished(NetworkState<List<CommentPostResponseModel>> networkState) {
        // Only a completed delete reloads the list; null or unfinished states are ignored.
        if (networkState != null && isComplete(networkState.getStatus())) {
            Timber.d("onDeleteFinished");
            refreshData();
        }
    }
}
