/*
 * Exercises the profile screens end to end under Robolectric: the signed-in user's own profile
 * opened from the drawer, another user's profile opened through the global profile action, the
 * edit form, and the picture change fed by a gallery pick the test answers itself. Each test signs
 * in a fresh random account with a display name, starts BaseActivity, drives it through menus and
 * clicks, and checks the views along with the users/{uid} Firestore document. Helpers read view
 * text by id, submit the current screen's post menu item and poll with waitFor wherever loading is
 * asynchronous. One test calls ProfileRepository directly to check that an update merges fields.
 */
package photo.com.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import photo.com.AppTestRunner;
import photo.com.R;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.BaseActivity;
import photo.com.profile.datasource.ProfileRepository;
import photo.com.profile.models.ProfileModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.com.TestScreens.idle;
import static photo.com.TestScreens.waitFor;

/**
 * My profile, another user's profile, editing the profile and changing its picture,
 * reached from the app's start as a signed-in user.
 */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    /**
     * Set by start(); every view and navigation helper reads it.
     */
    private BaseActivity activity;

    @After
    public void signOut() {
        // Each test signs in its own account, so signing out keeps the next test from starting as
        // this user.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void myProfile_fromDrawerHeader_showsDefaultModelWithOwnerControls_andRefreshes() throws Exception {
        FirebaseUser user = signIn("Ann Lee");
        start();

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Clicking the drawer header opens the owner's profile container.
        drawer.getHeaderView(0).performClick();
        waitFor(() -> text(R.id.profile_display_name_tv).equals("Ann Lee"));

        assertEquals(R.id.myProfileContainerFragment, nav().getCurrentDestination().getId());
        // The screen title is the toolbar's first child view, showing the account's display name.
        assertEquals("Ann Lee", ((TextView) ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(0)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs_for_content);
        // The owner gets four tabs, with Notes last; another user's profile shows three.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Notes", tabs.getTabAt(3).getText().toString());
        // No document yet: the default model, with the owner's email and buttons.
        assertEquals("Exposure score: 0", text(R.id.score_tv));
        assertEquals("", text(R.id.profile_about_tv));
        assertEquals(user.getEmail(), text(R.id.profile_email_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_email_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_edit_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_update_image_button).getVisibility());
        ImageView avatar = activity.findViewById(R.id.personal_avatar_image);
        waitFor(() -> avatar.getDrawable() != null);
        // With no stored image the avatar is the default profile drawable.
        assertEquals(R.drawable.profile, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        users(user.getUid()).set(profile("Ann Lee", "Street light", "ann.example", 12L));
        // The refresh listener is read from SwipeRefreshLayout's private mListener and invoked
        // directly, running the same reload a pull-to-refresh would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh))).onRefresh();
        waitFor(() -> text(R.id.profile_about_tv).equals("Street light"));
        assertEquals("ann.example", text(R.id.profile_website_tv));
        assertEquals("Exposure score: 12", text(R.id.score_tv));
    }

    @Test
    public void otherUsersProfile_showsTheirDocument_withoutOwnerControls() throws Exception {
        signIn("Viewer");
        String other = "other-" + UUID.randomUUID();
        users(other).set(profile("Bob Stone", "Birds at dawn", "bob.example", 42L));
        start();

        // The bundle a post's or comment's author name builds.
        Bundle bundle = new Bundle();
        // arg_uid picks the document to load, and arg_display_name supplies the name shown.
        bundle.putString("arg_uid", other);
        bundle.putString("arg_display_name", "Bob Stone");
        nav().navigate(R.id.action_global_profile_fragment, bundle);
        waitFor(() -> text(R.id.profile_about_tv).equals("Birds at dawn"));

        assertEquals(R.id.profileContainerFragment, nav().getCurrentDestination().getId());
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs_for_content)).getTabCount());
        assertEquals("Bob Stone", text(R.id.profile_display_name_tv));
        assertEquals("bob.example", text(R.id.profile_website_tv));
        assertEquals("Exposure score: 42", text(R.id.score_tv));
        // The email view shows empty text for another user; text() also returns "" when the view
        // is absent.
        assertEquals("", text(R.id.profile_email_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.profile_edit_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.profile_update_image_button).getVisibility());
    }

    @Test
    public void editProfile_rejectsShortName_thenCreatesDocumentAndReturnsToMyProfile() throws Exception {
        FirebaseUser user = signIn("Cara Diaz");
        start();
        openMyProfileFromDrawerMenu();
        activity.findViewById(R.id.profile_edit_button).performClick();
        idle();
        assertEquals(R.id.editProfileFragment, nav().getCurrentDestination().getId());
        TextInputLayout name = activity.findViewById(R.id.edit_profile_displayName);
        // The form is prefilled from the account's display name, since no document exists yet.
        assertEquals("Cara Diaz", name.getEditText().getText().toString());

        // A two-letter name is rejected: the field shows an error, the screen stays and nothing is
        // written.
        name.getEditText().setText("Al");
        post();
        assertEquals(activity.getString(R.string.invalid_display_name), name.getError().toString());
        assertEquals(R.id.editProfileFragment, nav().getCurrentDestination().getId());
        assertFalse(users(user.getUid()).get().getResult().exists());

        name.getEditText().setText("Cara D");
        ((TextInputLayout) activity.findViewById(R.id.edit_profile_about)).getEditText().setText("Macro bugs");
        ((TextInputLayout) activity.findViewById(R.id.edit_profile_website)).getEditText().setText("cara.example");
        post();
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.myProfileContainerFragment
                && text(R.id.profile_about_tv).equals("Macro bugs"));

        assertEquals("Cara D", text(R.id.profile_display_name_tv));
        assertEquals("cara.example", text(R.id.profile_website_tv));
        Map<String, Object> stored = users(user.getUid()).get().getResult().getData();
        assertEquals("Cara D", stored.get("displayName"));
        assertEquals("Macro bugs", stored.get("bio"));
        // The email comes from the signed-in account, not from the form, and creationDate is set
        // on first save.
        assertEquals(user.getEmail(), stored.get("email"));
        assertNotNull(stored.get("creationDate"));
        // Saving also updates the account's own display name.
        assertEquals("Cara D", user.getDisplayName());
    }

    @Test
    public void updateExistingProfile_mergesOnlyEditedFields() {
        signIn("Dan Moss");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> old = profile("Dan Moss", "Old bio", "old.example", 5L);
        old.put("email", "first@example.com");
        old.put("profileImageUrl", "file:///avatar.jpg");
        users(uid).set(old);

        // The edit carries only a new name and bio; the stored email, image URL and score must
        // survive the update.
        ProfileModel edited = new ProfileModel(uid, "Dan M");
        edited.setBio("New bio");
        LiveData<NetworkState<Void>> state = new ProfileRepository().updateProfile(edited);
        // An empty forever observer keeps the returned LiveData active while idle() runs the
        // pending callbacks.
        state.observeForever(s -> { });
        idle();

        assertEquals(NetworkState.Status.SUCCESS, state.getValue().getStatus());
        Map<String, Object> stored = users(uid).get().getResult().getData();
        assertEquals("Dan M", stored.get("displayName"));
        assertEquals("New bio", stored.get("bio"));
        assertEquals("first@example.com", stored.get("email"));
        assertEquals("file:///avatar.jpg", stored.get("profileImageUrl"));
        // Read as Number because Firestore returns integer fields as Long.
        assertEquals(5L, ((Number) stored.get("score")).longValue());
    }

    @Test
    public void changePicture_needsAnImage_previewsThePick_uploadsAndShowsIt() throws Exception {
        FirebaseUser user = signIn("Eve Park");
        users(user.getUid()).set(profile("Eve Park", "", "", 0L));
        start();
        openMyProfileFromDrawerMenu();
        activity.findViewById(R.id.profile_update_image_button).performClick();
        idle();
        assertEquals(R.id.updateProfileImageFragment, nav().getCurrentDestination().getId());

        // Posting with no image picked shows a snackbar rather than uploading.
        post();
        assertEquals(activity.getString(R.string.missing_image_message), snackbar());

        ImageView preview = activity.findViewById(R.id.inserted_image);
        pickImage();
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_image).getVisibility());
        // The remove button clears the pick and hides both the preview and itself.
        activity.findViewById(R.id.remove_image).performClick();
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.remove_image).getVisibility());

        pickImage();
        post();
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.myProfileContainerFragment);

        // The stored URL is a file Uri whose path contains the uid.
        String url = (String) users(user.getUid()).get().getResult().getData().get("profileImageUrl");
        assertNotNull(url);
        File stored = new File(Uri.parse(url).getPath());
        assertTrue(stored.getPath(), stored.isFile() && stored.getPath().contains(user.getUid()));
        ImageView avatar = activity.findViewById(R.id.personal_avatar_image);
        // Picasso's drawable from the stored file, scaled by the upload from 1600x1200.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals("PicassoDrawable", avatar.getDrawable().getClass().getSimpleName());
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // 1600x1200 becomes 1080x810: both sides scaled by 0.675, keeping 4:3.
        assertEquals(1080, shown.getWidth());
        assertEquals(810, shown.getHeight());
    }

    @Test
    public void changePicture_ofANewUser_createsTheProfile_andALaterEditKeepsIt() throws Exception {
        FirebaseUser user = signIn("Finn Cole");
        start();
        openMyProfileFromDrawerMenu();
        activity.findViewById(R.id.profile_update_image_button).performClick();
        idle();
        pickImage();
        post();
        // A new user has no document, so the picture change must create one, with email and
        // display name filled in.
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.myProfileContainerFragment && showsPicture());
        assertEquals("Finn Cole", text(R.id.profile_display_name_tv));
        assertEquals(user.getEmail(), text(R.id.profile_email_tv));
        Map<String, Object> stored = users(user.getUid()).get().getResult().getData();
        assertEquals(user.getEmail(), stored.get("email"));
        Object url = stored.get("profileImageUrl");

        activity.findViewById(R.id.profile_edit_button).performClick();
        idle();
        ((TextInputLayout) activity.findViewById(R.id.edit_profile_about)).getEditText().setText("Night skies");
        post();
        waitFor(() -> text(R.id.profile_about_tv).equals("Night skies") && showsPicture());
        // A later edit that leaves the image untouched keeps the stored URL unchanged.
        assertEquals(url, users(user.getUid()).get().getResult().getData().get("profileImageUrl"));
    }

    private boolean showsPicture() {
        ImageView avatar = activity.findViewById(R.id.personal_avatar_image);
        // Null checks cover moments mid-navigation when the view or its drawable does not exist
        // yet; the resource check rules out the default avatar.
        return avatar != null && avatar.getDrawable() != null
                && "PicassoDrawable".equals(avatar.getDrawable().getClass().getSimpleName())
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.profile;
    }

    // Answers the ACTION_PICK with a content Uri of an image this run wrote.
    private void pickImage() throws Exception {
        // This click should start an ACTION_PICK on the media store's images for a result.
        activity.findViewById(R.id.add_image_text).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // A random name keeps each pick distinct; 1600x1200 is the size the upload test expects
        // scaled.
        File file = new File(activity.getCacheDir(), UUID.randomUUID() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A content Uri under an authority only this test uses, resolved through the supplier
        // below.
        Uri picked = Uri.parse("content://photo.com.test.gallery/images/" + file.getName());
        // Each open of the Uri gets a fresh stream over the written file.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        // Delivers the pick as the gallery would, with the Uri as the result's data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    private static FirebaseUser signIn(String name) {
        // The new account is the current user right after creation; the display name set next is
        // what the profile screens show before any document exists.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@example.com", "secret12");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        return user;
    }

    private void start() {
        // setup() takes the activity through create, start and resume before the test clicks
        // anything.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
    }

    private void openMyProfileFromDrawerMenu() throws Exception {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.profile_fragment, 0);
        // The edit button is visible only on the owner's profile, so this waits until that profile
        // has loaded.
        waitFor(() -> activity.findViewById(R.id.profile_edit_button) != null
                && activity.findViewById(R.id.profile_edit_button).getVisibility() == View.VISIBLE);
    }

    private void post() {
        // The toolbar is looked up inside the current destination's view, so the post item belongs
        // to the screen being shown.
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_post_button, 0);
        idle();
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // "" for a missing view lets waitFor conditions compare before the screen exists.
        return view == null ? "" : view.getText().toString();
    }

    private String snackbar() {
        TextView view = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // null when no snackbar is showing.
        return view == null ? null : view.getText().toString();
    }

    private static DocumentReference users(String uid) {
        // Profile documents live in users/{uid}, separate from the user_data documents the
        // notification workers use.
        return FirebaseFirestore.getInstance().collection("users").document(uid);
    }

    /**
     * Holds the fields the profile screens show, with the score as a long; tests add email or
     * profileImageUrl themselves where needed.
     */
    private static Map<String, Object> profile(String name, String bio, String website, long score) {
        Map<String, Object> data = new HashMap<>();
        data.put("displayName", name);
        data.put("bio", bio);
        data.put("website", website);
        data.put("score", score);
        return data;
    }
}
