/*
 * Tabbed profile screen built on BaseTabsFragment. onCreate keeps the fragment arguments only when
 * they contain both a display name and a uid; onViewCreated then uses the name as the action bar
 * title, and getFragmentStateAdapter hands the same bundle to the pager adapter so every page
 * receives it. The other overrides only configure the tabs and toolbar. Subclasses change the
 * adapter and tab arrays.
 */
package photo.com.profile.container;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;

import photo.com.R;
import photo.com.base.view.BaseTabsFragment;

import timber.log.Timber;

public class ProfileContainerFragment extends BaseTabsFragment {
    /**
     * Null when the arguments are absent or lack either required key; subclasses pass it to their
     * adapters.
     */
    protected Bundle args;

    public ProfileContainerFragment() {
        // Required empty public constructor
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Guards the rejected-arguments case from onCreate; the title is then left unset.
        if (args != null) {
            setActionBarTitle(args.getString("arg_display_name"));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle tempArgs = getArguments();
        // Both keys are required: a bundle with a name but no uid is rejected, and the error is
        // logged rather than thrown, so the screen still opens.
        if (tempArgs != null && tempArgs.containsKey("arg_display_name") && tempArgs.containsKey("arg_uid")) {
            args = tempArgs;
        } else {
            Timber.e(new IllegalArgumentException("Error missing args."));
        }

        // Needed for onCreateOptionsMenu to be called on this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the action bar buttons before the base class handles the menu.
        setActionBarButtonsInvisible();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public FragmentStatePagerAdapter getFragmentStateAdapter() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Pages are created with the same args bundle, which is null if it was rejected.
        return new ProfilePagerAdapter(fragmentManager, args);
    }

    @Override
    public int getTabsStringArrayId() {
        return R.array.profile_tab_titles;
    }

    @Override
    public int getTabIconArray() {
        return R.array.profile_icons;
    }

    @Override
    protected boolean getInlineLabel() {
        // False keeps each tab label below its icon rather than inline with it.
        return false;
    }

    @Override
    public int getToolbarTextGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public int getToolbarTextAppearance() {
        return R.style.ToolBarTitleTextTrash;
    }

    @Override
    public int getTabLayoutMode() {
        // Scrollable mode lets the tabs keep their width instead of being squeezed to fit the
        // screen.
        return TabLayout.MODE_SCROLLABLE;
    }
}
