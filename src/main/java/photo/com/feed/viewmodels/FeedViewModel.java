/*
 * Drives a paged feed of posts: either a general feed filtered by sort order and category, or one
 * user's posts, chosen from the view model's arguments. The constructor builds the request model
 * first and hands it to a data-source factory. The factory's live data of data sources is switched
 * to network state, and the factory is wrapped in a paged list of 20-item pages. A sort change
 * mutates the request model, pushes it into the factory and invalidates the current data source so
 * a new one reloads. Likes and deletes go through the repository, and a finished delete can
 * trigger the same refresh.
 */
package photo.com.feed.viewmodels;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import java.util.List;
import java.util.Objects;

import photo.com.R;
import photo.com.base.datasource.NetworkState;
import photo.com.base.model.Request;
import photo.com.base.model.VoteRequestModel;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.content.lesson.LessonConstants;
import photo.com.feed.FeedConstants;
import photo.com.feed.datasource.FeedPostDataSource;
import photo.com.feed.datasource.FeedPostDataSourceFactory;
import photo.com.feeditem.datasource.FeedItemPostRepository;
import photo.com.feeditem.models.FeedItemPostResponseModel;
import photo.com.feeditem.models.GetMultipleFeedItemsRequestModel;
import photo.com.feeditem.models.GetMultipleUserFeedItemsRequestModel;
import photo.com.post.models.BaseGetMultiplePostsRequest;
import photo.com.post.models.PostRequestModel;

import timber.log.Timber;

public class FeedViewModel extends BaseViewModel<Void, Request> {
    public LiveData<PagedList<FeedItemPostResponseModel>> postList;
    /**
     * Set once in createRequestModel and stays null when hasRequiredArgs() is false. updateSortBy
     * changes it in place and passes it to the factory again.
     */
    private BaseGetMultiplePostsRequest getItemsRequestModel;
    private FeedItemPostRepository feedItemPostRepository;
    private FeedPostDataSourceFactory<BaseGetMultiplePostsRequest> feedPostDataSourceFactory;

    /**
     * Pages hold 20 items and the first load asks for 20. The next page is requested once the user
     * is within 20 items of the loaded end. With placeholders off, the list holds only loaded
     * items.
     */
    private static final boolean ENABLE_POST_PAGE_HOLDER = false;
    private static final int NUMBER_OF_POSTS_TO_GET = 20;
    private static final int NUMBER_OF_POSTS_TO_GET_IN_ADVANCE = 20;
    private static final int NUMBER_OF_POSTS_ON_FIRST_LOAD = 20;


    /**
     * Drops the repository, factory, list and request model once the view model is finished, so
     * none are held past its lifetime.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        getItemsRequestModel = null;
        postList = null;
        feedItemPostRepository = null;
        feedPostDataSourceFactory = null;
    }

    public FeedViewModel(Application application, Bundle args) {
        super(application, args);
        // Must run before the factory is created, because the factory takes the request model
        // built here.
        createRequestModel();
        feedItemPostRepository = new FeedItemPostRepository();
        PagedList.Config pagedListConfig =
                new PagedList.Config.Builder()
                        .setPageSize(NUMBER_OF_POSTS_TO_GET)
                        .setEnablePlaceholders(ENABLE_POST_PAGE_HOLDER)
                        .setPrefetchDistance(NUMBER_OF_POSTS_TO_GET_IN_ADVANCE)
                        .setInitialLoadSizeHint(NUMBER_OF_POSTS_ON_FIRST_LOAD)
                        .build();

        feedPostDataSourceFactory = new FeedPostDataSourceFactory<>(getItemsRequestModel);
        // Follows whichever data source the factory's live data currently holds, so network state
        // moves to the new source after each invalidation.
        networkStateLiveData = Transformations.switchMap(feedPostDataSourceFactory.getMutableLiveData(),
                FeedPostDataSource::getNetworkState);
        postList =
                new LivePagedListBuilder<>(feedPostDataSourceFactory,
                        pagedListConfig)
                        .build();
    }

    public boolean isProfile() {
        return getItemsRequestModel != null && (getItemsRequestModel instanceof GetMultipleUserFeedItemsRequestModel);
    }

    /**
     * With "arg_uid" present, the user feed is always sorted by recent, and "arg_sort_by" and
     * "arg_category_id" are ignored. Otherwise both fall back to defaults. For example, args
     * holding only arg_category_id = 3 give GetMultipleFeedItemsRequestModel(DEFAULT_SORT_BY, 3).
     */
    private void createRequestModel() {

        if (hasRequiredArgs()) {
            int sortBy = args.containsKey("arg_sort_by") ?
                    args.getInt("arg_sort_by") :
                    FeedConstants.DEFAULT_SORT_BY;
            if (!args.containsKey("arg_uid")) {
                int categoryId = args.containsKey("arg_category_id") ?
                        args.getInt("arg_category_id") :
                        LessonConstants.CATEGORY_ALL;

                getItemsRequestModel =
                        new GetMultipleFeedItemsRequestModel(sortBy, categoryId);
            }
            else {
                getItemsRequestModel = new GetMultipleUserFeedItemsRequestModel(FeedConstants.SORT_BY_RECENT,
                        args.getString("arg_uid"));
            }
        }
    }

