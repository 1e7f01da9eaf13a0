/*
 * Builds a new NotificationsDataSource whenever the Paging library asks for one, and every source
 * it builds shares the same request model. Each new source is published through mutableLiveData,
 * so observers can reach the current source, for example to watch its network state.
 */
package photo.com.notifications.datasource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.google.firebase.firestore.DocumentSnapshot;

import photo.com.notifications.models.GetNotificationsRequestModel;
import photo.com.notifications.models.NotificationResponse;

public class NotificationsDataSourceFactory extends DataSource.Factory<DocumentSnapshot, NotificationResponse> {

    private final MutableLiveData<NotificationsDataSource> mutableLiveData = new MutableLiveData<>();
    private GetNotificationsRequestModel requestModel;

    public NotificationsDataSourceFactory(final GetNotificationsRequestModel requestModel) {
        this.requestModel = requestModel;
    }

    @Override
    public DataSource<DocumentSnapshot, NotificationResponse> create() {
        NotificationsDataSource notificationsDataSource = new NotificationsDataSource(requestModel);
        // postValue delivers the new source to observers later, on the main thread, not during
        // create().
        mutableLiveData.postValue(notificationsDataSource);
        return notificationsDataSource;
    }

    public MutableLiveData<NotificationsDataSource> getMutableLiveData() {
        return mutableLiveData;
    }
}
