package photo.com.profile.container;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import photo.com.content.lesson.LessonConstants;
import photo.com.notes.view.NotesFragment;

/**
 * Adds a notes page after the three pages of ProfilePagerAdapter.
 */
public class MyProfilePagerAdapter extends ProfilePagerAdapter {
    /**
     * Same as ProfileConstants.PROFILE_NOTES_FRAGMENT_POSITION, and equal to the base count, so
     * notes is the last page.
     */
    private static final int PROFILE_NOTES_FRAGMENT_POSITION = 3;

    MyProfilePagerAdapter(FragmentManager fm, Bundle args) {
        super(fm, args);
    }

    @Override
    public Fragment getItem(int position) {

        if (position == PROFILE_NOTES_FRAGMENT_POSITION) {
            Fragment fragment = new NotesFragment();
            // This writes into the shared args bundle itself, the same one the base pages receive.
            // Without args the page gets none, and notes fall back to category 1.
            if (args != null) {
                args.putInt("arg_category_id", LessonConstants.CATEGORY_ALL);
            }
            fragment.setArguments(args);
            return fragment;
        } else {
            return super.getItem(position);
        }
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }
}
