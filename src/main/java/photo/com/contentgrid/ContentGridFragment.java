/*
 * Tabbed home screen built on BaseTabsFragment. It supplies a scrollable tab strip whose titles
 * come from a string array, plus a pager adapter on the child fragment manager and toolbar styling
 * values. Its options menu shows or hides the log-in, notification and profile items according to
 * sign-in state, membership and an unread-notification count kept in shared preferences. While
 * resumed it listens to those preferences and invalidates the options menu on any change, so
 * onPrepareOptionsMenu runs again and the icons follow the stored count. The listener is
 * registered in onResume and removed in onPause.
 */
package photo.com.contentgrid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;

import photo.com.R;
import photo.com.base.view.BaseTabsFragment;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

/**
 * The Content Grid (aka home grid) is responsible for load buttons to access Content of the app.
 */

public class ContentGridFragment extends BaseTabsFragment implements
    SharedPreferences.OnSharedPreferenceChangeListener {

  public ContentGridFragment() {
    //Default constructor needed by Android.
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setActionBarTitle(R.string.action_bar_default_title);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call the framework never calls onCreateOptionsMenu or onPrepareOptionsMenu for
    // this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    setActionBarButtonsVisible();
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(@NonNull Menu menu) {
    // If the log-in item or the plain profile item is absent, no item is toggled; the problem is
    // logged and the base class still prepares the menu.
    if (menu == null || getContext() == null || menu.findItem(R.id.menu_overflow_log_in) == null
        || menu.findItem(R.id.profile_fragment) == null) {
      Timber.e(new IllegalArgumentException("onPrepareOptionsMenu with null items."));
      super.onPrepareOptionsMenu(menu);
      return;
    }

    // Signed-in branch: the log-in item and the outline notification icon are hidden, and exactly
    // one filled icon and one profile item are shown.
    if (UserClient.isUserSignedIn()) {
      menu.findItem(R.id.menu_overflow_log_in).setVisible(false);
      menu.findItem(R.id.menu_overflow_notifications).setVisible(false);

      // A missing key reads as 0, so a user with no stored count gets the plain filled icon and no
      // dot.
      int numberOfNews = getContext().getSharedPreferences(getString(R.string.shared_prefs), Activity.MODE_PRIVATE)
          .getInt(getString(R.string.number_of_notifications_key), 0);
      // For example, a stored count of 3 shows the dot variant and hides the plain filled icon; a
      // count of 0 does the reverse.
      if (numberOfNews > 0) {
        menu.findItem(R.id.menu_overflow_notifications_filled_dot).setVisible(true);
        menu.findItem(R.id.menu_overflow_notifications_filled).setVisible(false);
      } else {
        menu.findItem(R.id.menu_overflow_notifications_filled).setVisible(true);
        menu.findItem(R.id.menu_overflow_notifications_filled_dot).setVisible(false);
      }

      if (UserClient.isMember()) {
        menu.findItem(R.id.profile_member_fragment).setVisible(true);
        menu.findItem(R.id.profile_fragment).setVisible(false);
      } else {
        menu.findItem(R.id.profile_member_fragment).setVisible(false);
        menu.findItem(R.id.profile_fragment).setVisible(true);
      }

    } else {
      // Signed-out branch: only the log-in item and the outline notification icon stay visible,
      // and both profile variants are hidden.
      menu.findItem(R.id.menu_overflow_log_in).setVisible(true);
      menu.findItem(R.id.profile_fragment).setVisible(false);
      menu.findItem(R.id.profile_member_fragment).setVisible(false);

      menu.findItem(R.id.menu_overflow_notifications).setVisible(true);
      menu.findItem(R.id.menu_overflow_notifications_filled).setVisible(false);
      menu.findItem(R.id.menu_overflow_notifications_filled_dot).setVisible(false);
    }

    // Refreshes the navigation drawer on every menu preparation, so it tracks the same sign-in
    // state as the menu.
    updateNavDrawer();
    //Update the appearance of menu icons
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected boolean getInlineLabel() {
    return true;
  }

  @Override
  public FragmentStatePagerAdapter getFragmentStateAdapter() {
    FragmentManager fragmentManager = getChildFragmentManager();
    // Pages are created on the child fragment manager, which makes this fragment their parent;
    // ContentGridPageFragment.onMoveNextPage depends on that when it calls getParentFragment.
    return new ContentGridTabsPagerAdapter(fragmentManager);
  }

  @Override
  public int getTabLayoutMode() {
    return TabLayout.MODE_SCROLLABLE;
  }

  @Override
  public int getTabsStringArrayId() {
    return R.array.content_grid_tab_titles;
  }

  @Override
  public int getTabIconArray() {
    // Returns 0 rather than an array resource id for tab icons.
    return 0;
  }

  @Override
  public int getToolbarTextGravity() {
    return Gravity.NO_GRAVITY;
  }

  @Override
  public int getToolbarTextAppearance() {
    return R.style.ToolbarTitleText;
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getContext() != null) {
      // Pairs with the registration in onResume, so preference changes only reach this fragment
      // while it is resumed.
      getContext().getSharedPreferences(getString(R.string.shared_prefs), Activity.MODE_PRIVATE)
          .unregisterOnSharedPreferenceChangeListener(this);

      Timber.d("unregistered prefs");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getContext() != null) {
      this.getContext().getSharedPreferences(getString(R.string.shared_prefs), Activity.MODE_PRIVATE)
          .registerOnSharedPreferenceChangeListener(this);
      Timber.d("registered prefs");
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    //update menu, when shared prefs change
    Timber.d("Shared Preferences Changed.");
    // Any key change triggers a fresh onPrepareOptionsMenu; for example, writing a new
    // notifications count switches between the dot and plain icons.
    getActivity().invalidateOptionsMenu();
  }
}
