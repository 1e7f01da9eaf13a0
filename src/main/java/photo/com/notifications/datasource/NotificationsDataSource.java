/*
 * Feeds notifications to the Paging library page by page, keyed by the last DocumentSnapshot of
 * each page. loadInitial and loadAfter share one request model: each sets the model's limit and
 * start-after cursor, then asks NotificationClient to run the query. The success listener maps the
 * returned documents to typed responses and hands them to the paging callback, with the last raw
 * document as the key for the next page. Progress is published through networkState:
 * NO_INTERNET_ACCESS before any request, then LOADING or LOAD_FAILED when the query is started,
 * then LOADED or FAILED from the listeners. loadBefore delivers nothing, so pages only ever load
 * forward.
 */
package photo.com.notifications.datasource;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import photo.com.base.NetworkUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.notifications.models.GetNotificationsRequestModel;
import photo.com.notifications.models.NotificationAlsoCommentResponseModel;
import photo.com.notifications.models.NotificationCommentResponseModel;
import photo.com.notifications.models.NotificationLikeResponseModel;
import photo.com.notifications.models.NotificationPOJO;
import photo.com.notifications.models.NotificationResponse;

import timber.log.Timber;

public class NotificationsDataSource extends PageKeyedDataSource<DocumentSnapshot, NotificationResponse> {

    /**
     * It is updated with postValue, which may be called from any thread. Observers see the latest
     * value, and several quick posts may collapse into the last one.
     */
    private final MutableLiveData<NetworkState<Void>> networkState = new MutableLiveData<>();
    /**
     * Every load on this source mutates this shared model, changing its limit and cursor.
     */
    private final GetNotificationsRequestModel requestModel;

    NotificationsDataSource(final GetNotificationsRequestModel requestModel) {
        this.requestModel = requestModel;
    }

    public MutableLiveData<NetworkState<Void>> getNetworkState() {
        return networkState;
    }

    @Override
    public void loadInitial(@NonNull final LoadInitialParams<DocumentSnapshot> params,
                            @NonNull final LoadInitialCallback<DocumentSnapshot, NotificationResponse> callback) {

        // The cursor is cleared so the first page starts at the top of the collection, even if an
        // earlier loadAfter left a cursor set.
        requestModel.setStartAfterDocument(null);
        // When offline, the method returns without calling the callback, so no first page is
        // delivered from this source.
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("loadInitial: no internet access.");
            networkState.postValue(NetworkState.NO_INTERNET_ACCESS());
            return;
        }

        final OnFailureListener onFailureListener = e -> {
            networkState.postValue(new NetworkState<>(NetworkState.Status.FAILED, e.getMessage()));
            Timber.d(e, "Error getting documents");
        };

        final OnSuccessListener<QuerySnapshot> onSuccessListener = queryDocumentSnapshots -> {
            final int queryDocumentSnapshotsSize = queryDocumentSnapshots.getDocuments().size();
            Timber.d("LoadInitial:Success. with %d documents.", queryDocumentSnapshotsSize);
            // The key is null when the page is empty, which tells Paging that nothing comes after.
            DocumentSnapshot lastVisible = getLastVisible(queryDocumentSnapshots, queryDocumentSnapshotsSize);
            List<NotificationResponse> notificationList = getNotificationList(queryDocumentSnapshots);
            networkState.postValue(NetworkState.LOADED());
            // The previous-page key is always null, because there are no pages before the first
            // one.
            callback.onResult(notificationList, null, lastVisible);
        };

