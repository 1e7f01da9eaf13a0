/*
 * Hosts the tabbed screen for one content category. onCreate reads the category id from the
 * "arg_category_id" argument, onViewCreated titles the action bar from the matching entry in
 * LessonConstants.contentDataMap, and getFragmentStateAdapter passes the same id to a
 * ContentPagerAdapter built on the child fragment manager. The remaining overrides only supply tab
 * icons, tab titles, scrollable tab mode and toolbar styling to BaseTabsFragment. A missing
 * argument or an unknown id is logged, not thrown, and the screen carries on with id 0 or the
 * default title.
 */
package photo.com.content;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;

import photo.com.R;
import photo.com.base.view.BaseTabsFragment;
import photo.com.content.lesson.LessonConstants;

import timber.log.Timber;

public class ContentFragment extends BaseTabsFragment {
    /**
     * Stays 0 when the argument is missing; onCreate sets it, and the Android lifecycle runs
     * onCreate before onViewCreated reads it.
     */
    private int categoryId = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An id with no model falls back to the default title string and logs an exception instead
        // of crashing the screen.
        if (LessonConstants.contentDataMap.containsKey(categoryId)) {
            setActionBarTitle(LessonConstants.contentDataMap.get(categoryId).getTitle());
        } else {
            setActionBarTitle(R.string.action_bar_default_title);
            Timber.e(new IllegalArgumentException());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setActionBarButtonsInvisible();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("arg_category_id")) {
            categoryId = bundle.getInt("arg_category_id");
        } else {
            Timber.e(new IllegalArgumentException("error missing args"));
        }
    }

    @Override
    protected boolean getInlineLabel() {
        return false;
    }

    @Override
    public FragmentStatePagerAdapter getFragmentStateAdapter() {
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than the activity.
        final FragmentManager fragmentManager = getChildFragmentManager();
        return new ContentPagerAdapter(fragmentManager, categoryId);
    }

    @Override
    public int getTabIconArray() {
        return R.array.content_icons;
    }

    @Override
    public int getTabsStringArrayId() {
        return R.array.content_tab_titles;
    }

    @Override
    public int getTabLayoutMode() {
        return TabLayout.MODE_SCROLLABLE;
    }

    @Override
    public int getToolbarTextAppearance() {
        return R.style.ToolBarTitleTextTrash;
    }

    @Override
    public int getToolbarTextGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }
}
