package photo.com.contentgrid;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import photo.com.base.view.FragmentArgConstants;
import photo.com.contentgridpage.ContentGridPageFragment;

/**
 * Pages of the home grid. Page i shows category group type i, so page 0 (essential) has the
 * header and page 4 (nature) is the last.
 */
public class ContentGridTabsPagerAdapter extends FragmentStatePagerAdapter {

    ContentGridTabsPagerAdapter(FragmentManager fragmentManager) {
        // Only the page on screen is resumed; the other pages stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        final Fragment fragment = new ContentGridPageFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(FragmentArgConstants.ARG_CATEGORY_GROUP_TYPE, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the five items of R.array.content_grid_tab_titles.
        return 5;
    }
}