        requestModel.setLimit(params.requestedLoadSize);
        getNotifications(requestModel, onSuccessListener, onFailureListener);
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<DocumentSnapshot> params,
                          @NonNull final LoadCallback<DocumentSnapshot, NotificationResponse> callback) {

        // The cursor is cleared before the network check, so an offline return leaves it null. It
        // is only set again at the point just before the query is started.
        requestModel.setStartAfterDocument(null);
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("loadAfter: no internet access.");
            networkState.postValue(NetworkState.NO_INTERNET_ACCESS());
            return;
        }

        final OnFailureListener onFailureListener = e -> {
            networkState.postValue(new NetworkState<>(NetworkState.Status.FAILED, e.getMessage()));
            Timber.d(e, "Error getting documents: ");
        };

        final OnSuccessListener<QuerySnapshot> onSuccessListener = queryDocumentSnapshots -> {
            final int queryDocumentSnapshotsSize = queryDocumentSnapshots.getDocuments().size();
            Timber.d("loadAfter:Success with %d documents.", queryDocumentSnapshotsSize);

            List<NotificationResponse> notificationList = getNotificationList(queryDocumentSnapshots);
            networkState.postValue(NetworkState.LOADED());
            // For example, a page of 20 documents makes the 20th document the next key, and an
            // empty page gives null, which ends paging.
            callback.onResult(notificationList, getLastVisible(queryDocumentSnapshots, queryDocumentSnapshotsSize));

        };

        requestModel.setLimit(params.requestedLoadSize);
        // params.key is the last document of the previous page, so the query resumes right after
        // it.
        requestModel.setStartAfterDocument(params.key);
        getNotifications(requestModel, onSuccessListener, onFailureListener);
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<DocumentSnapshot> params,
                           @NonNull final LoadCallback<DocumentSnapshot, NotificationResponse> callback) {
    }

    /**
     * It uses the size the caller already computed and returns the last document, or null for an
     * empty result.
     */
    private DocumentSnapshot getLastVisible(QuerySnapshot queryDocumentSnapshots, int queryDocumentSnapshotsSize) {
        return (queryDocumentSnapshotsSize > 0) ? queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshotsSize - 1) : null;
    }

    private void getNotifications(final GetNotificationsRequestModel getNotificationsRequestModel,
                          final OnSuccessListener<QuerySnapshot> onSuccessListener,
                          final OnFailureListener onFailureListener) {
        // False means the model was invalid or a listener was missing, so no query ran and no
        // listener will fire.
        boolean result = NotificationClient.getNotifications(onSuccessListener, onFailureListener, getNotificationsRequestModel);
        if (result) {
            networkState.postValue(NetworkState.LOADING());
        } else {
            networkState.postValue(NetworkState.LOAD_FAILED());
        }
    }

    /**
     * Converts one document into a typed response. It returns null when toObject throws, when the
     * POJO or its type is missing, when the type is unknown, or when the built response fails
     * isValid. For example, type "like" with categoryId 0 builds a NotificationLikeResponseModel,
     * but isValid rejects it, so the result is null.
     */
    public static NotificationResponse getNotificationFromData(final DocumentSnapshot document) {
        Timber.d("%s => %s", document.getId(), document.getData());
        NotificationPOJO notificationPOJO = new NotificationPOJO();
        try {
            notificationPOJO = document.toObject(NotificationPOJO.class);
        } catch (Exception e) {
            Timber.d("notificationPOJO failed to convert.");
            return null;
        }
        if (notificationPOJO == null || TextUtils.isEmpty(notificationPOJO.getNotificationType())) {
            return null;
        }
        NotificationResponse notificationResponse;
        // The switch compares the type with String equality against the three constants on
        // NotificationPOJO.
        switch (notificationPOJO.getNotificationType()) {
            case NotificationPOJO.TYPE_ALSO_COMMENT:
                notificationResponse = new NotificationAlsoCommentResponseModel(notificationPOJO);
                break;
            case NotificationPOJO.TYPE_LIKE:
                notificationResponse = new NotificationLikeResponseModel(notificationPOJO);
                break;
            case NotificationPOJO.TYPE_COMMENT:
                notificationResponse = new NotificationCommentResponseModel(notificationPOJO);
                break;
            default:
                Timber.e("Notification type unrecognized");
                notificationResponse = null;
                break;
        }
        if (notificationResponse == null || !notificationResponse.isValid()) {
            return null;
        }
        return notificationResponse;
    }

    private List<NotificationResponse> getNotificationList(final QuerySnapshot queryDocumentSnapshots) {
        List<NotificationResponse> notificationList = new ArrayList<>();
        NotificationResponse response;
        // Null results are dropped, so a page can hold fewer items than documents read, while its
        // next key still comes from the last raw document.
        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
            response = getNotificationFromData(document);
            if (response != null) {
                notificationList.add(response);
            }
        }
        return notificationList;
    }
}
