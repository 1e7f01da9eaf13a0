/*
 * Builds the paged notification list for the user named by the uid argument, twenty items per
 * page. It also exposes the network state of whichever data source the factory most recently
 * published.
 */
package photo.com.notifications.viewmodels;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import java.util.Collections;
import java.util.List;

import photo.com.base.model.Request;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.notifications.datasource.NotificationsDataSource;
import photo.com.notifications.datasource.NotificationsDataSourceFactory;
import photo.com.notifications.models.GetNotificationsRequestModel;
import photo.com.notifications.models.NotificationResponse;

/**
 * Paged notifications of the user named by "arg_uid", newest first.
 */
public class NotificationViewModel extends BaseViewModel<Void, Request> {
    /**
     * Page size passed to LivePagedListBuilder; the default config loads three pages, 60 items, on
     * the first load.
     */
    private static final int NUMBER_OF_NOTIFICATIONS_TO_GET = 20;

    public LiveData<PagedList<NotificationResponse>> notificationList;

    public NotificationViewModel(Application application, Bundle args) {
        super(application, args);
        // A missing uid gives an invalid request model, which loads nothing and reports a failure.
        final NotificationsDataSourceFactory factory = new NotificationsDataSourceFactory(
                new GetNotificationsRequestModel(args != null ? args.getString("arg_uid") : null));
        // switchMap follows the latest data source, so after an invalidation the state comes from
        // the new source and not the old one.
        networkStateLiveData = Transformations.switchMap(factory.getMutableLiveData(),
                NotificationsDataSource::getNetworkState);
        notificationList = new LivePagedListBuilder<>(factory, NUMBER_OF_NOTIFICATIONS_TO_GET).build();
    }

    @Override
    public List<String> getRequiredArgs() {
        return Collections.singletonList("arg_uid");
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Dropping the field leaves no reference to the paged LiveData or its factory once the
        // model is cleared.
        notificationList = null;
    }
}
