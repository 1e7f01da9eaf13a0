/*
 * Builds the three pages of the content screen, picking LessonFragment, FeedFragment or
 * NotesFragment by position through ContentConstants. Every page gets the same category id as its
 * "arg_category_id" argument, which LessonFragment requires in onCreate.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible page is moved to the resumed state.
 */
package photo.com.content;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import photo.com.content.lesson.LessonFragment;
import photo.com.feed.view.FeedFragment;
import photo.com.notes.view.NotesFragment;

import timber.log.Timber;

public class ContentPagerAdapter extends FragmentStatePagerAdapter {
    private final int categoryId;

    public ContentPagerAdapter(FragmentManager fragmentManager, int categoryId) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categoryId = categoryId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case ContentConstants.LESSON_FRAGMENT_POSITION:
                fragment = new LessonFragment();
                break;
            case ContentConstants.FEED_FRAGMENT_POSITION:
                fragment = new FeedFragment();
                break;
            case ContentConstants.NOTES_FRAGMENT_POSITION:
                fragment = new NotesFragment();
                break;
            // An unexpected position is logged and falls back to a lesson page, so a fragment is
            // always returned and setArguments never gets a null fragment.
            default:
                Timber.e(new IllegalArgumentException("error in createFragment no position found"));
                fragment = new LessonFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("arg_category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Has to equal the number of positions handled in getItem; a larger count would reach the
        // default branch.
        return 3;
    }
}
