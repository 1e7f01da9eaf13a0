/*
 * Drives the comment screens end to end under Robolectric. Each test seeds posts and comments into
 * the Firestore "display_post" collection, starts BaseActivity, moves through the screens as a
 * user would, then checks both the views and the stored documents. The static TITLES map links
 * each seeded post id to its unique title, and helpers use it to find that post's card on screen.
 * lastRank keeps seeded posts ranked in the order they were seeded. The @Before method signs out,
 * so a test runs as a guest unless it calls signIn. The last test reads through
 * CommentPostRepository directly to show which stored comments it leaves out.
 */
package photo.com.comments;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import photo.com.AppTestRunner;
import photo.com.R;
import photo.com.base.view.BaseActivity;
import photo.com.comments.datasource.CommentPostRepository;
import photo.com.comments.models.CommentPostPOJO;
import photo.com.comments.models.CommentPostRequestModel;
import photo.com.comments.models.GetMultipleCommentsRequestModel;
import photo.com.feeditem.models.FeedItemPostPOJO;
import photo.com.feeditem.models.FeedItemPostResponseModel.PostType;
import photo.com.post.models.CreateTextPostRequestModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static photo.com.TestScreens.find;
import static photo.com.TestScreens.text;
import static photo.com.TestScreens.tick;
import static photo.com.TestScreens.waitFor;

