/*
 * Drives the feed screens end to end under Robolectric and tests the request models, vote state
 * and post parsing behind them. The UI tests seed posts into "display_post" with seedPost and
 * start BaseActivity through openHomeFeed, openCategoryFeed or openOwnPost. They then find cards
 * by title through card, openPost and titles. TITLES and lastRank are static, so titles stay
 * unique across tests and each new post ranks above older ones. The @Before method signs out, so a
 * test runs as a guest unless it calls signIn. The last four tests call the models and
 * FeedPostDataSource directly, without a screen.
 */
package photo.com.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import photo.com.AppTestRunner;
import photo.com.R;
import photo.com.base.model.VoteRequestModel;
import photo.com.base.post.PostAge;
import photo.com.base.view.BaseActivity;
import photo.com.comments.datasource.CommentPostRepository;
import photo.com.comments.models.CommentPostRequestModel;
import photo.com.feed.datasource.FeedPostDataSource;
import photo.com.feeditem.models.FeedItemPostPOJO;
import photo.com.feeditem.models.FeedItemPostResponseModel;
import photo.com.feeditem.models.FeedItemPostResponseModel.PostType;
import photo.com.feeditem.models.GetMultipleFeedItemsRequestModel;
import photo.com.feeditem.models.GetMultipleUserFeedItemsRequestModel;
import photo.com.post.models.BaseGetMultiplePostsRequest;
import photo.com.post.models.CreateTextPostRequestModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.com.TestScreens.find;
import static photo.com.TestScreens.text;
import static photo.com.TestScreens.tick;
import static photo.com.TestScreens.waitFor;

