package photo.com.feeditem.viewmodels;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Transformations;

import java.util.List;

import photo.com.base.viewmodels.BaseViewModel;
import photo.com.feeditem.datasource.FeedItemPostRepository;
import photo.com.post.models.UpdatePostRequestModel;

/**
 * Edits the text of a feed post.
 *
 * */
public class EditFeedItemPostViewModel extends BaseViewModel<Void, UpdatePostRequestModel> {
    FeedItemPostRepository feedItemPostRepository;

    @Override
    protected void onCleared() {
        super.onCleared();
        feedItemPostRepository = null;
    }

    public EditFeedItemPostViewModel(Application application, Bundle args) {
        super(application, args);

        feedItemPostRepository = new FeedItemPostRepository();
        // The lambda reads the field on each request rather than capturing the repository once.
        // Each savePost replaces requestModel and pushes it.
        networkStateLiveData = Transformations.switchMap(requestData, model -> feedItemPostRepository.updatePost(model));
    }

    /**
     * Update the post.
     *
     * @param text the current post text
     * @param postId the id of the current post
     * */
    public void savePost(final String text, final String postId) {
        requestModel = new UpdatePostRequestModel(postId, text);
        request();
    }

    @Override
    public List<String> getRequiredArgs() {
        // Editing needs no bundle keys. The post id and text arrive through savePost.
        return null;
    }
}
