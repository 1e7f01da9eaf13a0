/*
 * Bottom sheet for choosing the feed sort: recent, top or popular. It finds the FeedViewModel
 * scoped to the caller's back stack entry, whose id arrives in "arg_parent_navigation_id", and
 * marks the option the model reports as selected. A new choice updates the model's sort, logs
 * analytics, dismisses the sheet and navigates up. If the controller or the entry cannot be found,
 * the sheet presses back and returns no view.
 */
package photo.com.feed.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.NavigationUtility;
import photo.com.feed.FeedConstants;
import photo.com.feed.viewmodels.FeedViewModel;

import timber.log.Timber;

public class FeedSortByBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set in onCreateView. Click handling needs it to be non-null, which holds whenever a view was
     * returned.
     */
    private FeedViewModel viewModel;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Stays 0 without arguments. getBackStackEntry throws when no back stack entry has the
        // given id, and that is caught below.
        int parent_navigation_id = 0;
        View v =
                inflater.inflate(R.layout.feed_sortby_bottom_sheet, container, false);
        if (getArguments() != null) {
            parent_navigation_id = getArguments().getInt("arg_parent_navigation_id");
        }
        // Without a controller the view model cannot be found, so the sheet backs out and returns
        // a null view.
        NavController navigationController = NavigationUtility.getNavigationController(getActivity());
        if (navigationController == null) {
            try {
                requireActivity().onBackPressed();
            } catch (Exception e) {
                Timber.e(e);
            }
            return null;
        } else {
            try {
                NavBackStackEntry navBackStackEntry = navigationController.getBackStackEntry(parent_navigation_id);
                // The model is scoped to the parent destination's entry, so the sort chosen here
                // is written to the model owned by that entry rather than to a new one for this
                // sheet.
                viewModel = new ViewModelProvider(navBackStackEntry).get(FeedViewModel.class);
            } catch (Exception e) {
                Timber.e(e);
                requireActivity().onBackPressed();
                return null;
            }
        }
        TextView sortByRecent = v.findViewById(R.id.select_recent);
        TextView sortByTop = v.findViewById(R.id.select_top);
        TextView sortByPopular = v.findViewById(R.id.select_popular);
        sortByRecent.setOnClickListener(this);
        sortByTop.setOnClickListener(this);
        sortByPopular.setOnClickListener(this);

        // The selection flags come from the view model, and the setSelected calls that follow
        // style each option from its flag.
        sortByTop.setSelected(viewModel.isTopSelected());
        sortByRecent.setSelected(viewModel.isRecentSelected());
        sortByPopular.setSelected(viewModel.isPopularSelected());
        setSelected(sortByTop);
        setSelected(sortByRecent);
        setSelected(sortByPopular);
        return v;
    }

    private void setSelected(TextView option) {
        // Selected options get a trailing check mark and blue text; the others lose it and turn
        // grey. In both cases the option's first existing compound drawable is kept.
        if ((option.isSelected())) {
            setViewSelected(option);
        } else {
            setViewUnSelected(option);
        }
    }

    private void setViewSelected(TextView option) {
        try {
            // A failure here is only logged as a warning, leaving the option unstyled.
            option.setCompoundDrawablesRelativeWithIntrinsicBounds(option.getCompoundDrawables()[0], null,
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_black_24dp, null), null);
            option.setTextColor(getResources().getColor(R.color.blue_select));
        } catch (Exception e) {
            Timber.w("error finding drawable.");
        }
    }

    private void setViewUnSelected(TextView option) {
        option.setCompoundDrawablesRelativeWithIntrinsicBounds(option.getCompoundDrawables()[0], null, null, null);
        option.setTextColor(getResources().getColor(R.color.grey));
    }

    @Override
    public void onClick(View v) {
        // Tapping the current sort only closes the sheet, with no model update and no analytics.
        if (v.isSelected()) {
            //do nothing just close
            dismiss();
            return;
        }
        Bundle bundle = AnalyticUtility.getSelectContentMetric(0, "default", AnalyticUtility.FEED_SORT_BY_CT);
        // There is no default case: an unknown id keeps the fallback bundle and changes nothing in
        // the model.
        switch (v.getId()) {
            case R.id.select_popular:
                bundle = AnalyticUtility.getSelectContentMetric(AnalyticUtility.SORT_BY_HOT_BUTTON_ID, AnalyticUtility.SORT_BY_HOT_BUTTON_NAME, AnalyticUtility.FEED_SORT_BY_CT);
                viewModel.updateSortBy(FeedConstants.SORT_BY_BEST);
                break;
            case R.id.select_recent:
                bundle = AnalyticUtility.getSelectContentMetric(AnalyticUtility.SORT_BY_NEW_BUTTON_ID, AnalyticUtility.SORT_BY_NEW_BUTTON_NAME, AnalyticUtility.FEED_SORT_BY_CT);
                viewModel.updateSortBy(FeedConstants.SORT_BY_RECENT);
                break;
            case R.id.select_top:
                bundle = AnalyticUtility.getSelectContentMetric(AnalyticUtility.SORT_BY_TOP_BUTTON_ID, AnalyticUtility.SORT_BY_TOP_BUTTON_NAME, AnalyticUtility.FEED_SORT_BY_CT);
                viewModel.updateSortBy(FeedConstants.SORT_BY_TOP);
                break;
        }
        Context context = v.getContext();
        AnalyticUtility.logButtonClick(context, bundle);
        dismiss();
        // After the sheet is dismissed, navigateUp returns to the parent screen.
        NavigationUtility.navigateUp(this);

    }

}
