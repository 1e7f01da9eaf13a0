/*
 * Checks the home grid that BaseActivity opens on. Each test builds a fresh activity with
 * launch(), which also drains the main looper, and then reads the UI through helpers:
 * destination() for the navigation graph, page() to find a pager page by its group-type argument,
 * and cardTitles() for the button titles laid out in that page. Expected values come from
 * LessonConstants, the string resources and ContentGridPageViewModel rather than from fixed lists,
 * except for the tab names and the first card titles. Sign-in state lives in UserClient and is
 * cleared after every test.
 */
package photo.com;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import photo.com.base.view.BaseActivity;
import photo.com.content.lesson.LessonConstants;
import photo.com.contentgridpage.ContentGridPageViewModel;
import photo.com.contentgridpage.models.ContentGridButtonModel;
import photo.com.customviews.CPAdView;
import photo.com.users.datasource.UserClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.com.TestScreens.idle;

/**
 * The start on the home grid and the rules it rests on: which categories and ad unit each tab
 * shows, the buttons to the next tab, and the drawer and overflow by sign-in state. The screen is
 * tall so that every card of a page is laid out.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class HomeTest {

    /**
     * Runs after every test, so the user that the signed-in test creates does not make the next
     * launch start signed in.
     */
    @After
    public void signOut() {
        UserClient.signOutUser();
    }

    @Test
    public void startShowsTheHomeGridWithFiveTabsAndTheEssentialCategories() {
        BaseActivity activity = launch();

        assertEquals(R.id.contentGridFragment, destination(activity));
        assertEquals("Lessons", toolbarTitle(activity));
        TabLayout tabs = activity.findViewById(R.id.tabs_for_content);
        List<String> tabTitles = new ArrayList<>();
        // Tab text goes through String.valueOf, so a tab without text shows up as "null" in the
        // failure message instead of throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("Essentials", "Portrait", "Landscape", "Urban", "Nature"), tabTitles);
        // Only the first four of the 14 titles are pinned by name; the next test checks the whole
        // list against LessonConstants.
        List<String> cards = cardTitles(page(activity, 0));
        assertEquals(14, cards.size());
        assertEquals(Arrays.asList("Basics", "Outdoor", "Bokeh", "Film"), cards.subList(0, 4));
    }

    @Test
    public void eachTabShowsItsGroupAndAdUnitAndItsButtonMovesToTheNextTab() {
        BaseActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.content_grid_viewpager);
        // Row i is the group shown at pager position i, which is also the group-type argument that
        // page() matches on.
        int[][] groups = {LessonConstants.essential, LessonConstants.portrait,
                LessonConstants.landscape, LessonConstants.urban, LessonConstants.nature};
        // Ad unit resource ids, in the same tab order as groups.
        int[] adUnits = {R.string.main_1_ad_unit_id, R.string.main_2_ad_unit_id,
                R.string.main_3_ad_unit_id, R.string.main_4_ad_unit_id, R.string.main_5_ad_unit_id};

        // The loop never sets the pager itself. Each pass clicks to the next page, so the position
        // check at the top of the following pass tests that click, and pass 0 tests that launch
        // opens on the first tab.
        for (int type = 0; type < 5; type++) {
            assertEquals(type, pager.getCurrentItem());
            View page = page(activity, type);
            List<String> expected = new ArrayList<>();
            // Expected titles keep the group's order, and an id is dropped when contentDataMap has
            // no entry for it.
            for (int id : groups[type]) {
                // Essential's category 58 has no lesson, so it gets no card.
                if (LessonConstants.contentDataMap.containsKey(id)) {
                    expected.add(LessonConstants.contentDataMap.get(id).getTitle());
                }
            }
            assertEquals(expected, cardTitles(page));
            CPAdView ad = page.findViewById(R.id.adView);
            assertEquals(View.VISIBLE, ad.getVisibility());
            // The ad unit is compared as the resolved string, not as the resource id.
            assertEquals(activity.getString(adUnits[type]), ad.getMAdUnitId());
            // Page 0 moves on from its header, pages 1 to 3 from the footer; the last has neither.
            View header = page.findViewById(R.id.grid_right_textview);
            View more = page.findViewById(R.id.grid_more_button);
            // Page 0 has both views, so the ternary below picks its header. Page 4 has neither and
            // clicks nothing, which leaves the pager on the last page for the check after the
            // loop.
            assertEquals(type == 0, header != null);
            assertEquals(type < 4, more != null);
            if (type < 4) {
                (type == 0 ? header : more).performClick();
                // Lets the page change run before the next pass reads the pager.
                idle();
            }
        }
        assertEquals(4, pager.getCurrentItem());
    }

    /**
     * A group type outside 0 to 4 must fall back to the essentials data and the first ad unit but
     * drop the header; the view model is built straight from the application and a Bundle, with no
     * activity.
     */
    @Test
    public void anUnknownGroupTypeShowsTheEssentialsWithoutTheHeader() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        // The key must match the one page() reads; 7 lies past the five group types.
        args.putInt("arg_category_group_type", 7);
        ContentGridPageViewModel unknown = new ContentGridPageViewModel(app, args);
        // Without arguments the page is the first one, header included.
        ContentGridPageViewModel first = new ContentGridPageViewModel(app, null);

        // Compared as category id arrays, so the fallback must match the argument-less page in
        // both content and order.
        assertArrayEquals(ids(first.getData()), ids(unknown.getData()));
        assertEquals(LessonConstants.CATEGORY_BASICS, unknown.getData().get(0).getCategoryId());
        assertEquals(app.getString(R.string.main_1_ad_unit_id), unknown.getAdUnitId());
        // The fallback keeps the footer layout id.
        assertEquals(R.layout.content_grid_footer, unknown.getFooter());
        assertFalse(unknown.isGridTopInfoAvailable());
        assertTrue(first.isGridTopInfoAvailable());
    }

    @Test
    public void aGuestGetsTheGuestDrawerWhoseHeaderLeadsToCreateAccount() {
        // Guest state is set here as well as in the @After hook.
        UserClient.signOutUser();
        BaseActivity activity = launch();

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals(1, drawer.getHeaderCount());
        // The guest header is a plain TextView; this cast would fail if the signed-in header
        // layout were shown.
        TextView header = (TextView) drawer.getHeaderView(0);
        assertEquals("Log in or create an account", header.getText().toString());
        assertNotNull(drawer.getMenu().findItem(R.id.menu_overflow_log_in));
        assertNull(drawer.getMenu().findItem(R.id.menu_overflow_sign_out));
        Menu overflow = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Guest overflow: log in and the outline notifications icon show, while profile and the
        // filled icon stay hidden.
        assertTrue(overflow.findItem(R.id.menu_overflow_log_in).isVisible());
        assertTrue(overflow.findItem(R.id.menu_overflow_notifications).isVisible());
        assertFalse(overflow.findItem(R.id.profile_fragment).isVisible());
        assertFalse(overflow.findItem(R.id.menu_overflow_notifications_filled).isVisible());

        // Tapping the guest header should open account creation, checked after the navigation
        // runs.
        header.performClick();
        idle();
        assertEquals(R.id.createAccountFragment, destination(activity));
    }

    @Test
    public void aSignedInUserGetsTheirDrawerAndBadgeAndSigningOutBringsBackTheGuestDrawer() {
        // A random 8-character suffix keeps names unique across runs; the email swaps the space
        // for a dot, so "Home ab12cd34" signs up with the local part Home.ab12cd34.
        String name = "Home " + UUID.randomUUID().toString().substring(0, 8);
        // createUser must report true; its completion callback is ignored, and idle drains the
        // main looper before the activity is built.
        assertTrue(UserClient.createUser(name.replace(' ', '.') + "@example.com", name, "secret123",
                task -> { }));
        idle();
        BaseActivity activity = launch();

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals(1, drawer.getHeaderCount());
        View header = drawer.getHeaderView(0);
        assertEquals(name, ((TextView) header.findViewById(R.id.textview_username)).getText().toString());
        ImageView avatar = header.findViewById(R.id.imageview_profile_avatar);
        // The avatar is checked by the drawable resource it was created from, as recorded by
        // Robolectric's shadow; the member test expects a different resource.
        assertEquals(R.drawable.ic_blue_account_circle_64, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertNotNull(drawer.getMenu().findItem(R.id.menu_overflow_sign_out));
        assertNull(drawer.getMenu().findItem(R.id.menu_overflow_log_in));
        Menu overflow = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertFalse(overflow.findItem(R.id.menu_overflow_log_in).isVisible());
        assertTrue(overflow.findItem(R.id.profile_fragment).isVisible());
        assertTrue(overflow.findItem(R.id.menu_overflow_notifications_filled).isVisible());
        // With no stored notification count, the filled icon shows without its dot.
        assertFalse(overflow.findItem(R.id.menu_overflow_notifications_filled_dot).isVisible());

        // A stored count of new notifications puts the dot on the icon.
        activity.getSharedPreferences(activity.getString(R.string.shared_prefs), Context.MODE_PRIVATE)
                .edit().putInt(activity.getString(R.string.number_of_notifications_key), 2).commit();
        // Draining the looper lets the preference change reach the toolbar menu before it is
        // checked; the dot icon then replaces the plain filled one.
        idle();
        assertTrue(overflow.findItem(R.id.menu_overflow_notifications_filled_dot).isVisible());
        assertFalse(overflow.findItem(R.id.menu_overflow_notifications_filled).isVisible());

        // Triggers the drawer's sign-out item as a tap would.
        drawer.getMenu().performIdentifierAction(R.id.menu_overflow_sign_out, 0);
        idle();
        assertFalse(UserClient.isUserSignedIn());
        // The signed-out message is found by walking every TextView under the decor view.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("You are signed out."));
        // The single header is once again the guest TextView, and the log-in item returns.
        assertEquals("Log in or create an account",
                ((TextView) drawer.getHeaderView(0)).getText().toString());
        assertNotNull(drawer.getMenu().findItem(R.id.menu_overflow_log_in));
    }

    /**
     * setup() takes the activity through create, start, resume and first layout; idle then runs
     * what those steps posted.
     */
    private static BaseActivity launch() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
        return activity;
    }

    private static int destination(BaseActivity activity) {
        // Id of the current destination in the activity's nav host.
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private static String toolbarTitle(BaseActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Assumes the title TextView is the toolbar's first child; any other first child makes the
        // cast fail.
        return ((TextView) toolbar.getChildAt(0)).getText().toString();
    }

    /** The view of the home grid's page of the given group type. */
    private static View page(BaseActivity activity, int type) {
        // The nav host's primary navigation fragment is the home grid, and its own child fragments
        // are the pager's pages.
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            // Pages are matched by their group-type argument, not by list position.
            if (page.requireArguments().getInt("arg_category_group_type") == type) {
                return page.requireView();
            }
        }
        // Reached when no created page carries that type.
        throw new AssertionError("no page " + type);
    }

    private static List<String> cardTitles(View page) {
        List<String> titles = new ArrayList<>();
        // Only children that the RecyclerView has laid out are read; a child without a title view
        // is skipped.
        ViewGroup grid = page.findViewById(R.id.homeButtonRecyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.homeButtonTextView);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static int[] ids(List<ContentGridButtonModel> buttons) {
        int[] ids = new int[buttons.size()];
        for (int i = 0; i < ids.length; i++) {
            // Category id of each button in list order, for array comparison.
            ids[i] = buttons.get(i).getCategoryId();
        }
        return ids;
    }

    /**
     * Text of every TextView under view, depth first, hidden ones included.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