/**
 * Comments on an open post and a user's comments, reached from the app's start, and the
 * rules that keep a comment out of the list.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CommentsTest {

    /**
     * Maps a post id to the title seedPost gave it. The map is static, so entries from earlier
     * tests in the class stay, and helpers can locate any seeded post's card by its title text.
     */
    private static final Map<String, String> TITLES = new HashMap<>();
    /**
     * The last ranking seedPost handed out. It is kept across tests so that every new post ranks
     * above all earlier ones.
     */
    private static long lastRank;
    /**
     * Set by homeFeedCard and read by every view helper, so a test must open the app before it
     * uses them.
     */
    private BaseActivity activity;

    @Before
    public void signOut() {
        // Signing out first means each test starts as a guest; the guest test relies on this.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signedInUserWritesACommentOnAnOpenPost() throws Exception {
        String uid = signIn("Writer");
        String post = seedPost(null, "Ann", "Comment here");
        openPost(post);
        // The add-comment field acts as a button. For a signed-in user it opens the create-comment
        // screen, which repeats the parent post's title.
        activity.findViewById(R.id.addCommentInputLayout).performClick();
        tick();
        assertEquals(R.id.createCommentPostFragment, destination());
        assertNotNull(find(root(), TITLES.get(post)));
        // Posting with an empty field stores nothing and shows an error on the field instead.
        toolbar().getMenu().performIdentifierAction(R.id.menu_post_button, 0);
        tick();
        TextInputLayout input = activity.findViewById(R.id.create_post_text);
        assertEquals("Enter a comment.", input.getError().toString());

        input.getEditText().setText("Lovely colours");
        toolbar().getMenu().performIdentifierAction(R.id.menu_post_button, 0);
        // Waits until the list holds exactly the new comment. The post card's comment count then
        // reads 1.
        waitFor(() -> rowTexts().equals(Collections.singletonList("Lovely colours")));
        assertEquals("1", text(root(), R.id.post_number_of_comments_text_view));
        CommentPostPOJO comment = stored(post).get(0);
        assertEquals(uid, comment.getUid());
        assertEquals(TITLES.get(post), comment.getParentPostTitle());
        // The parent post is updated as well: numberOfComments goes from 0 to 1, and the comments
        // array records the writer's uid.
        Map<String, Object> parent = posts().document(post).get().getResult().getData();
        assertEquals(1L, parent.get("numberOfComments"));
        assertEquals(Collections.singletonList(uid), parent.get("comments"));
    }

    @Test
    public void guestTappingAddCommentIsSentToCreateAnAccount() throws Exception {
        // There is no signIn here, so the sign-out in @Before leaves a guest.
        openPost(seedPost(null, "Ann", "Guest comment"));
        activity.findViewById(R.id.addCommentInputLayout).performClick();
        tick();
        assertEquals(R.id.createAccountFragment, destination());
    }

    @Test
    public void openPostListsItsCommentsOldestFirstWithTheOwnersMenu() throws Exception {
        String uid = signIn("Dana");
        String post = seedPost(null, "Ann", "Listed");
        // Cleo's comment belongs to a fresh uid and Dana's to the signed-in user. seedComment
        // pauses between writes, so the two get distinct creation times and a fixed order.
        seedComment(post, null, "Cleo", "First words");
        seedComment(post, uid, "Dana", "Second words");
        openPost(post);
        waitFor(() -> rowTexts().equals(Arrays.asList("First words", "Second words")));
        View first = rows().get(0);
        assertEquals("Cleo", text(first, R.id.post_top_title_username_textview));
        // A comment just written shows age "0m" and starts at score 1.
        assertEquals("0m", text(first, R.id.post_top_title_age_text_view));
        assertEquals("1", text(first, R.id.post_score_text_view));
        // The overflow menu appears only on the row whose uid matches the signed-in user: it is
        // hidden for Cleo and shown for Dana.
        assertEquals(View.GONE, first.findViewById(R.id.overflow_comment_button).getVisibility());
        assertEquals(View.VISIBLE, rows().get(1).findViewById(R.id.overflow_comment_button).getVisibility());
    }

    @Test
    public void voteOnACommentIsShownAndStored() throws Exception {
        String uid = signIn("Voter");
        String post = seedPost(null, "Ann", "Vote comments");
        seedComment(post, null, "Cleo", "Vote for me");
        openPost(post);
        waitFor(() -> rows().size() == 1);
        // A like moves the score from its starting 1 to 2, both on screen and in the stored
        // comment, which also records the voter's uid as an up vote.
        rows().get(0).findViewById(R.id.like_button).performClick();
        tick();
        assertEquals("2", text(rows().get(0), R.id.post_score_text_view));
        assertTrue(stored(post).get(0).hasUserUpVoted(uid));
        assertEquals(2, stored(post).get(0).getScore());
    }

    @Test
    public void ownerEditsACommentFromItsMenu() throws Exception {
        String post = seedPost(null, "Ann", "Edit comment");
        // signIn runs first, so Eve, the signed-in user, owns the comment and her row shows the
        // overflow menu.
        seedComment(post, signIn("Eve"), "Eve", "Typo heer");
        openPost(post);
        waitFor(() -> rows().size() == 1);
        rows().get(0).findViewById(R.id.overflow_comment_button).performClick();
        // The menu opens as a popup window rather than a dialog, so clickPopupItem searches every
        // window root for it.
        clickPopupItem("Edit");
        assertEquals(R.id.editCommentPostFragment, destination());
        TextInputLayout input = activity.findViewById(R.id.edit_post_text);
        // The edit screen starts from the stored text.
        assertEquals("Typo heer", input.getEditText().getText().toString());
        input.getEditText().setText("Typo here");
        toolbar().getMenu().performIdentifierAction(R.id.menu_post_button, 0);
        waitFor(() -> rowTexts().equals(Collections.singletonList("Typo here")));
        assertEquals("Typo here", stored(post).get(0).getText());
    }

    @Test
    public void ownerDeletesACommentFromItsMenu() throws Exception {
        String post = seedPost(null, "Ann", "Delete comment");
        seedComment(post, signIn("Finn"), "Finn", "Regret this");
        openPost(post);
        waitFor(() -> rows().size() == 1);
        // The row view is kept so it can still be tapped after it leaves the list.
        View removed = rows().get(0);
        removed.findViewById(R.id.overflow_comment_button).performClick();
        clickPopupItem("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows().isEmpty());
        assertTrue(stored(post).isEmpty());
        assertEquals(0L, posts().document(post).get().getResult().getData().get("numberOfComments"));
        // Taps on the removed row's name and vote find no comment and do nothing.
        removed.findViewById(R.id.post_top_title_username_textview).performClick();
        removed.findViewById(R.id.like_button).performClick();
        tick();
        // A name tap that found a comment would have left this screen, so staying on the post
        // shows that both taps were ignored.
        assertEquals(R.id.feedItemPostFragment, destination());
    }

    @Test
    public void profileCommentsTabListsTheUsersCommentsNewestFirstAndOpensTheirPost() throws Exception {
        // Gus has a fixed uid but never signs in; his own post is the route to his profile.
        String gus = "u-" + UUID.randomUUID();
        String first = seedPost(null, "Ann", "First post");
        String second = seedPost(null, "Bob", "Second post");
        String own = seedPost(gus, "Gus", "Gus post");
        seedComment(first, gus, "Gus", "Older comment");
        // Cleo's comment sits on the same post but is not Gus's, so the profile list must leave it
        // out. It appears again once the post is opened.
        seedComment(first, null, "Cleo", "Not by Gus");
        seedComment(second, gus, "Gus", "Newer comment");
        // Tapping the author name on a card opens that user's profile.
        homeFeedCard(own).findViewById(R.id.post_top_title_username_textview).performClick();
        tick();
        ((TabLayout) activity.findViewById(R.id.tabs_for_content)).getTabAt(2).select();
        waitFor(() -> find(root(), "Older comment") != null);
        ViewGroup list = activity.findViewById(R.id.user_comment_list);
        // There are two rows, only Gus's, newest first. The comment on the second post was seeded
        // last, so it leads, and each row shows its parent post's title.
        assertEquals(2, list.getChildCount());
        assertEquals("Newer comment", text(list.getChildAt(0), R.id.post_text_text_view));
        assertEquals(TITLES.get(second), text(list.getChildAt(0), R.id.title_text_view));
        assertEquals(TITLES.get(first), text(list.getChildAt(1), R.id.title_text_view));

        // Tapping a row opens its parent post, whose list shows both comments oldest first.
        list.getChildAt(1).performClick();
        waitFor(() -> rowTexts().equals(Arrays.asList("Older comment", "Not by Gus")));
        assertEquals(R.id.feedItemPostFragment, destination());
        assertNotNull(find(root(), TITLES.get(first)));
    }

    @Test
    public void commentsInvalidUnapprovedOrWithoutParentTitleAreLeftOut() throws Exception {
        // No post document exists under this id. The comments are written straight beneath it, so
        // no app path can fill in or reject fields before the read.
        String post = "p-" + UUID.randomUUID();
        String[][] comments = {{"Kept first", "Title"}, {"Unapproved", "Title"}, {"", "Title"},
                {"No parent title", null}, {"Nameless", "Title"}, {"Kept second", "Title"}};
        for (int i = 0; i < comments.length; i++) {
            Map<String, Object> data = new HashMap<>();
            data.put("uid", "u-raw");
            // Only the "Nameless" row loses its display name. The null is removed below, so the
            // field is missing rather than null.
            data.put("displayName", comments[i][0].equals("Nameless") ? null : "Ann");
            data.put("categoryId", 4);
            data.put("languageCodeISO639", "en");
            // Every row except "Unapproved" is approved.
            data.put("approved", !comments[i][0].equals("Unapproved"));
            // Creation times are one second apart in array order, so the kept rows come back in
            // this order.
            data.put("creationDate", new Timestamp(1_600_000_000L + i, 0));
            data.put("parentPostId", post);
            data.put("parentPostTitle", comments[i][1]);
            data.put("text", comments[i][0]);
            // Dropping null values leaves those fields out of the document entirely.
            data.values().removeIf(value -> value == null);
            posts().document(post).collection("comments").document().set(data);
        }
        List<String> texts = new ArrayList<>();
        // Reads through the app's repository rather than the raw query, so its filtering applies.
        // observeForever needs no lifecycle owner.
        new CommentPostRepository(post).getComments(new GetMultipleCommentsRequestModel(3, post))
                .observeForever(state -> {
                    if (state.hasData()) {
                        state.getData().forEach(comment -> texts.add(comment.getText()));
                    }
                });
        // The first non-empty delivery must already hold both kept comments and nothing else. One
        // with a dropped comment, or only one kept comment, fails the assert.
        waitFor(() -> !texts.isEmpty());
        assertEquals(Arrays.asList("Kept first", "Kept second"), texts);
    }

    // --- helpers ---

    private int destination() {
        // Returns the id of the nav graph destination the nav host currently shows.
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private View root() {
        // Returns the activity's decor view, the root of its window. Popups and dialogs live in
        // other windows.
        return activity.getWindow().getDecorView();
    }

    private Toolbar toolbar() {
        // The toolbar is searched inside the nav host, so this is the current screen's own
        // toolbar.
        return activity.findViewById(R.id.nav_host_fragment).findViewById(R.id.toolbar);
    }

    /** Starts the app and opens the home feed from the overflow menu; returns the post's card. */
    private View homeFeedCard(String post) {
        // Each call builds a new activity and replaces the field, so views from an earlier
        // activity are never searched.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_overflow_feed);
        // The feed loads asynchronously. Seeing the title also shows that the post ranked into the
        // loaded page.
        waitFor(() -> find(root(), TITLES.get(post)) != null);
        View card = find(root(), TITLES.get(post));
        // Climbs from the title text view to the enclosing card, which is the view whose click
        // opens the post.
        while (card.getId() != R.id.post_feed_card) {
            card = (View) card.getParent();
        }
        return card;
    }

    private void openPost(String post) {
        homeFeedCard(post).performClick();
        // The add-comment field exists only on the open-post screen, so its visibility marks the
        // navigation as done.
        waitFor(() -> activity.findViewById(R.id.addCommentInputLayout) != null
                && activity.findViewById(R.id.addCommentInputLayout).getVisibility() == View.VISIBLE);
    }

    /** The comment rows under the open post, top first. */
    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        ViewGroup list = activity.findViewById(R.id.comment_list);
        // A missing list yields an empty result instead of failing, so waitFor can poll before the
        // screen is built.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> rowTexts() {
        List<String> texts = new ArrayList<>();
        // Collects each row's comment body text, in row order.
        rows().forEach(row -> texts.add(text(row, R.id.post_text_text_view)));
        return texts;
    }

    /** Taps the item with this title in the popup menu shown over the activity. */
    private void clickPopupItem(String title) {
        // Lets the click that opened the menu run before the search.
        tick();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // WindowManagerGlobal lists every window root in the process, including the popup's own
        // window.
        for (String name : windows.getViewRootNames()) {
            View popup = windows.getRootView(name);
            // Skips the activity's own window, so a view there with the same text is never
            // clicked.
            View item = popup == root() ? null : find(popup, title);
            // Climbs to the item whose parent is the popup's list. That list takes clicks through
            // performItemClick with the item's position, not through a click on the text.
            while (item != null && !(item.getParent() instanceof AdapterView)) {
                item = (View) item.getParent();
            }
            if (item != null) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                list.performItemClick(item, list.getPositionForView(item), 0);
                tick();
                return;
            }
        }
        // Reached only when no window holds an item with this title.
        fail("no popup item " + title);
    }

    private static CollectionReference posts() {
        // Posts live in "display_post". Comments sit in a "comments" subcollection under each
        // post, as the raw test writes them.
        return FirebaseFirestore.getInstance().collection("display_post");
    }

    /** The post's stored comments, oldest first. */
    private static List<CommentPostPOJO> stored(String post) {
        List<CommentPostPOJO> comments = new ArrayList<>();
        // Uses the same request model as the screen's list, so the stored order matches the order
        // on screen. getResult is read at once, which requires a complete task and throws
        // otherwise.
        for (DocumentSnapshot doc : new GetMultipleCommentsRequestModel(3, post)
                .getQuery(FirebaseFirestore.getInstance()).get().getResult().getDocuments()) {
            comments.add(doc.toObject(CommentPostPOJO.class));
        }
        return comments;
    }

    /** Signs a new email account in under this display name; returns its uid. */
    private static String signIn(String name) {
        // A random address gives a new account on each call, so tests never share a user. The
        // created user becomes the signed-in one.
        FirebaseUser user = FirebaseAuth.getInstance().createUserWithEmailAndPassword(
                UUID.randomUUID() + "@example.com", "secret1").getResult().getUser();
        // The profile update is not awaited; screens show this display name for the user.
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        return user.getUid();
    }

    /**
     * Stores a post (by a new user when uid is null) as the app's create path does, ranked above
     * every earlier post; returns its id.
     */
    private static String seedPost(String uid, String name, String title) {
        // Eight random characters make each title unique, so a text search finds only this post's
        // card, even when other tests seeded the same base title.
        title += " " + UUID.randomUUID().toString().substring(0, 8);
        CreateTextPostRequestModel request = new CreateTextPostRequestModel(4, PostType.TEXT,
                uid != null ? uid : "u-" + UUID.randomUUID(), name, "en");
        request.setTitle(title);
        FeedItemPostPOJO post = new FeedItemPostPOJO();
        post.createPostFromRequestModel(request);
        DocumentReference doc = posts().add(post).getResult();
        // Rankings strictly increase. If lastRank is 1000 and the clock reads 1000, this post gets
        // 1001; a later clock reading wins otherwise.
        lastRank = Math.max(lastRank + 1, System.currentTimeMillis());
        doc.update("ranking", lastRank);
        TITLES.put(doc.getId(), title);
        return doc.getId();
    }

    /** Writes a comment (by a new user when uid is null) through the app's create path. */
    private static void seedComment(String post, String uid, String name, String text) throws InterruptedException {
        // Without a uid, each comment gets a fresh random one and belongs to no signed-in user.
        CommentPostRequestModel request = new CommentPostRequestModel(4,
                uid != null ? uid : "u-" + UUID.randomUUID(), name, "en");
        request.setParentPostId(post);
        request.setParentPostTitle(TITLES.get(post));
        request.setText(text);
        // Writes through the app's repository, so the parent post's comment counters change just
        // as in the first test.
        new CommentPostRepository(post).createPost(request);
        tick();
        // Two milliseconds between comments keep their creation times apart, so oldest-first order
        // follows seeding order.
        Thread.sleep(2);
    }
}
