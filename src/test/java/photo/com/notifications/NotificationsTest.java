/*
 * Drives the app's notification paths under Robolectric: data messages handed to
 * NotificationService on a background thread, the channel, text, icon and tap target of each
 * notification, the settings switches that silence a single type, and the WorkManager workers that
 * upload the messaging token, clear the unread count and sync user data. Each test starts signed
 * out on a validated network and, where it needs an account, creates a fresh random one. Results
 * are read back from the shadow NotificationManager, the user_data/{uid} Firestore documents and
 * the shared preference holding the unread count. Waits poll WorkInfo states and view conditions
 * through waitFor instead of sleeping.
 */
package photo.com.notifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import photo.com.AppTestRunner;
import photo.com.R;
import photo.com.base.view.BaseActivity;
import photo.com.billing.BillingUtility;
import photo.com.users.SyncUserDataWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.com.TestScreens.find;
import static photo.com.TestScreens.idle;
import static photo.com.TestScreens.text;
import static photo.com.TestScreens.waitFor;

/**
 * Push notifications, the token upload, unread count reset and user-data sync workers (run by
 * WorkManager), and the notifications list.
 */
@RunWith(AppTestRunner.class)
public class NotificationsTest {

    /**
     * Order matters: index i pairs with the i-th entry of notification_channel_ids, the i-th
     * expected body and the i-th settings title and key in the tests below, so a reordering must
     * move all of them together.
     */
    private static final String[] TYPES = {"comment", "also_comment", "like"};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start() or by the tap test; nav(), screen() and row() read it, so they only work
     * after one of those has run.
     */
    private BaseActivity activity;

