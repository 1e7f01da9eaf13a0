/*
 * Builds a tabbed screen by inflating a layout that holds a ViewPager and a TabLayout, giving the
 * pager the adapter a subclass supplies, and labelling each tab from a string array and an
 * optional icon array. Subclasses choose the arrays, the tab mode, inline labels and the toolbar
 * style, which onViewCreated applies after onCreateView has built the tabs. The pager and tab
 * references exist only between onCreateView and onDestroyView, and switchNextPage does nothing
 * outside that window.
 */
package photo.com.base.view;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import photo.com.R;

import timber.log.Timber;

public abstract class BaseTabsFragment extends BaseSimpleFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarStyle(getToolbarTextAppearance());
        setActionBarTextGravity(getToolbarTextGravity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        TypedArray tabIcons = null;
		final String[] tabTitles;
        // A missing view, pager, tab layout or title array logs the error and returns null, so no
        // tabs are set up.
        try {
            requireNonNullAndHandle(view);
            viewPager = Objects.requireNonNull(view.findViewById(R.id.content_grid_viewpager));
            tabTitles = getResources().getStringArray(getTabsStringArrayId());
            Objects.requireNonNull(tabTitles);
            tabLayout = Objects.requireNonNull(view.findViewById(R.id.tabs_for_content));
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

        viewPager.setAdapter(getFragmentStateAdapter());
        viewPager.setOffscreenPageLimit(1);
        // A return of 0 from getTabIconArray means text-only tabs, and the TypedArray is only
        // obtained, and later recycled, when an id is given.
        if (getTabIconArray() != 0) {
            tabIcons = getResources().obtainTypedArray(getTabIconArray());
        }
        tabLayout.setTabMode(getTabLayoutMode());
        tabLayout.setInlineLabel(getInlineLabel());
        // setupWithViewPager builds the tabs from the adapter, so the icons and titles below must
        // come after this call.
        tabLayout.setupWithViewPager(viewPager);

        try {
            // Tab i takes title i, and icon i with the white text drawable as fallback; the title
            // array is expected to hold one entry per adapter page.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (tabIcons != null) {
                    Objects.requireNonNull(tabLayout.getTabAt(i)).setIcon(tabIcons
                            .getResourceId(i, R.drawable.ic_text_white_24dp));
                }
                Objects.requireNonNull(tabLayout.getTabAt(i)).setText(tabTitles[i]);
            }
        } catch (NullPointerException e) {
            Timber.e(e);
        }

        if (tabIcons != null) {
            tabIcons.recycle();
        }

        return view;
    }

    /**
     * Switch the current viewpager to the next page if possible.
     */
    public void switchNextPage() {
        if (viewPager != null) {
            final int nextPage = viewPager.getCurrentItem() + 1;
            // The page count comes from the title array: with three titles and the pager on page
            // 2, nextPage is 3 and the pager stays put.
            if (nextPage < getViewPagerSize()) {
                viewPager.setCurrentItem(nextPage);
            }
        }
    }

    private int getViewPagerSize() {
        return getResources().getStringArray(getTabsStringArrayId()).length;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the old views are not held, and switchNextPage becomes a no-op until the view
        // is recreated.
        viewPager = null;
        tabLayout = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tabs;
    }

    public int getTabIconArray() {
        return 0;
    }

    public abstract int getTabsStringArrayId();


    /**
     * The text gravity to use for the toolbar title.
     */
    public abstract int getToolbarTextGravity();

    /**
     * The text style to use for the toolbar.
     */
    public abstract int getToolbarTextAppearance();

    protected abstract boolean getInlineLabel();

    public abstract int getTabLayoutMode();

    public abstract FragmentStatePagerAdapter getFragmentStateAdapter();

}