    @Override
    public List<String> getRequiredArgs() {
        return null;
    }

    /**
     * Invalidating the current data source makes the LivePagedListBuilder's live data build a
     * fresh source from the factory and emit a new list. If no list has been emitted yet, the
     * NullPointerException is logged and nothing reloads.
     */
    public void refreshPosts() {
        try {
            Objects.requireNonNull(postList.getValue()).getDataSource().invalidate();
        }
        catch (NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * A null request is logged and ignored. Otherwise it is passed to the repository and no result
     * comes back here.
     */
    public void updateLike(VoteRequestModel voteRequestModel) {
        if (voteRequestModel == null) {
            Timber.e("updateLike:null voteRequestModel.");
            return;
        }
        Timber.d("updateLike: %s", voteRequestModel.toString());
        feedItemPostRepository.updateLikes(voteRequestModel);
    }

    /**
     * The order matters: the factory must hold the new sort before the invalidation, so the
     * rebuilt data source queries with it.
     */
    public void updateSortBy(int sortBy) {
        getItemsRequestModel.setSortBy(sortBy);
        feedPostDataSourceFactory.updateFilters(getItemsRequestModel);
        refreshPosts();
    }

    public boolean isTopSelected() {
        return getItemsRequestModel.getSortBy() == FeedConstants.SORT_BY_TOP;
    }

    public boolean isRecentSelected() {
        return getItemsRequestModel.getSortBy() == FeedConstants.SORT_BY_RECENT;
    }

    /**
     * "Popular" corresponds to SORT_BY_BEST.
     */
    public boolean isPopularSelected() {
        return getItemsRequestModel.getSortBy() == FeedConstants.SORT_BY_BEST;
    }

    public int getSortBy() {
        return getItemsRequestModel.getSortBy();
    }

    /**
     * Reads the category from the arguments, not from the request model. A profile feed without
     * that argument therefore reports CATEGORY_ALL.
     */
    public int getCategoryId() {
        if (args == null) {
            Timber.e(new IllegalStateException());
            return LessonConstants.CATEGORY_ALL;
        }

        return args.containsKey("arg_category_id") ?
                args.getInt("arg_category_id") :
                LessonConstants.CATEGORY_ALL;
    }

    /**
     * GONE only for a single user's feed. A null request model fails the instanceof test and gives
     * VISIBLE.
     */
    public int getActionButtonVisibility() {
        return getItemsRequestModel instanceof GetMultipleUserFeedItemsRequestModel ? View.GONE : View.VISIBLE;
    }

    /**
     * A general feed shows the home title for CATEGORY_ALL, otherwise the category's title from
     * contentDataMap, throwing if that map has no entry. Any other request model uses the
     * "arg_display_name" argument or the generic profile title.
     */
    public String getPageTitle() {
        if (getItemsRequestModel instanceof GetMultipleFeedItemsRequestModel) {
            return getCategoryId() == LessonConstants.CATEGORY_ALL ?
                    getApplication().getString(
                            R.string.home_feed) :
                    Objects.requireNonNull(LessonConstants.contentDataMap.get(getCategoryId())).getTitle();
        }
        else {
            return args != null && args.containsKey("arg_display_name") ? args.getString("arg_display_name") : getApplication().getString(R.string.user_profile_title);

        }
    }

    /**
     * For example, category 3 gives "feed-3", and a user feed gives "profile-feed".
     */
    public String getScreenName() {
        return isProfile() ? "profile-feed" : "feed-" + getCategoryId();
    }

    public void deletePost(PostRequestModel postRequestModel) {
        // Watched until the delete ends. Only a success reloads the list.
        LiveData<NetworkState<FeedItemPostResponseModel>> deleteResult =
                feedItemPostRepository.deletePost(postRequestModel);
        deleteResult.observeForever(new Observer<NetworkState<FeedItemPostResponseModel>>() {
            @Override
            public void onChanged(NetworkState<FeedItemPostResponseModel> networkState) {
                // Intermediate RUNNING states are skipped, and the observer stays attached.
                if (networkState.getStatus() == NetworkState.Status.RUNNING) return;
                // observeForever has no lifecycle owner, so the observer detaches itself on the
                // first final state.
                deleteResult.removeObserver(this);
                if (isComplete(networkState.getStatus())) refreshPosts();
            }
        });
    }
}
