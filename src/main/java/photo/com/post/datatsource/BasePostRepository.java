package photo.com.post.datatsource;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import photo.com.base.NetworkUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.model.CreatePostRequestModel;
import photo.com.base.model.VoteRequestModel;
import photo.com.post.models.UpdatePostRequestModel;

import timber.log.Timber;

/**
 * Operations shared by post repositories: editing the text and voting.
 *
 * @param <C> client for the post collection.
 * @param <T> request model for a new post.
 */
public abstract class BasePostRepository<C extends BasePostClient, T extends CreatePostRequestModel> {

    protected final C client;

    public BasePostRepository(final C client) {
        this.client = client;
    }

    /**
     * Store new text. Reports LOADING, then LOADED or LOAD_FAILED, or NO_INTERNET_ACCESS when
     * offline.
     */
    public LiveData<NetworkState<Void>> updatePost(final UpdatePostRequestModel requestModel) {
        MutableLiveData<NetworkState<Void>> updateResult = new MutableLiveData<>();
        if (requestModel == null || !requestModel.isValid()) {
            Timber.w(new IllegalArgumentException("updatePost:null items."));
            updateResult.postValue(NetworkState.LOAD_FAILED());
            return updateResult;
        }
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("updatePost:no internet.");
            updateResult.postValue(NetworkState.NO_INTERNET_ACCESS());
            return updateResult;
        }
        if (client.updatePost(requestModel,
                v -> updateResult.postValue(NetworkState.LOADED()),
                e -> {
                    Timber.w(e, "updatePost:failure");
                    updateResult.postValue(NetworkState.LOAD_FAILED());
                })) {
            updateResult.postValue(NetworkState.LOADING());
        } else {
            updateResult.postValue(NetworkState.LOAD_FAILED());
        }
        return updateResult;
    }

    /**
     * Store a vote. The screen has already shown it, so the outcome is only logged.
     */
    public void updateLikes(final VoteRequestModel voteRequestModel) {
        if (!client.updateLikes(voteRequestModel,
                v -> Timber.d("updateLikes:success."),
                e -> Timber.w(e, "updateLikes:failure"))) {
            Timber.w("updateLikes:not sent.");
        }
    }
}
