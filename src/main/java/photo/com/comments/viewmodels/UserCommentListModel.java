/*
 * Loads the comments written by one user, sorted by FeedConstants.SORT_BY_RECENT, for
 * UserCommentListFragment. The request model is keyed by arg_uid, and the repository call runs
 * through a switchMap over requestData. The constructor calls refreshData so the first fetch
 * starts as soon as the model is created, and swipe-to-refresh calls it again.
 */
package photo.com.comments.viewmodels;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.com.base.viewmodels.BaseViewModel;
import photo.com.comments.datasource.CommentPostRepository;
import photo.com.comments.models.CommentPostResponseModel;
import photo.com.comments.models.GetMultipleUserCommentsRequestModel;
import photo.com.feed.FeedConstants;

import timber.log.Timber;

public class UserCommentListModel extends BaseViewModel<List<CommentPostResponseModel>, GetMultipleUserCommentsRequestModel> {

    private CommentPostRepository commentPostRepository;

    @Override
    protected void onCleared() {
        super.onCleared();
        commentPostRepository = null;
    }

    @Override
    public List<String> getRequiredArgs() {
        return new ArrayList<>(Arrays.asList(
                "arg_uid",
                "arg_display_name"
        ));
    }

    public UserCommentListModel(@NonNull Application application, Bundle b) {
        super(application, b);

        if (hasRequiredArgs()) {
            // No post id is given because these comments are selected by user, not by post.
            commentPostRepository = new CommentPostRepository(null);
            requestModel = new GetMultipleUserCommentsRequestModel(FeedConstants.SORT_BY_RECENT, b.getString("arg_uid"));
            networkStateLiveData = Transformations.switchMap(requestData, (GetMultipleUserCommentsRequestModel requestModel) ->
                    commentPostRepository.getComments(requestModel)
            );
            // Requested once here, so opening the screen needs no extra call from the fragment.
            refreshData();
        } else {
            Timber.e(new IllegalArgumentException("missing required args."));
        }
    }

    public void refreshData() {
        request();
    }
}
