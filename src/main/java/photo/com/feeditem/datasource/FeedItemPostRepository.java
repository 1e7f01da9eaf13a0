/*
 * Reads, deletes and writes feed posts in Firestore. Each call returns a LiveData of NetworkState,
 * set at once to failed, no-internet or loading, and updated later from Firestore callbacks.
 * Checks run in a fixed order: request validity, then network availability, then the client call,
 * where a false or null return marks the request as rejected. Each call times itself with a
 * Firebase Performance trace and records its outcome through PerformanceUtility. createPost
 * uploads an attached image on a background thread before adding the post document.
 */
package photo.com.feeditem.datasource;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.Objects;
import java.util.UUID;

import photo.com.base.ImageUtility;
import photo.com.base.NetworkUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.feed.datasource.FeedPostDataSource;
import photo.com.feeditem.models.FeedItemPostPOJO;
import photo.com.feeditem.models.FeedItemPostResponseModel;
import photo.com.performance.PerformanceUtility;
import photo.com.post.datatsource.BasePostRepository;
import photo.com.post.models.BaseCreateFeedPostRequestModel;
import photo.com.post.models.PostRequestModel;

import timber.log.Timber;

public class FeedItemPostRepository extends BasePostRepository<FeedItemPostClient, BaseCreateFeedPostRequestModel> {
    public FeedItemPostRepository() {
        super(new FeedItemPostClient());
    }

    /**
     * getPost and deletePost use postValue throughout, so they can be called from any thread.
     */
    public LiveData<NetworkState<FeedItemPostResponseModel>> getPost(
            PostRequestModel postRequestModel
    ) {
        MutableLiveData<NetworkState<FeedItemPostResponseModel>> getPostResult = new MutableLiveData<>();
        Trace getPostTrace = FirebasePerformance.getInstance().newTrace("getPostFeed");
        getPostTrace.start();

        // A null or invalid request fails at once, without any Firestore call.
        if (postRequestModel == null || !postRequestModel.isValid()) {
            Timber.w(new IllegalArgumentException("getPost:" + "null items."));
            getPostResult.postValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(getPostTrace);
            return getPostResult;
        }
        Timber.d("getPost:" + "with id %s", postRequestModel.toString());

        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("getPost:" + "no internet.");
            getPostResult.postValue(NetworkState.NO_INTERNET_ACCESS());
            PerformanceUtility.incrementNoNetwork(getPostTrace);
            return getPostResult;
        }

        // Also reused below when the snapshot exists as a result but holds no document.
        OnFailureListener onFailureListener = e -> {
            Timber.w(e, "getPost:" + "failure");
            getPostResult.postValue(NetworkState.LOAD_FAILED());
            if (getPostTrace != null) {
                PerformanceUtility.incrementFailure(getPostTrace);
            }
        };

        OnSuccessListener<DocumentSnapshot> onSuccessListener = (DocumentSnapshot documentSnapshot) -> {
            Timber.d("getPost:" + "success" + ".");
            // A missing document is reported as a failure. The no_document metric is set to 1 and
            // the trace stopped before the shared failure listener posts LOAD_FAILED.
            if (!documentSnapshot.exists()) {
                getPostTrace.incrementMetric(
                        "success:no_document",
                        1
                );
                getPostTrace.stop();
                onFailureListener.onFailure(new IllegalArgumentException());
                return;
            }
            // Adding 0 keeps the metric on the trace, so each successful read reports both
            // counters.
            getPostTrace.incrementMetric(
                    "success:no_document",
                    0
            );
            // A null result from getPostFromData is treated as an invalid document and handled
            // after this branch.
            FeedItemPostResponseModel feedItemPostResponseModel = FeedPostDataSource.getPostFromData(
                    documentSnapshot
            );
            if (feedItemPostResponseModel != null) {
                getPostResult.postValue(new NetworkState<>(
                        NetworkState.LOADED,
                        feedItemPostResponseModel
                ));
                getPostTrace.incrementMetric(
                        "success:invalid_document",
                        0
                );
                PerformanceUtility.incrementSuccess(getPostTrace);
                return;
            }
            Timber.d("getPost:" + "invalid post.");
            getPostResult.postValue(NetworkState.LOAD_FAILED());
            getPostTrace.incrementMetric(
                    "success:invalid_document",
                    1
            );
            getPostTrace.stop();
        };

