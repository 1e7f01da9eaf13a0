/*
 * Hosts the feed list: builds a FeedAdapter from FeedViewModel state, passes it each paged list
 * the model publishes, and handles the adapter's tap callbacks. Likes and deletes go to the view
 * model, rules show a dialog, and sort opens the sort sheet. The floating button opens post
 * creation for the model's category. Swipe-to-refresh reloads posts through the model. The adapter
 * and list are released in onDestroyView.
 */
package photo.com.feed.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.NavigationUtility;
import photo.com.base.model.Request;
import photo.com.base.model.VoteRequestModel;
import photo.com.base.view.BaseFragment;
import photo.com.content.lesson.LessonConstants;
import photo.com.feed.viewmodels.FeedViewModel;
import photo.com.post.models.PostRequestModel;

import timber.log.Timber;

/**
 * Implements the adapter's listener, so this one object receives every header and card tap.
 */
public class FeedFragment extends BaseFragment<Request, Void, FeedViewModel> implements FeedAdapter.OnLikeButtonClickListener {

    private RecyclerView recyclerView;
    private FeedAdapter adapter;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setActionBarButtonsInvisible();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View constructView(View rootView, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.post_list);

        // Header controls appear only outside profile views, because hasHeader is the negation of
        // isProfile.
        adapter = new FeedAdapter(this, viewModel.getSortBy(), !viewModel.isProfile());
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so
        // later emissions do not reach the adapter nulled in onDestroyView.
        viewModel.postList.observe(getViewLifecycleOwner(), postList -> {
            try {
                // The sort is set before the list is submitted, so the header matches the sort
                // that produced this list. Any exception is logged rather than thrown from the
                // observer.
                adapter.setSortBy(viewModel.getSortBy());
                adapter.submitList(postList);
            } catch (Exception e) {
                Timber.e(e, "error on paged list observer");
            }
        });
        recyclerView.setAdapter(adapter);
        // With no item animator, diff updates are applied to rows without change animations.
        recyclerView.setItemAnimator(null);
        //recycler view options
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Disables split touches, so two list rows cannot be tapped at the same time.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setItemViewCacheSize(20);//number of viewholders to cache onscreen and offscreen.

        FloatingActionButton floatingActionButton = rootView.findViewById(R.id.floating_action_button);
        floatingActionButton.setOnClickListener(view -> {
            Bundle bundle = AnalyticUtility.getSelectContentMetric(AnalyticUtility.FEED_CREATE_BUTTON_ID,
                    AnalyticUtility.FEED_CREATE_BUTTON_NAME, AnalyticUtility.FEED_BUTTON_CT);
            AnalyticUtility.logButtonClick(view.getContext(), bundle);
            Bundle bundle2 = new Bundle();
            // The new post is scoped to the category currently shown.
            bundle2.putInt("arg_category_id", viewModel.getCategoryId());
            NavigationUtility.navigate(view, R.id.action_global_createPost, bundle2);

        });
        floatingActionButton.setVisibility(viewModel.getActionButtonVisibility());

        // Only the all-categories feed gets the centred title style.
        if (viewModel.getCategoryId() == LessonConstants.CATEGORY_ALL) {
            setActionBarStyle(R.style.ToolBarTitleTextTrash);
            setActionBarTextGravity(Gravity.CENTER_HORIZONTAL);
            setActionBarTitle(viewModel.getPageTitle());
        }
        return rootView;
    }

    @Override
    public Class<FeedViewModel> getViewModelClass() {
        return FeedViewModel.class;
    }

    @Override
    public void onSwipeListener() {
        viewModel.refreshPosts();
    }

    @Override
    protected String getScreenName() {
        // Falls back to a fixed name while the view model is still null.
        return viewModel != null ? viewModel.getScreenName() : "feed-";
    }

    @Override
    public void onLikeButtonClicked(final VoteRequestModel voteRequestModel) {
        Bundle bundleLike = AnalyticUtility.getSelectContentMetric(AnalyticUtility.FEED_LIKE_BUTTON_ID, AnalyticUtility.FEED_LIKE_BUTTON_NAME, AnalyticUtility.FEED_BUTTON_CT);
        AnalyticUtility.logButtonClick(getContext(), bundleLike);
        // The click is logged before the vote is handed to the view model.
        viewModel.updateLike(voteRequestModel);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter and detaches it from the list, so neither outlives the destroyed
        // view.
        adapter = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
    }

    @Override
    public void onRulesButtonClicked() {
        Bundle bundle = AnalyticUtility.getSelectContentMetric(AnalyticUtility.FEED_RULES_BUTTON_ID,
                AnalyticUtility.FEED_RULES_BUTTON_NAME, AnalyticUtility.FEED_BUTTON_CT);
        AnalyticUtility.logButtonClick(this.getContext(), bundle);
        showSingleAlertDialog(R.string.rules_title, R.string.rules_message, R.string.okay);
    }

    @Override
    public void onSortOptionsClicked() {
        Bundle bundle = AnalyticUtility.getSelectContentMetric(AnalyticUtility.FEED_SORT_BUTTON_ID,
                AnalyticUtility.FEED_SORT_BUTTON_NAME, AnalyticUtility.FEED_BUTTON_CT);
        AnalyticUtility.logButtonClick(this.getContext(), bundle);
        Bundle bundle2 = new Bundle();
        try {
            // The current destination id is passed so the sort sheet can find this destination's
            // back stack entry and the FeedViewModel scoped to it. A missing view or destination
            // throws here and is reported with a snackbar.
            bundle2.putInt("arg_parent_navigation_id", Objects.requireNonNull(Navigation.findNavController(requireView()).getCurrentDestination()).getId());
            Navigation.findNavController(requireView()).navigate(R.id.action_global_sortBy, bundle2);
        } catch (Exception e) {
            Timber.e(e, "onSortOptionsClicked no view.");
            showSnackBar(R.string.default_error_message);
        }
    }

    @Override
    public void onDeleteClicked(PostRequestModel postRequestModel) {
        viewModel.deletePost(postRequestModel);
    }

    @Override
    public int getEntry() {
        return R.id.content;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    public int getSwipeLayoutId() {
        return R.id.refreshView;
    }


}