    /**
     * Starts as a guest, whoever an earlier test left signed in. The workers need a connected
     * network, which WorkManager counts only once validated; Robolectric's default one is not.
     */
    @Before
    public void guestOnValidatedNetwork() {
        FirebaseAuth.getInstance().signOut();
        final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Both capabilities are added; INTERNET alone would leave the network unvalidated.
        final NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Setting the shadow's capabilities only changes later queries, so each callback
        // registered before this point is told of the change directly.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        }
        // App's start signs in a guest and syncs its data, which sets the unread count: let it end.
        waitFor(() -> works(SyncUserDataWork.class).stream().allMatch(info -> info.getState().isFinished()));
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void pushShowsNotificationOfEachTypeThatOpensThePost() throws Exception {
        // An 8x8 PNG in the cache dir, referenced by a file Uri, lets the large icon load without
        // any network.
        final File image = new File(app.getCacheDir(), "post.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final String[] bodies = {
                app.getString(R.string.notification_comment_message) + " \"Nice\"",
                app.getString(R.string.notification_also_comment_message) + " \"Nice\"",
                app.getString(R.string.notification_like_message)};
        final String[] channels = app.getResources().getStringArray(R.array.notification_channel_ids);
        // Per type, with the comment (i = 0) case expecting channel ids[0] and the body "<name>
        // <comment message> \"Nice\""; the like body carries no quoted text.
        for (int i = 0; i < TYPES.length; i++) {
            final Bundle data = message(TYPES[i]);
            data.putString("post_id", "post-" + i);
            data.putString("post_image_url", Uri.fromFile(image).toString());
            // Cleared before each push so the assertions can count on exactly one notification, at
            // index 0.
            manager().cancelAll();
            push(data);
            assertEquals(1, notifications().size());
            final Notification notification = notifications().get(0);
            assertEquals(channels[i], notification.getChannelId());
            assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Ann " + bodies[i], notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertNotNull(notification.getLargeIcon());
        }

        // Only the last pushed notification (like, post-2) is still posted, so its saved content
        // intent is the one opened.
        final Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntents()[0];
        activity = Robolectric.buildActivity(BaseActivity.class, tap).setup().get();
        idle();
        assertEquals(R.id.feedItemPostFragment, nav().getCurrentDestination().getId());
        assertEquals("post-2", nav().getCurrentBackStackEntry().getArguments().getString("arg_post_id"));
        // The category arrives as the string "4" in message(), so the intent must carry it parsed
        // to an int.
        assertEquals(4, nav().getCurrentBackStackEntry().getArguments().getInt("arg_category_id"));
    }

    @Test
    public void eachSettingsSwitchSilencesOnlyItsType() {
        // The settings screen is opened from the drawer's menu, and row() finds each switch by its
        // visible title.
        start();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.menu_overflow_settings, 0);
        idle();
        final int[] titles = {R.string.settings_comment_notification, R.string.settings_also_comment_notification,
                R.string.settings_like_notification};
        final int[] keys = {R.string.comment_notification_key, R.string.also_comment_notification_key,
                R.string.like_notification_key};
        // Notifications are never cancelled here, so the count grows across the loop, and each
        // push gets a distinct id only because push() advances uptime.
        int posted = 0;
        for (int i = 0; i < TYPES.length; i++) {
            // Clicking turns the switch off; the preference defaults to true, so false proves the
            // write.
            row(app.getString(titles[i])).performClick();
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(keys[i]), true));
            for (String type : TYPES) {
                push(message(type));
                // Trace: with comment off the three pushes give 0, 1, 2; with also_comment off
                // they give 3, 3, 4; with like off they give 5, 6, 6.
                posted += type.equals(TYPES[i]) ? 0 : 1;
                assertEquals(type, posted, notifications().size());
            }
            // Clicked again to switch it back on before the next type is tested.
            row(app.getString(titles[i])).performClick();
        }
    }

    @Test
    public void invalidMessagesPostNothing() {
        // Seven cases: an empty bundle, a like message missing each of three required keys, and a
        // comment message with category 0, a non-numeric category or an unknown type.
        final List<Bundle> invalid = new ArrayList<>();
        invalid.add(new Bundle());
        for (String key : new String[] {"post_id", "category_id", "notification_type"}) {
            final Bundle data = message("like");
            data.remove(key);
            invalid.add(data);
        }
        for (String[] entry : new String[][] {{"category_id", "0"}, {"category_id", "four"}, {"notification_type", "follow"}}) {
            final Bundle data = message("comment");
            data.putString(entry[0], entry[1]);
            invalid.add(data);
        }
        for (Bundle data : invalid) {
            push(data);
            // The count is cumulative, so it stays 0 only if every case is rejected; the bundle's
            // toString names the case that failed.
            assertEquals(data.toString(), 0, notifications().size());
        }
    }

    @Test
    public void uploadsSignedInUsersTokenAtStartAndWhenRenewed() {
        final String uid = signIn();
        start();
        // Starting as a signed-in user is what enqueues the first upload work.
        awaitFinished(UploadNotificationTokenWork.class);
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), userData(uid).get("token"));

        // A renewed token for a signed-in user enqueues a second upload, which overwrites the
        // stored token.
        Robolectric.buildService(NotificationService.class).create().get().onNewToken("renewed-" + uid);
        awaitFinished(UploadNotificationTokenWork.class);
        assertEquals("renewed-" + uid, userData(uid).get("token"));
        assertEquals(2, works(UploadNotificationTokenWork.class).size());

        FirebaseAuth.getInstance().signOut();
        // After sign-out the new token must not enqueue anything, so the count of works with this
        // tag stays at 2.
        Robolectric.buildService(NotificationService.class).create().get().onNewToken("guest-" + uid);
        assertEquals(2, works(UploadNotificationTokenWork.class).size());
    }

    @Test
    public void dottedItemResetsUnreadCountAndOpensTheList() {
        final String uid = signIn();
        // purchaseToken is stored alongside so the test can check that clearing the count leaves
        // other fields in place.
        user(uid).set(fields("newNotifications", 3, "purchaseToken", "kept"));
        setUnreadCount(3);
        start();
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // With a local count of 3 the dotted item replaces the plain one.
        assertFalse(menu.findItem(R.id.menu_overflow_notifications_filled).isVisible());
        assertTrue(menu.findItem(R.id.menu_overflow_notifications_filled_dot).isVisible());

        // The click goes to the item's action view, since the dotted item uses a custom view.
        menu.findItem(R.id.menu_overflow_notifications_filled_dot).getActionView().performClick();
        idle();
        assertEquals(R.id.notificationFragment, nav().getCurrentDestination().getId());
        awaitFinished(ClearNewUserNotificationsWork.class);
        // Firestore hands back integers as Long, hence 0L.
        assertEquals(0L, userData(uid).get("newNotifications"));
        assertEquals("kept", userData(uid).get("purchaseToken"));
        assertEquals(0, unreadCount());
    }

    @Test
    public void pushSyncsUnreadCountAndMembershipData() {
        final String uid = signIn();
        final String purchaseToken = "purchase-" + uid;
        // membership and purchaseToken ride along to check that the sync copies billing data as
        // well as the count.
        user(uid).set(fields("newNotifications", 5, "purchaseToken", purchaseToken, "membership", 1));
        start();
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Before the push the plain item shows, meaning the local count is still 0.
        assertTrue(menu.findItem(R.id.menu_overflow_notifications_filled).isVisible());

        push(message("like"));
        awaitFinished(SyncUserDataWork.class);
        assertEquals(5, unreadCount());
        assertEquals(1, BillingUtility.getMembership());
        assertFalse(BillingUtility.isTokenNewToCache(purchaseToken));
        // Idled so the menu refresh posted to the main looper runs before the dot is checked.
        idle();
        assertTrue(menu.findItem(R.id.menu_overflow_notifications_filled_dot).isVisible());
        assertFalse(menu.findItem(R.id.menu_overflow_notifications_filled).isVisible());
    }

    @Test
    public void listShowsValidNotificationsNewestFirstAndOpensThePost() {
        final String uid = signIn();
        notification(uid, "n1", "like", "Bob", "p1", 3, 1000);
        notification(uid, "n2", "comment", "Cy", "p2", 4, 3000);
        // categoryId 0 makes this entry invalid, so the list shows only two rows.
        notification(uid, "n3", "comment", "Dee", "p3", 0, 2000);
        start();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_overflow_notifications_filled, 0);
        idle();
        assertEquals(R.id.notificationFragment, nav().getCurrentDestination().getId());
        final RecyclerView list = screen().findViewById(R.id.notification_list);
        // Rows bind asynchronously; newest creationDate first gives n2 (3000) then n1 (1000).
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Cy", text(list.getChildAt(0), R.id.notification_name));
        // Comment rows quote the stored text; the like row below shows the message alone.
        assertEquals(app.getString(R.string.notification_comment_message) + " \"Hi\"",
                text(list.getChildAt(0), R.id.notification_message));
        assertEquals("Bob", text(list.getChildAt(1), R.id.notification_name));
        assertEquals(app.getString(R.string.notification_like_message), text(list.getChildAt(1), R.id.notification_message));

        list.getChildAt(0).performClick();
        idle();
        assertEquals(R.id.feedItemPostFragment, nav().getCurrentDestination().getId());
        assertEquals("p2", nav().getCurrentBackStackEntry().getArguments().getString("arg_post_id"));
        assertEquals(4, nav().getCurrentBackStackEntry().getArguments().getInt("arg_category_id"));
    }

    @Test
    public void guestNotificationsItemLeadsToCreateAccount() {
        start();
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // A guest sees neither the filled nor the dotted variant, only the plain item.
        assertFalse(menu.findItem(R.id.menu_overflow_notifications_filled).isVisible());
        assertFalse(menu.findItem(R.id.menu_overflow_notifications_filled_dot).isVisible());
        menu.performIdentifierAction(R.id.menu_overflow_notifications, 0);
        idle();
        assertEquals(R.id.createAccountFragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void workersCancelWithoutInputAndRetryFailedWritesUntilTheFifthRun() throws Exception {
        // Each run lacks a required input: the upload works have only one of uid and token, and
        // the other two workers have none, so each ends FAILED on its first run.
        for (WorkInfo cancelled : Arrays.asList(run(UploadNotificationTokenWork.class, 0, "key_uid", "u"),
                run(UploadNotificationTokenWork.class, 0, "key_token", "t"), run(ClearNewUserNotificationsWork.class, 0),
                run(SyncUserDataWork.class, 0))) {
            assertEquals(WorkInfo.State.FAILED, cancelled.getState());
        }

        final String uid = "denied-" + UUID.randomUUID();
        setUnreadCount(2);
        // From here, any read or write of user_data/{uid} throws.
        final Runnable restore = failUserData(uid);
        try {
            for (Class<? extends ListenableWorker> worker : Arrays.asList(UploadNotificationTokenWork.class, ClearNewUserNotificationsWork.class)) {
                // Starting counts 0 and 3 give first and fourth runs, both of which end ENQUEUED,
                // waiting to retry.
                for (int attempts : new int[] {0, 3}) {
                    assertEquals(WorkInfo.State.ENQUEUED, run(worker, attempts, "key_uid", uid, "key_token", "t").getState());
                }
                // A starting count of 4 makes this the fifth run, which gives up and ends FAILED.
                assertEquals(WorkInfo.State.FAILED, run(worker, 4, "key_uid", uid, "key_token", "t").getState());
            }
        } finally {
            // Restored in finally so a failed assertion cannot leave the document failing for
            // later tests.
            restore.run();
        }
        // The clear worker's failed write must not reset the local count either.
        assertEquals(2, unreadCount());
        assertFalse(user(uid).get().getResult().exists());
    }

    private void start() {
        // setup() takes the activity through create, start and resume, and the idle lets its first
        // navigation and start-up work run.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
    }

    /**
     * Delivers a data message as the messaging service does: off the main thread (there, Glide
     * refuses to load the post image). A notification's id is the uptime, so time moves on first.
     */
    private static void push(final Bundle data) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        final NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // The RemoteMessage is built straight from the bundle, so only its data keys matter.
        final Thread thread = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        thread.start();
        // Once the thread has ended, any notification it posted is already visible to the shadow
        // manager.
        waitFor(() -> !thread.isAlive());
    }

    /**
     * A complete valid message; tests remove or override single keys from it. Every value is a
     * string, as in a data message, including the category.
     */
    private static Bundle message(final String type) {
        final Bundle data = new Bundle();
        data.putString("notification_type", type);
        data.putString("post_id", "post");
        data.putString("category_id", "4");
        data.putString("display_name", "Ann");
        data.putString("text", "Nice");
        data.putString("uid", "sender");
        return data;
    }

    private List<Notification> notifications() {
        // Every notification currently posted through the shadow manager, including ones from
        // earlier pushes that were not cancelled.
        return shadowOf(manager()).getAllNotifications();
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private View row(final String title) {
        final RecyclerView list = find(screen(), RecyclerView.class);
        // A one-element array because the lambda cannot assign a local; the last matching child
        // wins.
        final View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), TextView.class, title) != null) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    private View screen() {
        final Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The nav host's primary navigation fragment is the current destination; requireView
        // throws if that fragment has no view yet.
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private static String signIn() {
        // Each call makes a new random account, so tests never share user_data documents.
        return FirebaseAuth.getInstance().createUserWithEmailAndPassword(
                UUID.randomUUID() + "@example.com", "secret123").getResult().getUser().getUid();
    }

    private static DocumentReference user(final String uid) {
        // The per-user document the workers read and write; the profile tests use a separate users
        // collection.
        return FirebaseFirestore.getInstance().collection("user_data").document(uid);
    }

    private static Map<String, Object> userData(final String uid) {
        return user(uid).get().getResult().getData();
    }

    private static void notification(final String uid, final String id, final String type, final String name,
                                     final String postId, final int categoryId, final long millis) {
        // One entry in the user's notification_list subcollection; creationDate, built from
        // millis, decides the list order.
        user(uid).collection("notification_list").document(id).set(fields("notificationType", type, "displayName", name,
                "text", "Hi", "postId", postId, "categoryId", categoryId, "creationDate", new Timestamp(new Date(millis))));
    }

    /**
     * Takes alternating key, value pairs; an odd count throws ArrayIndexOutOfBoundsException, a
     * non-String key throws ClassCastException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> fields(final Object... pairs) {
        final Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put((String) pairs[i], pairs[i + 1]);
        }
        return fields;
    }

    private void setUnreadCount(final int count) {
        // commit() writes synchronously, so the value is in place before the activity starts and
        // reads it.
        app.getSharedPreferences(app.getString(R.string.shared_prefs), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.number_of_notifications_key), count).commit();
    }

    private int unreadCount() {
        // -1 when the key was never written, which tells "unset" apart from a count of 0.
        return app.getSharedPreferences(app.getString(R.string.shared_prefs), Context.MODE_PRIVATE)
                .getInt(app.getString(R.string.number_of_notifications_key), -1);
    }

    /**
     * Enqueues the worker with these input pairs as if it had run this many times already, and
     * waits for its next run to end (finished, or waiting to retry). A work that has run before
     * waits out a back-off delay on the wall clock: here it is moved into the past and the work
     * started, as WorkManager's job would after the delay.
     */
    private WorkInfo run(final Class<? extends ListenableWorker> worker, final int attempts, final String... input)
            throws InterruptedException {
        final Data.Builder data = new Data.Builder();
        // Same pair layout as fields(), but every value goes in as a string.
        for (int i = 0; i < input.length; i += 2) {
            data.putString(input[i], input[i + 1]);
        }
        // A run attempt count above 0 makes WorkManager treat the work as a retry and apply its
        // back-off delay.
        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(data.build())
                .setInitialRunAttemptCount(attempts).build();
        // The cast gives access to the work database and startWork, which the public WorkManager
        // API does not expose.
        final WorkManagerImpl workManager = (WorkManagerImpl) WorkManager.getInstance(app);
        get(workManager.enqueue(request).getResult());
        // A first run starts on enqueue; only a retried run needs its delay moved.
        if (attempts > 0) {
            // The DAO call runs on its own thread and is joined, keeping the database write off
            // the main thread while still finishing before startWork.
            final Thread delayPassed = new Thread(() ->
                    workManager.getWorkDatabase().workSpecDao().setPeriodStartTime(request.getStringId(), 0));
            delayPassed.start();
            delayPassed.join();
            // Starts the work now that its back-off has elapsed.
            workManager.startWork(request.getStringId());
        }
        final WorkInfo[] info = new WorkInfo[1];
        waitFor(() -> {
            info[0] = get(workManager.getWorkInfoById(request.getId()));
            // Waits for a run beyond the preset count that is no longer RUNNING: for attempts 3
            // that means count 4 and a state of ENQUEUED, FAILED or SUCCEEDED.
            return info[0].getRunAttemptCount() > attempts && info[0].getState() != WorkInfo.State.RUNNING;
        });
        return info[0];
    }

    private List<WorkInfo> works(final Class<? extends ListenableWorker> worker) {
        // WorkManager tags each request with its worker's class name, so this lists every work of
        // that worker still in the database, finished ones included.
        return get(WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()));
    }

    /** Waits until every work of this worker the app enqueued has finished, and checks it succeeded. */
    private void awaitFinished(final Class<? extends ListenableWorker> worker) {
        // The non-empty check stops the wait from passing before the app has enqueued anything.
        waitFor(() -> !works(worker).isEmpty() && works(worker).stream().allMatch(info -> info.getState().isFinished()));
        works(worker).forEach(info -> assertEquals(worker.getSimpleName(), WorkInfo.State.SUCCEEDED, info.getState()));
    }

    private static <T> T get(final java.util.concurrent.Future<T> future) {
        try {
            return future.get();
        } catch (Exception e) {
            // Checked exceptions become AssertionError, so the helper can be used inside lambdas
            // and fail the test directly.
            throw new AssertionError(e);
        }
    }

    /**
     * Makes the Firestore stand-in fail reads and writes of user_data/{uid}, as a denied request
     * would; the returned Runnable puts its database back.
     */
    @SuppressWarnings("unchecked")
    private static Runnable failUserData(final String uid) throws Exception {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Reflection reaches the instance's private path-to-fields map, keyed by paths such as
        // "user_data/{uid}".
        final Field field = FirebaseFirestore.class.getDeclaredField("documents");
        field.setAccessible(true);
        synchronized (db) {
            final Map<String, Map<String, Object>> documents = (Map<String, Map<String, Object>>) field.get(db);
            // The replacement is a TreeMap copy whose get throws only for this user's path; every
            // other path reads normally.
            final Map<String, Map<String, Object>> failing = new TreeMap<String, Map<String, Object>>(documents) {
                @Override
                public Map<String, Object> get(final Object path) {
                    if (("user_data/" + uid).equals(path)) {
                        throw new IllegalStateException("PERMISSION_DENIED");
                    }
                    return super.get(path);
                }
            };
            field.set(db, failing);
            // Writes everything the copy gathered while installed back into the original map and
            // reinstalls it, so documents written during the swap survive.
            return () -> {
                synchronized (db) {
                    documents.clear();
                    documents.putAll(failing);
                    try {
                        field.set(db, documents);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            };
        }
    }
}
