/*
 * Builds FeedPostDataSource instances for the paging library from a request model it holds. Each
 * create call makes a fresh source with the current model and posts it to mutableLiveData, so
 * observers can follow the newest source, for example its network state. updateFilters swaps the
 * model used by later create calls, while a source already created keeps the model it was given.
 */
package photo.com.feed.datasource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.google.firebase.firestore.DocumentSnapshot;

import photo.com.feeditem.models.FeedItemPostResponseModel;
import photo.com.post.models.BaseGetMultiplePostsRequest;

public class FeedPostDataSourceFactory<T extends BaseGetMultiplePostsRequest> extends DataSource.Factory<DocumentSnapshot, FeedItemPostResponseModel> {

    private T requestModel;
    private final MutableLiveData<FeedPostDataSource<T>> mutableLiveData = new MutableLiveData<>();

    public FeedPostDataSourceFactory(final T requestModel) {
        this.requestModel = requestModel;
    }

    @Override
    public DataSource<DocumentSnapshot, FeedItemPostResponseModel> create() {
        FeedPostDataSource<T> feedPostDataSource = new FeedPostDataSource<>(requestModel);
        // postValue lets create run off the main thread; observers receive the new source
        // asynchronously.
        mutableLiveData.postValue(feedPostDataSource);
        return feedPostDataSource;
    }

    public MutableLiveData<FeedPostDataSource<T>> getMutableLiveData() {
        return mutableLiveData;
    }

    /**
     * Update given data fields.
     */
    public void updateFilters(final T requestModel) {
        this.requestModel = requestModel;
    }
}
