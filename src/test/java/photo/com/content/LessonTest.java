/*
 * Checks lessons reached from the app's start. openFromHome starts BaseActivity and taps a home
 * grid card by its label. content returns the fragment the nav host shows, and lesson finds the
 * LessonFragment among that fragment's pages; the tests then read that fragment's views. Links are
 * checked by collecting the URLSpan spans that DeepLinkUtility puts on a TextView, in text order.
 * A link is followed by taking the intent its click starts and launching a new BaseActivity with
 * it.
 */
package photo.com.content;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import photo.com.AppTestRunner;
import photo.com.R;
import photo.com.base.DeepLinkUtility;
import photo.com.base.view.BaseActivity;
import photo.com.content.lesson.LessonConstants;
import photo.com.content.lesson.LessonFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.com.TestScreens.idle;

/**
 * A category opened from the home grid shows its lesson; lesson texts link the categories they
 * name, and a link opens that category. The screen is tall so that every card and row is laid out.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class LessonTest {

    /**
     * Prefix of every lesson link. The asserts append a category id to it to build the expected
     * URL.
     */
    private static final String LINK = "capturepal://content/";

    @Test
    public void openingACategoryFromTheHomeGridShowsItsLessonAndMiniLessons() {
        BaseActivity activity = openFromHome("Sunset");

        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // The tapped card navigates to the content screen with the category's id as its argument.
        assertEquals(R.id.contentFragment, nav.getCurrentDestination().getId());
        assertEquals(LessonConstants.CATEGORY_SUNSET,
                nav.getCurrentBackStackEntry().getArguments().getInt("arg_category_id"));
        assertEquals("Sunset", toolbarTitle(activity));
        // The tabs belong to the content fragment's view, not to the activity's toolbar.
        TabLayout tabs = content(activity).requireView().findViewById(R.id.tabs_for_content);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("Lesson", "Feed", "Notes"), tabTitles);

        View lesson = lesson(activity);
        ExpandableListView list = lesson.findViewById(R.id.content_expandable_list_view);
        // Lists the header's heading and text first, then one title per mini lesson. Collapsed
        // groups show no child text.
        assertEquals(Arrays.asList("Introduction", activity.getString(R.string.sunset_1),
                "Preparation", "Gear", "Technique"), texts(list));

        // Tapping a mini lesson opens it to its text and turns its indicator.
        View firstGroup = list.getChildAt(1);
        // Flat position 0 is the header, so position 1 is group 0.
        list.performItemClick(firstGroup, 1, list.getItemIdAtPosition(1));
        idle();
        assertTrue(list.isGroupExpanded(0));
        // After expansion, the group's child row sits directly below it, at child index 2.
        assertEquals(activity.getString(R.string.sunset_2), texts(list.getChildAt(2)).get(0));
        ImageView indicator = list.getChildAt(1).findViewById(R.id.indicator);
        // The expanded group's indicator changes to the expand-less icon.
        assertEquals(R.drawable.ic_expand_less_black_24dp,
                shadowOf(indicator.getDrawable()).getCreatedFromResId());

        // A guest is no member, so the banner slot holds the category's ad unit.
        FrameLayout slot = lesson.findViewById(R.id.adView);
        // The slot's first child is an AdView carrying the unit id the test names.
        assertEquals(activity.getString(R.string.category_14_ad_unit_id),
                ((AdView) slot.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void aLinkInALessonOpensTheCategoryItNames() {
        BaseActivity activity = openFromHome("Sunset");
        TextView text = lesson(activity).findViewById(R.id.supporting_text_content);
        // This category's lesson text links two other categories, in text order.
        assertEquals(Arrays.asList("sky " + LINK + LessonConstants.CATEGORY_NIGHT_SKY,
                "Shadows " + LINK + LessonConstants.CATEGORY_SHADOWS), links(text));

        // URLSpan.onClick starts an ACTION_VIEW activity for the span's URL. Robolectric records
        // that intent instead of launching it.
        for (URLSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)) {
            if (span.getURL().endsWith("/" + LessonConstants.CATEGORY_SHADOWS)) {
                span.onClick(text);
            }
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The package manager resolves the intent through the manifest, which shows that the app's
        // own activity handles its links.
        ResolveInfo handler = activity.getPackageManager().resolveActivity(intent, 0);
        assertEquals(BaseActivity.class.getName(), handler.activityInfo.name);

        // Launching a new activity with the recorded intent replays the link.
        BaseActivity linked = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        idle();
        assertEquals(R.id.contentFragment, Navigation.findNavController(linked, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
        assertEquals("Shadows", toolbarTitle(linked));
        // The linked category shows its own lesson text.
        assertEquals(linked.getString(R.string.shadows_1),
                ((TextView) lesson(linked).findViewById(R.id.supporting_text_content)).getText().toString());
    }

    @Test
    public void aLinkToAnIdWithoutALessonGoesBackInsteadOfFailing() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + 999));
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        idle();
        // Instead of failing, the activity lands on the "Lessons" screen and finishes.
        assertEquals("Lessons", toolbarTitle(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wordsNamingAnotherCategoryBecomeLinksButTheOwnTitleAndShortWordsDoNot() {
        // Own title and its plural stay plain; lower-case "sky" and two-letter "BW" link.
        assertEquals(Arrays.asList("sky " + LINK + LessonConstants.CATEGORY_NIGHT_SKY,
                        "BW " + LINK + LessonConstants.CATEGORY_BLACK_AND_WHITE,
                        "Shadows " + LINK + LessonConstants.CATEGORY_SHADOWS),
                links("Sunset sky, Sunsets in BW, a Sunset of Shadows", "Sunset"));
        // Any word of a title of several words is its own.
        assertEquals(Arrays.asList("Sunset " + LINK + LessonConstants.CATEGORY_SUNSET),
                links("Night sky after a Sunset", "Night Sky"));
    }

    private static List<String> links(String text, String title) {
        // Uses a bare TextView on the application context, outside any screen.
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(text);
        DeepLinkUtility.setTextViewLessonLinks(view, title);
        return links(view);
    }

    /** Each link as "word url", in text order. */
    private static List<String> links(TextView view) {
        // Keyed by span start, so the values come out in text order whatever order getSpans
        // returns.
        Map<Integer, String> links = new TreeMap<>();
        // Text that is not Spanned carries no links, which gives an empty list.
        if (view.getText() instanceof Spanned) {
            Spanned text = (Spanned) view.getText();
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                links.put(text.getSpanStart(span), text.subSequence(text.getSpanStart(span),
                        text.getSpanEnd(span)) + " " + span.getURL());
            }
        }
        return new ArrayList<>(links.values());
    }

    /** Starts the app and taps the home grid's card with this title. */
    private static BaseActivity openFromHome(String title) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
        ViewGroup grid = activity.findViewById(R.id.homeButtonRecyclerView);
        // Only cards that are laid out are RecyclerView children, which is why the class uses a
        // tall screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView card = grid.getChildAt(i).findViewById(R.id.homeButtonTextView);
            if (card != null && card.getText().toString().equals(title)) {
                grid.getChildAt(i).performClick();
                idle();
                return activity;
            }
        }
        // Fails the test when no card carries this label.
        throw new AssertionError("no card " + title);
    }

    private static String toolbarTitle(BaseActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Reads the toolbar's first child as its title text view.
        return ((TextView) toolbar.getChildAt(0)).getText().toString();
    }

    private static Fragment content(BaseActivity activity) {
        // The nav host's primary navigation fragment is the one for the current destination.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static View lesson(BaseActivity activity) {
        // The lesson is one page among the content fragment's child fragments.
        for (Fragment page : content(activity).getChildFragmentManager().getFragments()) {
            if (page instanceof LessonFragment) {
                return page.requireView();
            }
        }
        throw new AssertionError("no lesson");
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            // Hidden or empty text views are skipped, so the list matches what a reader sees.
            if (view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            // Walks depth-first in child order, so texts come out top to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
