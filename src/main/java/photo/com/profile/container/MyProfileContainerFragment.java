/*
 * Profile container for the current user's own profile. It swaps in MyProfilePagerAdapter and its
 * own tab title and icon arrays, and keeps the base class's argument handling and toolbar setup.
 */
package photo.com.profile.container;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import photo.com.R;

public class MyProfileContainerFragment extends ProfileContainerFragment {

    public MyProfileContainerFragment() {
        // Required empty public constructor
    }

    @Override
    public FragmentStatePagerAdapter getFragmentStateAdapter() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // args is the bundle kept by the base onCreate; it is null when the display name or uid
        // key was missing, and is passed on as-is either way.
        return new MyProfilePagerAdapter(fragmentManager, args);
    }

    @Override
    public int getTabIconArray() {
        return R.array.my_profile_icons;
    }

    @Override
    public int getTabsStringArrayId() {
        return R.array.my_profile_tab_titles;
    }
}
