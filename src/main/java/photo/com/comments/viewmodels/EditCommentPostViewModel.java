/*
 * Saves edited text for an existing comment. The constructor builds an UpdatePostRequestModel from
 * the comment id and current text in the arguments, adds the parent post id, and creates a
 * repository for that parent post. savePost replaces the text and starts the request, which
 * reaches repository.updatePost through a switchMap over requestData.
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
import photo.com.post.models.UpdatePostRequestModel;

import timber.log.Timber;

public class EditCommentPostViewModel extends BaseViewModel<Void, UpdatePostRequestModel> {

    private CommentPostRepository repository;

    @Override
    protected void onCleared() {
        super.onCleared();
        repository = null;
    }

    public EditCommentPostViewModel(@NonNull Application application, Bundle b) {
        super(application, b);

        if (!hasRequiredArgs()) {
            Timber.e(new IllegalArgumentException("missing args"));
        } else {
            // arg_post_id is the comment being edited and arg_parent_post_id the post that holds
            // it; the repository is keyed by the parent.
            requestModel = new UpdatePostRequestModel(
                    b.getString("arg_post_id"),
                    b.getString("arg_post_text"));
            requestModel.setParentPostId(b.getString("arg_parent_post_id"));
            repository = new CommentPostRepository(b.getString("arg_parent_post_id"));
        }

        networkStateLiveData = Transformations.switchMap(requestData, (UpdatePostRequestModel requestModel) ->
                repository.updatePost(requestModel)
        );
    }

    @Override
    public List<String> getRequiredArgs() {
        return new ArrayList<>(Arrays.asList(
                "arg_parent_post_id",
                "arg_post_id",
                "arg_post_text"
        ));
    }

    public void savePost(final String text) {
        requestModel.setText(text);
        request();
    }

    public String getPostText() {
        // Gives an empty string when the arguments were missing and no request model exists, so
        // the field is pre-filled with nothing.
        return requestModel != null ? requestModel.getText() : "";
    }
}
