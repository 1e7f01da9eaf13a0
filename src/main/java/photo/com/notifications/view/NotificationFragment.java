/*
 * Shows the signed-in user's notifications as a paged list and opens a post when a card is tapped.
 * constructView builds the adapter with this fragment as its click listener and feeds it each
 * PagedList the view model publishes. A click passes the post id and category id to the feed item
 * destination in a Bundle. onDestroyView drops the view references, because the fragment instance
 * can outlive its view.
 */
package photo.com.notifications.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.NavigationUtility;
import photo.com.base.model.Request;
import photo.com.base.view.BaseFragment;
import photo.com.notifications.models.NotificationResponse;
import photo.com.notifications.viewmodels.NotificationViewModel;

import timber.log.Timber;

/**
 * The signed-in user's notifications. Tapping one opens its post.
 */
public class NotificationFragment extends BaseFragment<Request, Void, NotificationViewModel>
        implements NotificationAdapter.OnClickListener {

    private RecyclerView recyclerView;

    @Override
    public View constructView(View rootView, Bundle savedInstanceState) {
        setActionBarTitle(R.string.notifications_title);
        final NotificationAdapter adapter = new NotificationAdapter(this);
        // Observing with the view's lifecycle stops updates when the view is destroyed and avoids
        // stacking observers when the view is recreated.
        viewModel.notificationList.observe(getViewLifecycleOwner(), adapter::submitList);
        recyclerView = rootView.findViewById(R.id.notification_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onNotificationClicked(NotificationResponse notification) {
        Timber.d("open post %s", notification.getPostId());
        final Bundle bundle = new Bundle();
        // The keys are plain strings here, so the destination that reads them must use exactly the
        // same ones.
        bundle.putString("arg_post_id", notification.getPostId());
        bundle.putInt("arg_category_id", notification.getCategoryId());
        NavigationUtility.navigate(this, R.id.action_global_feedItem, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Detaching the adapter and clearing the field drop references into the destroyed view
            // hierarchy while the fragment itself lives on.
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
    }

    @Override
    public Class<NotificationViewModel> getViewModelClass() {
        return NotificationViewModel.class;
    }

    @Override
    protected String getScreenName() {
        return AnalyticUtility.NOTIFICATIONS_SCREEN;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notifications;
    }
}