/**
 * The feed and its posts, reached from the app's start, and the rules the feed rests on.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class FeedTest {

    /**
     * Maps a post id to its seeded title. The card lookups search on this title.
     */
    private static final Map<String, String> TITLES = new HashMap<>();
    /**
     * The last ranking given out. It only grows across the tests of the class.
     */
    private static long lastRank;
    /**
     * The activity most recently started by a helper; the view helpers read from it.
     */
    private BaseActivity activity;

    @Before
    public void signOut() {
        // Each test starts signed out. The guest vote test relies on this.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void browsesTheHomeFeedAndACategoryFeed() throws Exception {
        // The posts go into categories 4 and 6, so only the Bokeh post belongs to the category
        // feed opened below.
        String bokeh = seedPost(null, "Ann", 4, "Bokeh post");
        String hdr = seedPost(null, "Bob", 6, "Hdr post");
        openHomeFeed(bokeh);
        assertNotNull(card(hdr));
        assertNotNull(find(activity.findViewById(R.id.toolbar), "Home"));
        View card = card(bokeh);
        assertEquals("Text of " + TITLES.get(bokeh), text(card, R.id.post_text_text_view));
        assertEquals("Ann", text(card, R.id.post_top_title_username_textview));
        // A new post shows age 0m, score 1 and no comments, and category 4 is labelled "Bokeh".
        assertEquals("0m", text(card, R.id.post_top_title_age_text_view));
        assertEquals("1", text(card, R.id.post_score_text_view));
        assertEquals("0", text(card, R.id.post_number_of_comments_text_view));
        assertEquals("Bokeh", text(card, R.id.post_category_title));
        // The home feed starts sorted by Popular.
        assertEquals("Popular", text(root(), R.id.feed_options_selector_text));

        openCategoryFeed(4);
        waitFor(() -> card(bokeh) != null);
        // The category feed lists only the posts in its own category.
        assertNull(card(hdr));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_action_button).getVisibility());
    }

    @Test
    public void profilePostsTabListsOnlyThatUsersPostsWithoutSortOrRules() throws Exception {
        // Ann has a fixed uid so that both of her posts share it. She never signs in.
        String ann = "u-" + UUID.randomUUID();
        String older = seedPost(ann, "Ann", 4, "Ann older");
        String newer = seedPost(ann, "Ann", 4, "Ann newer");
        String bob = seedPost(null, "Bob", 4, "Bob post");
        openHomeFeed(newer);
        card(newer).findViewById(R.id.post_top_title_username_textview).performClick();
        tick();
        assertEquals(R.id.profileContainerFragment, destination());
        ((TabLayout) activity.findViewById(R.id.tabs_for_content)).getTabAt(1).select();
        waitFor(() -> card(older) != null);
        // The order is newest first, and Bob's post is absent.
        assertEquals(Arrays.asList(TITLES.get(newer), TITLES.get(older)), titles());
        assertNull(card(bob));
        // The profile list hides the sort selector, the rules button and the new post button.
        assertEquals(View.GONE, activity.findViewById(R.id.feed_options_selector_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.help_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.floating_action_button).getVisibility());
    }

    @Test
    public void sortSheetReordersTheFeed() throws Exception {
        String popular = seedPost(null, "Ann", 4, "Most popular");
        String newest = seedPost(null, "Bob", 4, "Newest");
        // A ranking of 1 falls below every clock-based seeded ranking. Popular order therefore
        // puts the other post first, even though this one is newer.
        posts().document(newest).update("ranking", 1);
        openHomeFeed(popular);
        assertEquals(TITLES.get(popular), titles().get(0));

        activity.findViewById(R.id.feed_options_selector_text).performClick();
        tick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView selected = sheet.findViewById(R.id.select_popular);
        // The sheet colours the current sort's option blue_select.
        assertEquals(activity.getColor(R.color.blue_select), selected.getCurrentTextColor());
        sheet.findViewById(R.id.select_recent).performClick();
        // Choosing Recent puts the newer post on top and keeps the feed screen.
        waitFor(() -> !titles().isEmpty() && titles().get(0).equals(TITLES.get(newest)));
        assertEquals(R.id.feedFragment, destination());
        assertEquals("New", text(root(), R.id.feed_options_selector_text));
    }

    @Test
    public void rulesButtonShowsTheRules() throws Exception {
        openHomeFeed(seedPost(null, "Ann", 4, "Rules"));
        activity.findViewById(R.id.help_button).performClick();
        tick();
        // Searches the rules dialog's own window for its title and message.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "Feed rules"));
        assertNotNull(find(dialog, activity.getString(R.string.rules_message)));
    }

    @Test
    public void swipeRefreshLoadsNewPosts() throws Exception {
        openHomeFeed(seedPost(null, "Ann", 4, "Before refresh"));
        String later = seedPost(null, "Bob", 4, "After refresh");
        // The loaded feed does not show the new post by itself.
        tick();
        assertNull(card(later));
        swipeDown();
        waitFor(() -> card(later) != null);
        // The new post has the highest ranking, so it comes first after the refresh.
        assertEquals(TITLES.get(later), titles().get(0));
    }

    @Test
    public void votesOnACardAndOnTheOpenPostAreShownAndStored() throws Exception {
        String uid = signIn("Voter");
        String post = seedPost(null, "Ann", 4, "Vote on me");
        openHomeFeed(post);
        // A signed-in like moves the score from 1 to 2 and stores the up vote.
        card(post).findViewById(R.id.like_button).performClick();
        tick();
        assertEquals("2", text(card(post), R.id.post_score_text_view));
        assertTrue(stored(post).hasUserUpVoted(uid));
        assertEquals(2, stored(post).getScore());

        card(post).performClick();
        waitFor(() -> openPost(post) != null);
        View full = openPost(post);
        // The open post shows the user's earlier like as checked.
        assertTrue(((Checkable) full.findViewById(R.id.like_button)).isChecked());
        // Pressing down after up changes the score by -2, from 2 to 0, and stores a down vote.
        full.findViewById(R.id.down_like_button).performClick();
        tick();
        assertEquals("0", text(full, R.id.post_score_text_view));
        assertTrue(stored(post).hasUserDownVoted(uid));
        assertEquals(0, stored(post).getScore());
    }

    @Test
    public void guestVoteOpensCreateAccountAndStoresNothing() throws Exception {
        String post = seedPost(null, "Ann", 4, "Guest vote");
        openHomeFeed(post);
        card(post).findViewById(R.id.like_button).performClick();
        tick();
        assertEquals(R.id.createAccountFragment, destination());
        // After the guest's tap the score stays at 1 and no likes map is stored.
        assertEquals(1, stored(post).getScore());
        assertNull(stored(post).getLikes());
    }

    @Test
    public void openingACardShowsThePostItsCommentsAndTheOwnersMenu() throws Exception {
        String uid = signIn("Owner");
        String post = seedPost(uid, "Owner", 4, "Open me");
        // A comment by another uid, written through the repository before the feed opens.
        CommentPostRequestModel comment = new CommentPostRequestModel(4, "u-other", "Cleo", "en");
        comment.setParentPostId(post);
        comment.setParentPostTitle(TITLES.get(post));
        comment.setText("Nice light");
        new CommentPostRepository(post).createPost(comment);
        openHomeFeed(post);
        card(post).performClick();
        waitFor(() -> find(root(), "Nice light") != null);
        assertEquals(R.id.feedItemPostFragment, destination());
        assertEquals("Text of " + TITLES.get(post), text(openPost(post), R.id.post_text_text_view));
        assertEquals("1", text(openPost(post), R.id.post_number_of_comments_text_view));
        // The open post's toolbar shows the category name.
        assertEquals("Bokeh", toolbar().getTitle().toString());
        // Edit and delete appear because the signed-in user owns the post.
        assertTrue(toolbar().getMenu().findItem(R.id.menu_edit_button).isVisible());
        assertTrue(toolbar().getMenu().findItem(R.id.menu_delete_button).isVisible());
    }

    @Test
    public void createsATextPostInACategoryFeed() throws Exception {
        signIn("Writer");
        String title = "My post " + UUID.randomUUID();
        openCategoryFeed(57);
        // The add button opens a dialog with one button per post type.
        activity.findViewById(R.id.floating_action_button).performClick();
        tick();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_text_button).performClick();
        tick();
        assertNotNull(find(root(), "Text post"));
        // The create screen names category 57 "Texture".
        assertNotNull(find(root(), "Texture"));
        // An empty title is refused with an error, and nothing is stored.
        toolbar().getMenu().performIdentifierAction(R.id.menu_post_button, 0);
        tick();
        TextInputLayout titleInput = activity.findViewById(R.id.create_post_title);
        assertEquals("Enter a title.", titleInput.getError().toString());

        titleInput.getEditText().setText(title);
        ((TextInputLayout) activity.findViewById(R.id.create_post_text)).getEditText().setText("Hello there");
        toolbar().getMenu().performIdentifierAction(R.id.menu_post_button, 0);
        // A successful post returns to the content screen.
        waitFor(() -> destination() == R.id.contentFragment);
        // storedByTitle also asserts that exactly one post has this random title.
        FeedItemPostPOJO stored = storedByTitle(title);
        assertEquals("Hello there", stored.getText());
        assertEquals(57, stored.getCategoryId());
        assertEquals("TEXT", stored.getPostType());
        assertEquals("Writer", stored.getDisplayName());
    }

    @Test
    public void imagePostUploadsItsPictureFirstAndItsCardShowsIt() throws Exception {
        String uid = signIn("Painter");
        String title = "My photo " + UUID.randomUUID();
        openCategoryFeed(57);
        activity.findViewById(R.id.floating_action_button).performClick();
        tick();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_image_button).performClick();
        tick();
        activity.findViewById(R.id.create_post_add_image_text).performClick();
        // The add-image control asks for a picture with an ACTION_PICK intent. Robolectric records
        // it, and the test answers with RESULT_OK.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked picture is one of the app's own drawables, addressed by resource URI.
        Uri photo = Uri.parse("android.resource://photo.com/" + R.drawable.basics_bokeh_s);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        tick();
        // The chosen image shows in the form before posting.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_post_inserted_image).getVisibility());
        ((TextInputLayout) activity.findViewById(R.id.create_post_title)).getEditText().setText(title);
        toolbar().getMenu().performIdentifierAction(R.id.menu_post_button, 0);
        waitFor(() -> destination() == R.id.contentFragment);
        FeedItemPostPOJO stored = storedByTitle(title);
        assertEquals("IMAGE", stored.getPostType());
        assertEquals(uid, stored.getUid());
        // The stored image location is a URI whose path names a file that exists on disk.
        assertTrue(new File(Uri.parse(stored.getImageLocation()).getPath()).exists());

        waitFor(() -> activity.findViewById(R.id.post_list) != null);
        // The feed loaded before this post existed, so a refresh is needed to show it.
        swipeDown();
        // card accepts the raw title because this post has no TITLES entry.
        waitFor(() -> card(title) != null);
        View image = card(title).findViewById(R.id.post_image_image_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The card's image view keeps the location it loads as its tag.
        assertEquals(stored.getImageLocation(), image.getTag());
    }

    @Test
    public void ownerEditsThePostText() throws Exception {
        String uid = signIn("Editor");
        String post = seedPost(uid, "Editor", 4, "Edit me");
        openOwnPost(post);
        toolbar().getMenu().performIdentifierAction(R.id.menu_edit_button, 0);
        tick();
        assertEquals(R.id.editFeedItemPostFragment, destination());
        TextInputLayout input = activity.findViewById(R.id.edit_post_text);
        // The edit field starts from the stored text.
        assertEquals("Text of " + TITLES.get(post), input.getEditText().getText().toString());
        input.getEditText().setText("Better words");
        toolbar().getMenu().performIdentifierAction(R.id.menu_post_button, 0);
        // Waits until the open post shows the new text; then the stored text is checked.
        waitFor(() -> openPost(post) != null && text(openPost(post), R.id.post_text_text_view).equals("Better words"));
        assertEquals("Better words", stored(post).getText());
    }

    @Test
    public void ownerDeletesThePostFromItsMenu() throws Exception {
        String uid = signIn("Deleter");
        String post = seedPost(uid, "Deleter", 4, "Delete me");
        openOwnPost(post);
        toolbar().getMenu().performIdentifierAction(R.id.menu_delete_button, 0);
        tick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog shows the delete message before anything is removed.
        assertNotNull(find(dialog.getWindow().getDecorView(), activity.getString(R.string.delete_message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(root(), "Post has been deleted.") != null);
        // After the confirmation the screen reports the deletion and the document is gone.
        assertFalse(posts().document(post).get().getResult().exists());
    }

    @Test
    public void cardDeleteShowsOnlyOnOwnListedPostsAndDeletesThePost() throws Exception {
        String other = seedPost(null, "Dan", 4, "Not mine");
        openHomeFeed(other);
        // Cards of other users' posts hide the delete button.
        assertEquals(View.GONE, card(other).findViewById(R.id.delete).getVisibility());
        String post = seedPost(signIn("Carol"), "Carol", 4, "Card delete");
        openOwnPost(post);
        // The open-post card hides it as well, even for the owner.
        assertEquals(View.GONE, openPost(post).findViewById(R.id.delete).getVisibility());
        openHomeFeed(post);
        assertEquals(View.GONE, card(other).findViewById(R.id.delete).getVisibility());
        View delete = card(post).findViewById(R.id.delete);
        // Only the owner's card in the list shows it.
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The card is kept so it can still be tapped after it leaves the list.
        View removed = card(post);
        delete.performClick();
        waitFor(() -> card(post) == null);
        assertFalse(posts().document(post).get().getResult().exists());
        // Taps on the removed card's buttons find no post and do nothing.
        removed.findViewById(R.id.like_button).performClick();
        removed.findViewById(R.id.delete).performClick();
        tick();
        assertEquals(R.id.feedFragment, destination());
        // The stale like reached no post: the other post keeps its score of 1, and the feed screen
        // stays.
        assertEquals(1, stored(other).getScore());
    }

    @Test
    public void queryFollowsSortCategoryUserAndCursor() throws Exception {
        String uid = "u-" + UUID.randomUUID();
        // Ann's posts go into categories 8 and 9, Bob's into 8. The seeding order is a, b, c.
        String a = seedPost(uid, "Ann", 8, "a");
        String b = seedPost(uid, "Ann", 9, "b");
        String c = seedPost(null, "Bob", 8, "c");
        // The rankings are a 3, c 2, b 1 and the scores are b 3, c 2, a 1, so each sort gives a
        // distinct order.
        posts().document(a).update("ranking", 3, "score", 1);
        posts().document(b).update("ranking", 1, "score", 3);
        posts().document(c).update("ranking", 2, "score", 2);
        // ids() drops any result that was not seeded here.
        List<String> mine = Arrays.asList(a, b, c);
        // Sort 0 follows ranking, highest first: a, c, b.
        assertEquals(Arrays.asList(a, c, b), ids(new GetMultipleFeedItemsRequestModel(0, 1), mine));
        // Sort 1 gives the reverse of seeding order: c, b, a.
        assertEquals(Arrays.asList(c, b, a), ids(new GetMultipleFeedItemsRequestModel(1, 1), mine));
        // Sort 2 follows score, highest first: b, c, a.
        assertEquals(Arrays.asList(b, c, a), ids(new GetMultipleFeedItemsRequestModel(2, 1), mine));
        // Sort 3 gives seeding order: a, b, c.
        assertEquals(Arrays.asList(a, b, c), ids(new GetMultipleFeedItemsRequestModel(3, 1), mine));
        // Category 8 under sort 0 keeps only a and c, while 1 above returned all three.
        assertEquals(Arrays.asList(a, c), ids(new GetMultipleFeedItemsRequestModel(0, 8), mine));
        // The user request returns only this uid's posts, in the same b-before-a order sort 1
        // gave.
        assertEquals(Arrays.asList(b, a), ids(new GetMultipleUserFeedItemsRequestModel(1, uid), mine));
        // An empty uid makes the user request invalid.
        assertFalse(new GetMultipleUserFeedItemsRequestModel(1, "").isValid());

        GetMultipleFeedItemsRequestModel page = new GetMultipleFeedItemsRequestModel(0, 8);
        page.setLimit(1);
        List<DocumentSnapshot> first = page.getQuery(FirebaseFirestore.getInstance()).get().getResult().getDocuments();
        assertEquals(1, first.size());
        // With a on the first page, the page after it holds only c, the next ranking.
        page.setStartAfterDocument(first.get(0));
        assertEquals(Collections.singletonList(c), ids(page, mine));
    }

    @Test
    public void voteStateMachineMovesTheScoreAndTheStoredValue() {
        // {button pressed (1 up, -1 down), increment, score after, stored value after}, in turn
        int[][] steps = {{1, 1, 6, 1}, {1, -1, 5, 0}, {-1, -1, 4, -1}, {-1, 1, 5, 0},
                {1, 1, 6, 1}, {-1, -2, 4, -1}, {1, 2, 6, 1}};
        // The post starts at score 5 with no vote.
        FeedItemPostResponseModel post = new FeedItemPostResponseModel.FeedItemPostModelBuilder(PostType.TEXT,
                "Ann", new PostAge(Timestamp.now()), "Title", "p1", "u1").categoryId(4).score(5).build();
        // Traces the steps. Up from no vote adds 1, giving 6, and a second up undoes it, back to
        // 5. Down then gives 4 and a second down undoes it, back to 5. Going from up straight to
        // down moves the score by -2 (6 to 4), and back up by +2.
        for (int[] step : steps) {
            // onLiked and onDownLiked return the score change and move the state.
            int increment = step[0] == 1 ? post.getPostState().onLiked() : post.getPostState().onDownLiked();
            assertEquals(step[1], increment);
            assertEquals(String.valueOf(step[2]), post.getScore());
            assertEquals(step[3], post.getPostState().getStateValue());
            assertEquals(step[3] == 1, post.getPostState().isLiked());
            assertEquals(step[3] == -1, post.getPostState().isDownLiked());
        }
        // An empty uid makes the vote request invalid.
        assertFalse(new VoteRequestModel("", "p1", 1, post.getPostState(), post.getPostState()).isValid());
        // A null first state makes it invalid too.
        assertFalse(new VoteRequestModel("u1", "p1", 1, null, post.getPostState()).isValid());
    }

    @Test
    public void postsAreDroppedWhenInvalidOrUnapprovedAndOldPostsAreFilledIn() {
        String uid = signIn("Reader");
        Map<String, Object> valid = raw("TEXT", "A title", "body");
        // A likes entry of -1 under the signed-in uid reads as that user's down vote. The score of
        // 1 still comes from the score field.
        valid.put("likes", Collections.singletonMap(uid, -1));
        FeedItemPostResponseModel read = read(valid);
        assertEquals("A title", read.getTitle());
        assertTrue(read.getPostState().isDownLiked());
        assertEquals("1", read.getScore());

        Map<String, Object> unapproved = raw("TEXT", "A title", "body");
        unapproved.put("approved", false);
        Map<String, Object> nameless = raw("TEXT", "A title", "body");
        nameless.remove("displayName");
        // The dropped cases are: unapproved, missing displayName, unknown postType "POEM", and no
        // type, title or text at all.
        for (Map<String, Object> dropped : Arrays.asList(unapproved, nameless, raw("POEM", "A title", "body"),
                raw(null, null, null))) {
            assertNull(read(dropped));
        }
        // A post without postType reads as TEXT and gets a title. For this 21-character text the
        // title is the fixed one asserted below.
        FeedItemPostResponseModel old = read(raw(null, null, "Twenty-one characters"));
        assertEquals("Photography is fun", old.getTitle());
        assertEquals(PostType.TEXT, old.getPostType());
        // For the longer text, the title is its first 20 characters.
        assertEquals("An old post from the", read(raw(null, null, "An old post from the first version")).getTitle());
    }

    @Test
    public void postAgeShowsTheLargestUnit() {
        long now = Timestamp.now().getSeconds();
        // Ages in seconds. 10 days reads 1w, 45 days 1mo and 400 days 1yr, so the largest whole
        // unit wins.
        long[] ages = {0, 59 * 60, 5 * 3600, 3 * 86400, 10 * 86400, 45 * 86400, 400 * 86400};
        String[] shown = {"0m", "59m", "5h", "3d", "1w", "1mo", "1yr"};
        for (int i = 0; i < ages.length; i++) {
            assertEquals(shown[i], new PostAge(new Timestamp(now - ages[i], 0)).toString());
        }
        // A null timestamp gives an empty string.
        assertEquals("", new PostAge(null).toString());
    }

    // --- helpers ---

    private int destination() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /** Starts the app, opens the home feed from the overflow menu and waits for the post's card. */
    private void openHomeFeed(String post) {
        // Builds a new activity and replaces the field on each call.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_overflow_feed);
        waitFor(() -> card(post) != null);
        // Asserts the feed destination only after the post's card has loaded.
        assertEquals(R.id.feedFragment, destination());
    }

    /** Opens a category from the home screen, with the bundle its button builds, then its Feed tab. */
    private void openCategoryFeed(int categoryId) {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_category_id", categoryId);
        Navigation.findNavController(activity, R.id.nav_host_fragment)
                .navigate(R.id.action_contentGridFragment_to_contentFragment, bundle);
        tick();
        ((TabLayout) activity.findViewById(R.id.tabs_for_content)).getTabAt(1).select();
        // The new post button appears once the feed page is built.
        waitFor(() -> activity.findViewById(R.id.floating_action_button) != null);
    }

    private void openOwnPost(String post) {
        openHomeFeed(post);
        card(post).performClick();
        // The delete item becomes visible only once the post is shown as the signed-in user's own.
        waitFor(() -> toolbar() != null && toolbar().getMenu().findItem(R.id.menu_delete_button).isVisible());
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.nav_host_fragment).findViewById(R.id.toolbar);
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    /** The card (feed row or open post) showing this post id's title (or this title), or null. */
    private View card(String post) {
        // getOrDefault lets a caller pass a raw title for a post that seedPost did not create.
        View view = find(root(), TITLES.getOrDefault(post, post));
        while (view != null && view.getId() != R.id.post_feed_card) {
            // Stops with null once a parent is not a View, that is, past the window root.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** The card of the open post screen once it shows the post, else null. */
    private View openPost(String post) {
        View input = activity.findViewById(R.id.addCommentInputLayout);
        // On the open-post screen the card shares a parent with the add-comment field.
        View card = input == null ? null : ((View) input.getParent()).findViewById(R.id.post_feed_card);
        // Returns the card only once it shows this post's title, so waiting on it skips a screen
        // that still shows another post.
        return card != null && TITLES.get(post).equals(text(card, R.id.post_title_text_view)) ? card : null;
    }

    /** The titles of the feed's cards, top first. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        ViewGroup list = activity.findViewById(R.id.post_list);
        // A missing list yields an empty result, so waitFor can poll before the feed is built.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.post_title_text_view);
            // Rows without a title view are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Drags the feed down as a finger would. Robolectric runs the spinner's animation but not the
     * view's end of it, which is what calls the refresh listener; that end is called here.
     */
    private void swipeDown() throws ReflectiveOperationException {
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.post_list).getParent();
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The y positions are 10, 300 and 900 pixels: a long pull down with release at 900.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}};
        for (int i = 0; i < moves.length; i++) {
            // Each event comes ten milliseconds after the last and all share one down time, so
            // they form a single gesture.
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, moves[i][0], x, moves[i][1], 0));
        }
        tick();
        // The release must already have started refreshing.
        assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
        // onAnimationEnd is protected on View, so it is reached by reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The ImageView children are the layout's spinner.
            if (layout.getChildAt(i) instanceof ImageView) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
    }

    private static CollectionReference posts() {
        return FirebaseFirestore.getInstance().collection("display_post");
    }

    /** Signs a new email account in under this display name; returns its uid. */
    private static String signIn(String name) {
        // A random address gives a new account on each call. The created user becomes the
        // signed-in one.
        FirebaseUser user = FirebaseAuth.getInstance().createUserWithEmailAndPassword(
                UUID.randomUUID() + "@example.com", "secret1").getResult().getUser();
        // The display name update is not awaited.
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        return user.getUid();
    }

    /**
     * Stores a text post (a new user when uid is null) as the app's create path does, ranked above
     * every earlier post as the backend's ranking would; returns its id.
     */
    private static String seedPost(String uid, String name, int category, String title) throws InterruptedException {
        // Eight random characters keep every title unique, so each card lookup finds exactly one
        // post.
        title += " " + UUID.randomUUID().toString().substring(0, 8);
        CreateTextPostRequestModel request = new CreateTextPostRequestModel(category, PostType.TEXT,
                uid != null ? uid : "u-" + UUID.randomUUID(), name, "en");
        request.setTitle(title);
        // Several asserts expect this body text.
        request.setText("Text of " + title);
        FeedItemPostPOJO post = new FeedItemPostPOJO();
        post.createPostFromRequestModel(request);
        DocumentReference doc = posts().add(post).getResult();
        // Rankings strictly increase: with lastRank 1000 and the clock at 1000, the next post gets
        // 1001.
        lastRank = Math.max(lastRank + 1, System.currentTimeMillis());
        doc.update("ranking", lastRank);
        TITLES.put(doc.getId(), title);
        // The pause keeps creation times apart, so newest-first and oldest-first sorts follow
        // seeding order.
        Thread.sleep(2);
        return doc.getId();
    }

    private static FeedItemPostPOJO stored(String id) {
        // Reads the current stored document, so it shows votes and edits the app has saved.
        return posts().document(id).get().getResult().toObject(FeedItemPostPOJO.class);
    }

    private static FeedItemPostPOJO storedByTitle(String title) {
        // A random title should match one post only; more than one fails here.
        List<DocumentSnapshot> found = posts().whereEqualTo("title", title).get().getResult().getDocuments();
        assertEquals(1, found.size());
        return found.get(0).toObject(FeedItemPostPOJO.class);
    }

    private static List<String> ids(BaseGetMultiplePostsRequest request, List<String> mine) {
        List<String> ids = new ArrayList<>();
        for (DocumentSnapshot doc : request.getQuery(FirebaseFirestore.getInstance()).get().getResult().getDocuments()) {
            // Keeps the query's order but drops posts that other tests left in the shared
            // collection.
            if (mine.contains(doc.getId())) {
                ids.add(doc.getId());
            }
        }
        return ids;
    }

    /** Post fields with the names the app writes; a null leaves a field out, as older posts did. */
    private static Map<String, Object> raw(String postType, String title, String text) {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", "u-raw");
        data.put("displayName", "Ann");
        data.put("categoryId", 4);
        data.put("approved", true);
        data.put("score", 1);
        // Without postType, languageCodeISO639 is left out as well.
        if (postType != null) {
            data.put("postType", postType);
            data.put("languageCodeISO639", "en");
        }
        data.put("title", title);
        data.put("text", text);
        // Drops null values so those fields are absent from the stored post.
        data.values().removeIf(value -> value == null);
        return data;
    }

    /** Stores the fields as a post and reads it back as the feed does. */
    private static FeedItemPostResponseModel read(Map<String, Object> data) {
        DocumentReference doc = posts().document();
        doc.set(data);
        // getPostFromData returns null for a post it drops, which the dropped cases assert.
        return FeedPostDataSource.getPostFromData(doc.get().getResult());
    }
}
