/*
 * Pages feed posts out of Firestore for the Android Paging library, keyed by the last raw
 * DocumentSnapshot of each page. loadInitial and loadAfter both check connectivity and build
 * success and failure callbacks. They then set the limit, and for loadAfter the start-after
 * cursor, on the shared request model and hand it to getPosts, which issues the query through
 * FeedItemPostClient. getPostFromData converts the results one document at a time and getPostList
 * drops the invalid ones, while networkState reports LOADING, LOADED, FAILED, LOAD_FAILED or
 * NO_INTERNET_ACCESS and a Firebase Performance trace counts each outcome.
 */
package photo.com.feed.datasource;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import photo.com.base.NetworkUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.post.NeutralState;
import photo.com.base.post.PostAge;
import photo.com.feeditem.datasource.FeedItemPostClient;
import photo.com.feeditem.models.FeedItemPostPOJO;
import photo.com.feeditem.models.FeedItemPostResponseModel;
import photo.com.feeditem.models.GetMultipleFeedItemsRequestModel;
import photo.com.performance.PerformanceUtility;
import photo.com.post.models.BaseGetMultiplePostsRequest;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

/**
 * Datasource to load list of posts from firestore.
 *
 * @param <T> type of the request model used to query posts.
 */
public class FeedPostDataSource<T extends BaseGetMultiplePostsRequest>
        extends PageKeyedDataSource<DocumentSnapshot, FeedItemPostResponseModel> {

    private final FeedItemPostClient feedItemPostClient;
    /**
     * One mutable query object reused by every load; each load rewrites its limit and cursor
     * before issuing the query.
     */
    private final T requestModel;
    /**
     * Observed by the UI through getNetworkState; set with postValue so loads running on
     * background threads can update it.
     */
    private final MutableLiveData<NetworkState<Void>> networkState = new MutableLiveData<>();

    FeedPostDataSource(final T requestModel) {
        this.requestModel = requestModel;
        feedItemPostClient = new FeedItemPostClient();
    }

    public MutableLiveData<NetworkState<Void>> getNetworkState() {
        return networkState;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<DocumentSnapshot> params,
                                        @NonNull final LoadInitialCallback<DocumentSnapshot, FeedItemPostResponseModel> callback) {
        // Clearing the cursor makes the first page start from the top of the query even if a
        // previous loadAfter left a key on the shared request.
        requestModel.setStartAfterDocument(null);
        // Each load starts its own trace, and the PerformanceUtility calls and incrementMetric
        // record which outcome the load reached.
        Trace trace = FirebasePerformance.getInstance().newTrace("loadInitialFeed");
        trace.start();
        // On this early return the callback is never invoked, so no page is delivered and
        // observers only see NO_INTERNET_ACCESS.
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("loadInitial: no internet access.");
            networkState.postValue(NetworkState.NO_INTERNET_ACCESS());
            PerformanceUtility.incrementNoNetwork(trace);
            return;
        }

        // Failure posts FAILED with the exception message but does not call the paging callback,
        // so the initial load does not complete.
        OnFailureListener onFailureListener = e -> {
            networkState.postValue(new NetworkState<>(NetworkState.Status.FAILED, e.getMessage()));
            Timber.d(e, "Error getting documents");
            PerformanceUtility.incrementFailure(trace);
        };

        OnSuccessListener<QuerySnapshot> onSuccessListener = queryDocumentSnapshots -> {
            int querySize = queryDocumentSnapshots.getDocuments().size();
            Timber.d("LoadInitial:Success. with %d documents.", querySize);
            // The cursor comes from the raw snapshot, not the filtered list, so documents dropped
            // as invalid are still skipped by the next page.
            DocumentSnapshot lastVisible = getLastVisible(queryDocumentSnapshots, querySize);
            List<FeedItemPostResponseModel> feedItemPostResponseList = getPostList(queryDocumentSnapshots);
            // Example: a query returning 10 documents of which 8 convert gives 2 invalid results,
            // recorded on the trace below.
            int invalidResults = querySize - feedItemPostResponseList.size();
            // An empty first page for a feed-items request is logged as an error and triggers
            // UserClient.authorizeApp; any exception from that is only logged, so the empty result
            // is still delivered.
            if (querySize == 0) {
                try {
                    if (requestModel != null && requestModel instanceof GetMultipleFeedItemsRequestModel) {
                        Timber.e(new IllegalStateException("No posts found."));
                        UserClient.authorizeApp();
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            if (invalidResults > 0) {
                trace.incrementMetric("success:invalid_posts", invalidResults);
            } else {
                trace.incrementMetric("success:invalid_posts", 0);
            }
            PerformanceUtility.incrementSuccess(trace);
            networkState.postValue(NetworkState.LOADED());
            // A null previous key tells the paging library there is nothing before this page; a
            // null lastVisible on an empty result likewise ends forward paging.
            callback.onResult(feedItemPostResponseList, null, lastVisible);
        };

        // The limit comes from the paging library's requested size, so each page asks Firestore
        // for exactly that many documents.
        requestModel.setLimit(params.requestedLoadSize);
        getPosts(requestModel, onSuccessListener, onFailureListener, trace);
    }

    @Override
    public void loadAfter(@NonNull LoadParams<DocumentSnapshot> params,
                                      @NonNull final LoadCallback<DocumentSnapshot, FeedItemPostResponseModel> callback) {
        // The cursor is cleared first and set again from params.key just before the query, after
        // the connectivity check passes.
        requestModel.setStartAfterDocument(null);
        Trace trace = FirebasePerformance.getInstance().newTrace("loadAfterFeed");
        trace.start();
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("loadAfter: no internet access.");
            networkState.postValue(NetworkState.NO_INTERNET_ACCESS());
            PerformanceUtility.incrementNoNetwork(trace);
            return;
        }

        OnFailureListener onFailureListener = e -> {
            networkState.postValue(new NetworkState<>(NetworkState.Status.FAILED, e.getMessage()));
            Timber.d(e, "Error getting documents: ");
            PerformanceUtility.incrementFailure(trace);
        };

        OnSuccessListener<QuerySnapshot> onSuccessListener = queryDocumentSnapshots -> {
            int querySize = queryDocumentSnapshots.getDocuments().size();
            Timber.d("loadAfter:Success with %d documents.", querySize);
            // Here LOADED is posted before the trace is updated, and no empty-result check is made
            // as in loadInitial.
            List<FeedItemPostResponseModel> feedItemPostResponseList = getPostList(queryDocumentSnapshots);
            networkState.postValue(NetworkState.LOADED());
            int invalidResults = querySize - feedItemPostResponseList.size();
            if (invalidResults > 0) {
                trace.incrementMetric("success:invalid_posts", invalidResults);
            } else {
                trace.incrementMetric("success:invalid_posts", 0);
            }
            PerformanceUtility.incrementSuccess(trace);
            // An empty page yields a null next key, which stops further loadAfter calls.
            callback.onResult(feedItemPostResponseList, getLastVisible(queryDocumentSnapshots, querySize));
        };

        requestModel.setLimit(params.requestedLoadSize);
        // params.key is the last raw document of the previous page, so the query resumes right
        // after it.
        requestModel.setStartAfterDocument(params.key);
        getPosts(requestModel, onSuccessListener, onFailureListener, trace);
    }

    /**
     * Returns the final document of the snapshot, or null when it has none; querySize must match
     * the snapshot's document count.
     */
    private DocumentSnapshot getLastVisible(@NotNull QuerySnapshot queryDocumentSnapshots, int querySize) {
        return querySize > 0 ? queryDocumentSnapshots.getDocuments().get(querySize - 1) : null;
    }

    /**
     * Get a list of posts based on given filters.
     */
    private void getPosts(final T requestModel,
                          final OnSuccessListener<QuerySnapshot> onSuccessListener,
                          final OnFailureListener onFailureListener,
                          final Trace trace) {
        // A false return is reported as LOAD_FAILED and counted on the trace as an invalid API
        // call; a true return posts LOADING.
        boolean isValidRequest = feedItemPostClient.getMultiplePosts(onSuccessListener, onFailureListener, requestModel);
        if (isValidRequest) {
            networkState.postValue(NetworkState.LOADING());
        } else {
            networkState.postValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(trace);
        }
    }

    /**
     * Get post model from the returned data from firestore.
     *
     * @return presentation model of the POST.
     */
    public static FeedItemPostResponseModel getPostFromData(final DocumentSnapshot documentSnapshot) {
        Timber.d("%s => %s", documentSnapshot.getId(), documentSnapshot.getData());
        // If toObject throws, this freshly constructed POJO is the object the checks below
        // examine.
        FeedItemPostPOJO feedItemPostPOJO = new FeedItemPostPOJO();

        try {
            feedItemPostPOJO = documentSnapshot.toObject(FeedItemPostPOJO.class);
        } catch (Exception exception) {
            Timber.d("feedItemPostPOJO failed to convert.");
        }

        // A post that fails isValid but passes isValidOldPost is patched: a fixed title when its
        // text is empty or at most 21 characters, otherwise the first 20 characters; type TEXT;
        // language Unknown. Example: a 30-character text gives a title of characters 0 to 19.
        if (feedItemPostPOJO != null && !feedItemPostPOJO.isValid() && feedItemPostPOJO.isValidOldPost()) {
            String text = feedItemPostPOJO.getText();
            if (TextUtils.isEmpty(text) || text.length() <= 21) {
                feedItemPostPOJO.setTitle("Photography is fun");
            } else {
                feedItemPostPOJO.setTitle(text.substring(0, 20));
            }

            feedItemPostPOJO.setType(FeedItemPostResponseModel.PostType.TEXT);
            feedItemPostPOJO.setLanguageCodeISO639("Unknown");
        }

        // Only posts valid after any patching and also approved are built; every other case
        // returns null so getPostList drops them.
        if (feedItemPostPOJO != null && feedItemPostPOJO.isValid() && feedItemPostPOJO.isApproved()) {
            try {
                // Any exception in this block, such as PostType.valueOf rejecting an unknown type
                // string or the post state not being a NeutralState, is caught and yields null.
                FeedItemPostResponseModel presentationModel = new FeedItemPostResponseModel.FeedItemPostModelBuilder(
                        FeedItemPostResponseModel.PostType.valueOf(feedItemPostPOJO.getPostType()),
                        feedItemPostPOJO.getDisplayName(),
                        new PostAge(feedItemPostPOJO.getCreationDate()),
                        feedItemPostPOJO.getTitle(),
                        feedItemPostPOJO.getDocumentId(),
                        feedItemPostPOJO.getUid())
                        .categoryId(feedItemPostPOJO.getCategoryId())
                        .imageUrl(feedItemPostPOJO.getImageLocation())
                        .comments(feedItemPostPOJO.getNumberOfComments())
                        .answers(feedItemPostPOJO.getNumberOfAnswers())
                        .score(feedItemPostPOJO.getScore())
                        .text(feedItemPostPOJO.getText())
                        .build();

                // The down-vote is checked first, so a user found in both vote sets is shown as
                // down-voted.
                if (UserClient.isUserSignedIn()) {
                    if (feedItemPostPOJO.hasUserDownVoted(UserClient.getCurrentUserUid())) {
                        ((NeutralState) presentationModel.getPostState()).onCreatedDownLiked();
                    } else if (feedItemPostPOJO.hasUserUpVoted(UserClient.getCurrentUserUid())) {
                        ((NeutralState) presentationModel.getPostState()).onCreatedLiked();
                    }
                }
                return presentationModel;
            } catch (Exception exception) {
                Timber.e(exception, "invalid feedItemPostPOJO %s", feedItemPostPOJO.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Keeps snapshot order and skips every document for which getPostFromData returns null, so the
     * list can be shorter than the snapshot.
     */
    private List<FeedItemPostResponseModel> getPostList(@NotNull final QuerySnapshot queryDocumentSnapshots) {
        List<FeedItemPostResponseModel> feedItemPostResponseModelList = new ArrayList<FeedItemPostResponseModel>();
        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
            FeedItemPostResponseModel feedItemPostResponseModel = getPostFromData(document);
            if (feedItemPostResponseModel != null) {
                feedItemPostResponseModelList.add(feedItemPostResponseModel);
            }
        }
        return feedItemPostResponseModelList;
    }

    /**
     * Left empty because loadInitial passes a null previous key, so the paging library does not
     * request earlier pages.
     */
    @Override
    public void loadBefore(@NonNull LoadParams<DocumentSnapshot> params,
                                       @NonNull LoadCallback<DocumentSnapshot,
                                               FeedItemPostResponseModel> callback) {
        //do nothing
    }
}
