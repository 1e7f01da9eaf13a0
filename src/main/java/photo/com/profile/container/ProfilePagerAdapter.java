/*
 * Creates the three profile pages by position (profile, posts feed, user comments) and gives each
 * the same args bundle. The resume-only-current behaviour means only the visible page reaches the
 * resumed state.
 */
package photo.com.profile.container;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import photo.com.comments.view.UserCommentListFragment;
import photo.com.feed.view.FeedFragment;
import photo.com.profile.views.ProfileFragment;

import timber.log.Timber;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The same Bundle reference goes to every page, so a key written into it, as the notes page in
     * the subclass does, is in the bundle shared with the other pages.
     */
    protected final Bundle args;

    ProfilePagerAdapter(FragmentManager fm, Bundle args) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.args = args;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;

        switch (position) {
            case ProfileConstants.PROFILE_FRAGMENT_POSITION:
                fragment = new ProfileFragment();
                break;
            case ProfileConstants.PROFILE_POSTS_FRAGMENT_POSITION:
                fragment = new FeedFragment();
                break;
            case ProfileConstants.PROFILE_COMMENTS_FRAGMENT_POSITION:
                fragment = new UserCommentListFragment();
                break;
            // An unknown position is logged and falls back to a profile page, so the pager is
            // never given null.
            default:
                Timber.e(new IllegalAccessException("Error in createFragment no position found."));
                fragment = new ProfileFragment();
                break;
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at three to match the switch cases; a subclass that adds pages must raise this
        // count and handle the new positions in getItem.
        return 3;
    }
}