        // The client returns false when it does not start the read. The state is then LOAD_FAILED
        // rather than LOADING.
        if (!client.getPostById(
                postRequestModel,
                onSuccessListener,
                onFailureListener
        )) {
            getPostResult.postValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(getPostTrace);
            return getPostResult;
        }
        getPostResult.postValue(NetworkState.LOADING());
        return getPostResult;
    }

    public LiveData<NetworkState<FeedItemPostResponseModel>> deletePost(PostRequestModel postRequestModel) {
        MutableLiveData<NetworkState<FeedItemPostResponseModel>> deleteResult = new MutableLiveData<>();
        Trace deletePostTrace = FirebasePerformance.getInstance().newTrace("deletePostGeneric");
        deletePostTrace.start();

        if (postRequestModel == null || !postRequestModel.isValid()) {
            Timber.w(new IllegalArgumentException(), "deletePost:" + "null items.");
            deleteResult.postValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(deletePostTrace);
            return deleteResult;
        }
        Timber.d("deletePost:" + "with id %s", postRequestModel.toString());

        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("deletePost:" + "no internet.");
            deleteResult.postValue(NetworkState.NO_INTERNET_ACCESS());
            PerformanceUtility.incrementNoNetwork(deletePostTrace);
            return deleteResult;
        }

        OnFailureListener onFailureListener = e -> {
            Timber.w(e, "deletePost:" + "failure");
            PerformanceUtility.incrementFailure(deletePostTrace);
            deleteResult.postValue(NetworkState.LOAD_FAILED());
        };

        // Success carries the LOADED status with a text message instead of a response model.
        OnSuccessListener<Void> onSuccessListener = (Void v) -> {
            Timber.d("deletePost:" + "success" + ".");
            PerformanceUtility.incrementSuccess(deletePostTrace);
            deleteResult.postValue(new NetworkState<>(
                    NetworkState.LOADED.getStatus(),
                    "Post has been deleted."
            ));
        };

        // Only the post id is passed, and this client call takes the failure listener before the
        // success listener.
        if (!client.deletePostById(
                postRequestModel.getPostId(),
                onFailureListener,
                onSuccessListener
        )) {
            PerformanceUtility.incrementInvalidApi(deletePostTrace);
            deleteResult.postValue(NetworkState.LOAD_FAILED());
            return deleteResult;
        }
        deleteResult.postValue(NetworkState.LOADING());
        return deleteResult;
    }

    /**
     * The early paths and the listeners use setValue, which LiveData only allows on the main
     * thread, so this must be called from there. myTrace is stopped on every return, even while
     * the image upload is still running. createPostFeedTrace records the outcome.
     */
    public LiveData<NetworkState<Void>> createPost(
            final BaseCreateFeedPostRequestModel baseFeedPostRequestModel) {
        Trace myTrace = FirebasePerformance.startTrace("createPostFeedItem");
        MutableLiveData<NetworkState<Void>> writeResult = new MutableLiveData<>();
        Trace createPostFeedTrace = FirebasePerformance.getInstance().newTrace("createPostFeed");
        createPostFeedTrace.start();
        if (baseFeedPostRequestModel == null || !baseFeedPostRequestModel.isValid()) {
            Timber.e("createPost:" + "items are null");
            writeResult.setValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(createPostFeedTrace);
            myTrace.stop();
            return writeResult;
        }
        Timber.d("createPost:" + "with feedItemPostPOJO %s",
                baseFeedPostRequestModel.toString());
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("createPost:" + "no internet.");
            writeResult.setValue(NetworkState.NO_INTERNET_ACCESS());
            PerformanceUtility.incrementNoNetwork(createPostFeedTrace);
            myTrace.stop();
            return writeResult;
        }
        // Called once the post document is added, in both the image and the no-image paths.
        OnSuccessListener<DocumentReference> onDocumentSuccessListener = documentReference -> {
            Timber.d("createPost:" + "success" + ".");
            writeResult.setValue(NetworkState.LOADED());
            PerformanceUtility.incrementSuccess(createPostFeedTrace);
        };

        OnFailureListener onDocumentFailureListener = e -> {
            Timber.d(e, "createPost:" + "failed.");
            writeResult.setValue(NetworkState.LOAD_FAILED());
            if (createPostFeedTrace != null) {
                PerformanceUtility.incrementFailure(createPostFeedTrace);
            }
        };

        // A request that cannot be turned into a post document fails before any network write.
        FeedItemPostPOJO feedItemPostPOJO = new FeedItemPostPOJO();
        if (!feedItemPostPOJO.createPostFromRequestModel(baseFeedPostRequestModel)) {
            writeResult.setValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(createPostFeedTrace);
            Timber.w(new IllegalArgumentException("Failed to create post from request model."));
            myTrace.stop();
            return writeResult;
        }
        // Without an image, the post is added directly. A null task from addPost means the client
        // rejected the document.
        if (baseFeedPostRequestModel.getImageUri() == null) {
            if (client.addPost(feedItemPostPOJO, onDocumentFailureListener,
                    onDocumentSuccessListener
            ) == null) {
                Timber.d("createPost:" + "feedItemPostPOJO invalid.");
                writeResult.setValue(NetworkState.LOAD_FAILED());
                PerformanceUtility.incrementInvalidApi(createPostFeedTrace);
            }
            else {
                writeResult.setValue(NetworkState.LOADING());
            }
            myTrace.stop();
            return writeResult;
        }
        // LOADING is set before the upload thread starts, because every later update comes from
        // callbacks or that thread.
        writeResult.setValue(NetworkState.LOADING());
        // The image is stored under "<uid>/<random UUID>", and the same UUID is kept on the post
        // as its image name.
        String randomImageKey = UUID.randomUUID().toString();
        feedItemPostPOJO.setImageName(randomImageKey);
        String imageLocation =
                baseFeedPostRequestModel.getUID() + "/" + randomImageKey;

        // Upload the image first, then add the post with the image's download URL.
        Runnable myRunnable = () -> {
            try {
                // If postImage returns null, requireNonNull throws. The catch below then reports
                // LOAD_FAILED.
                Objects.requireNonNull(ImageUtility.postImage(imageLocation,
                        baseFeedPostRequestModel.getImage()
                ))
                        .continueWithTask(
                                task -> {
                                    // Only with a successful upload and a non-null result is the
                                    // result's string form stored as the image location before the
                                    // document is added.
                                    if (task.isSuccessful() && task.getResult() != null) {
                                        createPostFeedTrace.incrementMetric(
                                                "failure:no_url",
                                                0
                                        );
                                        feedItemPostPOJO.setImageLocation(
                                                task.getResult().toString());
                                        Task<DocumentReference> documentReferenceTask =
                                                client.addPost(feedItemPostPOJO,
                                                        onDocumentFailureListener,
                                                        onDocumentSuccessListener
                                                );
                                        if (documentReferenceTask == null) {
                                            Timber.d("createPost:" + "feedItemPostPOJO invalid.");
                                            writeResult.setValue(NetworkState.LOAD_FAILED());
                                            PerformanceUtility.incrementInvalidApi(createPostFeedTrace);
                                        }
                                        return documentReferenceTask;

                                    }
                                    // The URL step failed. no_url is set to 1 and the trace
                                    // stopped. The task's exception, or a substitute ABORTED one,
                                    // goes to the failure listener. It is then rethrown so the
                                    // continuation's task fails too.
                                    Timber.d("getting url failed.");
                                    createPostFeedTrace.incrementMetric("failure:no_url",
                                            1);
                                    createPostFeedTrace.stop();
                                    Exception exception = task.getException();
                                    if (exception == null) {
                                        exception =
                                                new FirebaseFirestoreException("Failed to get image url.",
                                                        FirebaseFirestoreException.Code.ABORTED
                                                );
                                    }
                                    onDocumentFailureListener.onFailure(exception);
                                    throw exception;
                                });
            }
            catch (Exception e) {
                // This only catches errors raised while starting the upload on this thread.
                // postValue is used because setValue is not allowed off the main thread.
                Timber.e(e);
                writeResult.postValue(NetworkState.LOAD_FAILED());
                PerformanceUtility.incrementInvalidApi(createPostFeedTrace);
            }
        };

        // The upload is started off the calling thread, and the method returns the LOADING result
        // at once.
        new Thread(myRunnable).start();
        myTrace.stop();
        return writeResult;
    }
}
