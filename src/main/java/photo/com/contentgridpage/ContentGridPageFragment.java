/*
 * One tab page of the home grid. It builds its view model from the fragment arguments, then passes
 * the model's buttons, sponsors, header flag and footer layout to ContentGridPageAdapter. A
 * GridLayoutManager lays the rows out, asking the adapter how many columns each position spans. A
 * banner ad is shown only for non-members. Header and footer taps return through onMoveNextPage,
 * which asks the parent tab fragment to move on.
 */
package photo.com.contentgridpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import photo.com.R;
import photo.com.base.view.BaseSimpleFragment;
import photo.com.base.viewmodels.ViewModelFactory;
import photo.com.contentgrid.ContentGridFragment;
import photo.com.customviews.CPAdView;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

/**
 * The Content Grid (aka home grid) is responsible for load buttons to access Content of the app.
 */

public class ContentGridPageFragment extends BaseSimpleFragment implements
    ContentGridPageAdapter.OnClickListener {


  private RecyclerView recyclerView;
  private ContentGridPageViewModel contentGridPageViewModel;

  public ContentGridPageFragment() {

  }

  @Override
  protected String getScreenName() {
    // Falls back to the bare prefix when no view model exists, which is the case before
    // onCreateView and after onDestroyView.
    return contentGridPageViewModel != null? contentGridPageViewModel.getScreenName(): "group-";
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View view = super.onCreateView(inflater, container, savedInstanceState);
    try {
      // If the base class produced no usable view, the error is logged and the fragment returns no
      // view.
      requireNonNullAndHandle(view);
    } catch (Exception e) {
      Timber.e(e);
      //Nothing else to do.
      return null;
    }
    ViewModelFactory viewModelFactory = new ViewModelFactory(requireActivity().getApplication(),
        getArguments());
    // The provider is scoped to this fragment, so it returns the existing view model, if there is
    // one, instead of building a new one from the factory.
    contentGridPageViewModel = new ViewModelProvider(this, viewModelFactory)
        .get(ContentGridPageViewModel.class);

    ContentGridPageAdapter contentGridPageAdapter = new ContentGridPageAdapter(
            contentGridPageViewModel.getData(), contentGridPageViewModel.getSponsors(), this,
        contentGridPageViewModel.isGridTopInfoAvailable(),
        contentGridPageViewModel.getFooter());
    // The column count is a resource; with 2 columns and a large-button span of 2, for example,
    // the large button fills its own row.
    int spanCount = getResources().getInteger(R.integer.home_grid_number_column);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
    CPAdView adView = view.findViewById(R.id.adView);
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {

        // Resolved on every layout pass, so spans always follow the adapter's current view types.
        return contentGridPageAdapter
            .getNumberSpanSize(position, getResources());
      }
    });

    recyclerView = Objects.requireNonNull(view).findViewById(R.id.homeButtonRecyclerView);
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.setAdapter(contentGridPageAdapter);
    // Disabling motion-event splitting keeps two fingers from tapping two buttons, and starting
    // two navigations, at once.
    recyclerView.setMotionEventSplittingEnabled(false);

    // Create an ad.
    if(!UserClient.isMember()) {
      adView.setMAdUnitId(contentGridPageViewModel.getAdUnitId());
      adView.setVisibility(View.VISIBLE);
    }else {
      adView.setVisibility(View.GONE);
    }


    return view;
  }


  @Override
  public int getLayoutId() {
    return R.layout.content_grid_recycler_layout;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (recyclerView != null) {
      // Detaching the adapter triggers its onDetachedFromRecyclerView, which releases the button
      // list along with this view.
      recyclerView.setAdapter(null);
    }
    recyclerView = null;
    //Release heavy view model.
    contentGridPageViewModel = null;
  }

  @Override
  public void onMoveNextPage() {
    // The cast relies on ContentGridFragment creating these pages on its child fragment manager;
    // the visibility check ignores taps while the parent is hidden.
    ContentGridFragment contentGridFragment = (ContentGridFragment) getParentFragment();
    if (contentGridFragment != null && contentGridFragment.isVisible()) {
      contentGridFragment.switchNextPage();
    }
  }
}
