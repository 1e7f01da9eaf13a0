/*
 * Wraps a comment client bound to one parent post and turns its Firestore calls into network
 * states for the UI. Each operation starts a Firebase Performance trace, checks the request model
 * and then network availability. It records one outcome metric on each path: invalid input, no
 * network, failure or success. Reads and creates report through LiveData, which receives LOADING
 * once the call is started. Deletes report every state through a listener callback. Query results
 * are mapped by getPostList and getPostFromData, which drop unreadable, invalid or unapproved
 * comments.
 */
package photo.com.comments.datasource;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.List;

import photo.com.base.NetworkUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.post.NeutralState;
import photo.com.base.post.PostAge;
import photo.com.comments.models.CommentPostPOJO;
import photo.com.comments.models.CommentPostRequestModel;
import photo.com.comments.models.CommentPostResponseModel;
import photo.com.feed.FeedConstants;
import photo.com.performance.PerformanceUtility;
import photo.com.post.datatsource.BasePostRepository;
import photo.com.post.models.BaseGetMultiplePostsRequest;
import photo.com.post.models.PostRequestModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class CommentPostRepository extends BasePostRepository<CommentPostClient, CommentPostRequestModel> {


    /**
     * The parent post id ties every read and write of this repository to that post's comments
     * collection.
     */
    public CommentPostRepository(final String parentPostId) {
        super(new CommentPostClient(parentPostId));
    }

    /**
     * Delete document.
     *
     * @param requestModel request model.
     */
    public void deletePost(final PostRequestModel requestModel,
                           final CommentPostRepositoryListener commentPostRepositoryListener) {

        // The trace starts before validation, so invalid and offline requests are also counted on
        // it.
        Trace deletePostTrace = FirebasePerformance.getInstance().newTrace("deletePostComment");
        deletePostTrace.start();

        //invalid request model
        if (requestModel == null || !requestModel.isValid()) {
            Timber.w(new IllegalArgumentException("deletePost:null items."));
            commentPostRepositoryListener.onDeleteFinished(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(deletePostTrace);
            return;
        }

        Timber.d("deletePost:with id %s", requestModel.toString());

        //Internet access is bad
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("deletePost:no internet.");
            commentPostRepositoryListener.onDeleteFinished(NetworkState.NO_INTERNET_ACCESS());
            PerformanceUtility.incrementNoNetwork(deletePostTrace);
            return;
        }

        OnFailureListener failureListener = e -> {
            Timber.w(e, "deletePost:failure");
            commentPostRepositoryListener.onDeleteFinished(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementFailure(deletePostTrace);
        };

        OnSuccessListener<Void> successListener = aVoid -> {
            Timber.d("deletePost:success.");

            // Success carries LOADED status with a message rather than a comment list, so
            // listeners get no data in this state.
            commentPostRepositoryListener.onDeleteFinished(new NetworkState<>(NetworkState.LOADED.getStatus(), "CommentPostPOJO has been deleted."));

            //stop the performance trace
            PerformanceUtility.incrementSuccess(deletePostTrace);
        };

        //Make the call and if false it's invalid
        if (client.deletePostById(requestModel.getPostId(), failureListener, successListener)) {
            // LOADING is sent right after the delete is started. The success or failure callback
            // sends the final state later, so the listener is called twice for one started delete.
            commentPostRepositoryListener.onDeleteFinished(NetworkState.LOADING());

        } else {
            // deletePostById returns false for an empty id or missing listeners, and that is
            // reported like an invalid request.
            commentPostRepositoryListener.onDeleteFinished(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(deletePostTrace);
        }

    }


    /**
     * Get all posts or one post based on the request model.
     *
     * @param requestModel request model.
     * @param <T>          request model type.
     * @return Live data of post.
     */
    public <T extends BaseGetMultiplePostsRequest> LiveData<NetworkState<List<CommentPostResponseModel>>> getComments(final T requestModel) {

        // postValue is used throughout, so this method and its callbacks may post from any thread.
        MutableLiveData<NetworkState<List<CommentPostResponseModel>>> mutableLiveData = new MutableLiveData<>();

        Trace getCommentsTrace = FirebasePerformance.getInstance().newTrace("getComments");
        getCommentsTrace.start();

        if (requestModel == null || !requestModel.isValid()) {

            Timber.w(new IllegalArgumentException("getComments:null items."));
            mutableLiveData.postValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(getCommentsTrace);
            return mutableLiveData;
        }

        // Sort-by-best requests are cut to a single comment by changing the caller's own request
        // model, so the caller sees the new limit as well.
        if (requestModel.getSortBy() == FeedConstants.SORT_BY_BEST) {

            //limit the query to one element for this sort order
            requestModel.setLimit(1);
        }


        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("getComments: no internet access.");
            mutableLiveData.postValue(NetworkState.NO_INTERNET_ACCESS());
            PerformanceUtility.incrementNoNetwork(getCommentsTrace);
            return mutableLiveData;
        }

        OnFailureListener failureListener = e -> {
            mutableLiveData.postValue(new NetworkState<>(NetworkState.Status.FAILED, e.getMessage()));
            Timber.d(e, "getComments:error getting documents.");
            PerformanceUtility.incrementFailure(getCommentsTrace);
        };

        OnSuccessListener<QuerySnapshot> successListener = queryDocumentSnapshots -> {
            int total = queryDocumentSnapshots.getDocuments().size();
            Timber.d("getComments:Success. with %d documents.", total);

            List<CommentPostResponseModel> posts = getPostList(queryDocumentSnapshots);

            // Counts documents dropped by getPostList; for example, 10 documents with 7 usable
            // comments give 3. The zero increment in the else branch still records the metric when
            // nothing was dropped.
            int invalidDocuments = total - posts.size();
            if (invalidDocuments > 0) {
                getCommentsTrace.incrementMetric("success:invalid_documents", invalidDocuments);
            } else {
                getCommentsTrace.incrementMetric("success:invalid_documents", 0);
            }
            //stop the performance trace
            PerformanceUtility.incrementSuccess(getCommentsTrace);
            mutableLiveData.postValue(new NetworkState<>(NetworkState.LOADED, posts));

        };

        //Make the call and if false it's invalid
        if (client.getMultiplePosts(successListener, failureListener, requestModel)) {
            // LOADING is posted after the query has been started; the query callbacks post the
            // final state later.
            mutableLiveData.postValue(NetworkState.LOADING());

        } else {
            mutableLiveData.postValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(getCommentsTrace);
        }

        return mutableLiveData;
    }

    /**
     * Get the post list from the query snapshot of documents.
     *
     * @param documentSnapshots query snapshot of documents.
     * @return list of post items to display.
     */
    private List<CommentPostResponseModel> getPostList(final QuerySnapshot documentSnapshots) {

        List<CommentPostResponseModel> postList = new ArrayList<>();

        // Comments keep the query order, and documents for which getPostFromData returns null are
        // skipped.
        for (QueryDocumentSnapshot document : documentSnapshots) {

            CommentPostResponseModel post = getPostFromData(document);

            if (post != null) {
                postList.add(post);
            }
        }

        return postList;
    }

    /**
     * Convert a document snapshot to a CommentPostResponseModel.
     *
     * @param document   document snapshot.
     * @return the post in the model object, or null if it is invalid or not approved.
     */
    @Nullable
    private static CommentPostResponseModel getPostFromData(final DocumentSnapshot document) {

        Timber.d("%s => %s", document.getId(), document.getData());

        // If conversion throws, this empty instance is kept and judged by the same validity check
        // below.
        CommentPostPOJO commentPostPOJO = new CommentPostPOJO();
        try {
            commentPostPOJO = document.toObject(CommentPostPOJO.class);
        } catch (Exception e) {
            Timber.d("feedItemPostPOJO failed to convert.");
        }

        // Null here tells getPostList to skip the document, covering null conversion, invalid
        // content and comments that are not approved.
        if (commentPostPOJO == null || !commentPostPOJO.isValid() || !commentPostPOJO.isApproved()) {
            return null;
        }

        try {
            //convert to the model object
            CommentPostResponseModel commentPostResponseModel = new CommentPostResponseModel
                    .CommentPostModelBuilder(commentPostPOJO.getDisplayName(),
                    new PostAge(commentPostPOJO.getCreationDate()),
                    commentPostPOJO.getDocumentId(),
                    commentPostPOJO.getUid(),
                    commentPostPOJO.getParentPostId(),
                    commentPostPOJO.getText(),
                    commentPostPOJO.getCategoryId())
                    .score(commentPostPOJO.getScore())
                    .parentPostTitle(commentPostPOJO.getParentPostTitle())
                    .build();

            //check if the user is signed in and has up voted or down voted the post.
            if (UserClient.isUserSignedIn()) {

                // The down vote is checked first, so a user found in both vote lists is shown as
                // down voted. The cast expects a freshly built response model to start in
                // NeutralState. Any exception in this block, including a failed cast, drops the
                // comment by returning null.
                if (commentPostPOJO.hasUserDownVoted(UserClient.getCurrentUserUid())) {
                    ((NeutralState) commentPostResponseModel.getPostState()).onCreatedDownLiked();
                } else {

                    if (commentPostPOJO.hasUserUpVoted(UserClient.getCurrentUserUid())) {
                        ((NeutralState) commentPostResponseModel.getPostState()).onCreatedLiked();
                    }
                }
            }
            return commentPostResponseModel;
        } catch (Exception e) {
            Timber.e(e, "invalid commentPostPOJO %s", commentPostPOJO.toString());
            return null;
        }
    }

    /**
     * Send request to firebase.
     *
     * @param commentPostRequestModel model object.
     * @return live data of the network state of the request.
     */
    public LiveData<NetworkState<Void>> createPost(final CommentPostRequestModel commentPostRequestModel) {

        // setValue is used here and in the task listeners, so createPost must be called on the
        // main thread, where Task listeners without an executor also run.
        MutableLiveData<NetworkState<Void>> mutableLiveData = new MutableLiveData();

        Trace createPostTrace = FirebasePerformance.getInstance().newTrace("createPostComment");
        createPostTrace.start();

        if (commentPostRequestModel == null || !commentPostRequestModel.isValid()) {
            Timber.e("createPost:items are null");
            mutableLiveData.setValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(createPostTrace);
            return mutableLiveData;
        }

        Timber.d("createPost:with post %s", commentPostRequestModel.toString());

        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("createPost:no internet.");
            mutableLiveData.setValue(NetworkState.NO_INTERNET_ACCESS());
            PerformanceUtility.incrementNoNetwork(createPostTrace);
            return mutableLiveData;
        }

        OnSuccessListener<Void> successListener = aVoid -> {
            Timber.d("createPost:success.");
            mutableLiveData.setValue(NetworkState.LOADED());

            //stop the performance trace
            PerformanceUtility.incrementSuccess(createPostTrace);
        };

        OnFailureListener failureListener = e -> {
            Timber.d(e, "createPost:failed.");

            mutableLiveData.setValue(NetworkState.LOAD_FAILED());

            //stop the performance trace
            PerformanceUtility.incrementFailure(createPostTrace);
        };

        CommentPostPOJO commentPostPOJO = new CommentPostPOJO();

        //build the POJO to upload
        if (!commentPostPOJO.createPostFromRequestModel(commentPostRequestModel)) {
            Timber.d("createPost:post invalid.");
            mutableLiveData.setValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(createPostTrace);
            return mutableLiveData;
        }

        //Make the call and if null its invalid
        if (client.addComment(commentPostPOJO, failureListener, successListener) == null) {
            Timber.d("createPost:post invalid.");
            mutableLiveData.setValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(createPostTrace);
        } else {
            mutableLiveData.setValue(NetworkState.LOADING());
        }

        return mutableLiveData;
    }


    /**
     * Callback for deletePost. It receives LOADING followed by a LOADED or LOAD_FAILED result, or
     * a single LOAD_FAILED or NO_INTERNET_ACCESS when the delete is never started.
     */
    public interface CommentPostRepositoryListener {

        /**
         * Delete has finished and a network state object value is ready.
         *
         * @param networkState network state.
         */
        void onDeleteFinished(final NetworkState<List<CommentPostResponseModel>> networkState);
    }
}
