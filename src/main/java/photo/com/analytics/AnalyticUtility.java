/*
 * Gives the app a single place to send Firebase Analytics events: sign-in, sign-up, user id, and
 * button taps reported as select-content events. The constants supply the exact screen names,
 * content types and button id/name pairs that callers pass in, and those strings and numbers are
 * what show up in the analytics data. Button taps take two calls: getSelectContentMetric builds
 * the parameter Bundle, then logButtonClick sends it. Every method that logs skips the call when
 * the context is null, and the class keeps no state of its own.
 */
package photo.com.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Class definition for {@link AnalyticUtility} to log events within the app using Firebase
 * Analytics
 */
public final class AnalyticUtility {

    // Sign in methods
    public static final String EMAIL_METHOD = "email";
    /**
     * Paired with EMAIL_METHOD as a value for the method argument of recordEventSignIn, which
     * itself accepts any string.
     */
    public static final String USERNAME_METHOD = "username";
    // Screen names
    public static final String NOTIFICATIONS_SCREEN = "activity-feed";
    /**
     * Screen names mix styles: several end in a hyphen (view-feed-item-, lesson-, group-, feed-,
     * notes-), and some use underscores (reset_password, delete_account, edit_email,
     * change_password), so match each value exactly when filtering reports.
     */
    public static final String PROFILE_SCREEN = "profile";
    public static final String FEED_ITEM_SCREEN = "view-feed-item-";
    public static final String CREATE_FEED_ITEM_SCREEN = "create-feed-item-";
    public static final String EDIT_FEED_ITEM_SCREEN = "edit-feed-item";
    public static final String CREATE_COMMENT_SCREEN = "create-comment";
    public static final String EDIT_COMMENT_SCREEN = "edit-comment";
    public static final String LESSON_SCREEN = "lesson-";
    public static final String PROFILE_FEED_SCREEN = "profile-feed";
    public static final String USER_COMMENTS_SCREEN = "user-comments";
    public static final String MY_PROFILE_SCREEN = "my-profile";
    public static final String RESET_PASSWORD_SCREEN = "reset_password";
    public static final String DELETE_ACCOUNT_SCREEN = "delete_account";
    public static final String GROUP_SCREEN = "group-";
    public static final String FEED_SCREEN = "feed-";
    public static final String UPDATE_PROFILE_IMAGE_SCREEN = "update-profile-image";
    public static final String EDIT_USER_EMAIL_SCREEN = "edit_email";
    public static final String CREATE_USER_EMAIL_SCREEN = "create-account-email";
    public static final String CHANGE_PASSWORD_SCREEN = "change_password";
    public static final String EDIT_PROFILE_SCREEN = "edit-profile";
    public static final String BUY_MEMBERSHIP_SCREEN = "membership-screen";
    public static final String LOG_IN_EMAIL_SCREEN = "log-in-email";
    public static final String LOG_IN_USER_NAME_SCREEN = "log-in-username";
    public static final String WELCOME_SCREEN = "welcome-user";
    public static final String THANK_YOU_SCREEN = "thank-you";
    public static final String NOTES_SCREEN = "notes-";
    public static final String EDIT_NOTES_SCREEN = "edit-notes";
    // content type constants to set content type for each event
    public static final String MENU_BUTTON_CT = "menu-button";
    /**
     * Content types go into the third argument of getSelectContentMetric and are stored under the
     * content-type parameter, grouping button events by area.
     */
    public static final String CATEGORY_BUTTON_CT = "category-button";
    public static final String FEED_SORT_BY_CT = "feed-sort-by-button";
    public static final String FEED_BUTTON_CT = "feed-button";
    public static final String FEED_CREATE_CT = "feed-create-button";
    public static final String MY_PROFILE_CT = "my-profile-button";
    public static final String NOTE_CT = "note-button";
    public static final String COMMENT_CT = "comment-button";
    public static final String MEMBERSHIP_BUTTON_CT = "membership-button";
    // Menu button logger IDs and names
    public static final int FEED_BUTTON_ID = 1001;
    /**
     * Each menu button has an int ID in the 1001–1017 block and a string name, passed together to
     * getSelectContentMetric; new menu entries should take the next free number in this block.
     */
    public static final String FEED_BUTTON_NAME = "menu-feed";
    public static final int LOG_IN_BUTTON_ID = 1002;
    public static final String LOG_IN_BUTTON_NAME = "menu-log-in";
    public static final int PROFILE_BUTTON_ID = 1003;
    public static final String PROFILE_BUTTON_NAME = "menu-profile";
    public static final int PRIVACY_BUTTON_ID = 1004;
    public static final String PRIVACY_BUTTON_NAME = "menu-privacy";
    public static final int CONTACT_BUTTON_ID = 1005;
    public static final String CONTACT_BUTTON_NAME = "menu-contact";
    public static final int HELP_BUTTON_ID = 1006;
    public static final String HELP_BUTTON_NAME = "menu-support";
    public static final int DELETE_ACCOUNT_BUTTON_ID = 1007;
    public static final String DELETE_ACCOUNT_BUTTON_NAME = "menu-delete-account";
    public static final int SIGN_OUT_BUTTON_ID = 1008;
    public static final String SIGN_OUT_BUTTON_NAME = "menu-sign-out";
    public static final int REQUEST_FEATURE_BUTTON_ID = 1009;
    public static final String REQUEST_FEATURE_BUTTON_NAME = "menu-add-feature";
    public static final int REPORT_BUGS_BUTTON_ID = 1010;
    public static final String REPORT_BUGS_BUTTON_NAME = "menu-report-bugs";
    public static final int JOIN_BETA_BUTTON_ID = 1011;
    public static final String JOIN_BETA_BUTTON_NAME = "menu-join-beta";
    public static final int INSTAGRAM_BUTTON_ID = 1012;
    public static final String INSTAGRAM_BUTTON_NAME = "menu-instagram";
    public static final int FACEBOOK_BUTTON_ID = 1013;
    public static final String FACEBOOK_BUTTON_NAME = "menu-facebook";
    public static final int SETTINGS_BUTTON_ID = 1014;
    public static final String SETTINGS_BUTTON_NAME = "menu-settings";
    public static final int NOTIFICATIONS_BUTTON_ID = 1015;
    public static final String NOTIFICATIONS_BUTTON_NAME = "menu-notifications";
    public static final int GUEST_NOTIFICATIONS_BUTTON_ID = 1016;
    public static final String GUEST_NOTIFICATIONS_BUTTON_NAME = "menu-guest-notifications";
    public static final int MEMBERSHIP_BUTTON_ID = 1017;
    public static final String MEMBERSHIP_BUTTON_NAME = "menu-membership";
    // Feed list buttons
    public static final int FEED_CREATE_BUTTON_ID = 2008;
    /**
     * Feed IDs are not in declaration order: create is 2008 while rules and sort are 2001 and
     * 2002, and the later feed groups continue from 2003 to 2009.
     */
    public static final String FEED_CREATE_BUTTON_NAME = "feed-create";
    public static final int FEED_RULES_BUTTON_ID = 2001;
    public static final String FEED_RULES_BUTTON_NAME = "feed-rules";
    public static final int FEED_SORT_BUTTON_ID = 2002;
    public static final String FEED_SORT_BUTTON_NAME = "feed-sort";
    // buttons
    public static final int FEED_LIKE_BUTTON_ID = 2003;
    public static final String FEED_LIKE_BUTTON_NAME = "feed-like";
    // viewing feed items
    public static final int FEED_VIEW_IMAGE_BUTTON_ID = 2005;
    public static final String FEED_VIEW_IMAGE_BUTTON_NAME = "feed-view-image-item";
    public static final int FEED_VIEW_TEXT_BUTTON_ID = 2006;
    public static final String FEED_VIEW_TEXT_BUTTON_NAME = "feed-view-text-item";
    public static final int FEED_VIEW_QUESTION_BUTTON_ID = 2007;
    public static final String FEED_VIEW_QUESTION_BUTTON_NAME = "feed-view-question-item";
    // viewing profile from feed item
    public static final int FEED_VIEW_PROFILE_ID = 2009;
    public static final String FEED_VIEW_PROFILE_NAME = "feed-profile";
    // Sort By
    public static final int SORT_BY_HOT_BUTTON_ID = 3000;
    /**
     * Sort options use their own 3000 block, separate from the feed-sort button (2002) that opens
     * the choice.
     */
    public static final String SORT_BY_HOT_BUTTON_NAME = "feed-sort-by-hot";
    public static final int SORT_BY_TOP_BUTTON_ID = 3001;
    public static final String SORT_BY_TOP_BUTTON_NAME = "feed-sort-by-top";
    public static final int SORT_BY_NEW_BUTTON_ID = 3002;
    public static final String SORT_BY_NEW_BUTTON_NAME = "feed-sort-by-new";
    // Create item
    public static final int CREATE_ITEM_PHOTO_BUTTON_ID = 4000;
    /**
     * Create-item IDs 4000–4003 include a sign-in entry, so a tap that leads to signing in from
     * the create flow is counted in this group too.
     */
    public static final String CREATE_ITEM_PHOTO_BUTTON_NAME = "feed-create-photo";
    public static final int CREATE_ITEM_TEXT_BUTTON_ID = 4001;
    public static final String CREATE_ITEM_TEXT_BUTTON_NAME = "feed-create-text";
    public static final int CREATE_ITEM_QUESTION_BUTTON_ID = 4002;
    public static final String CREATE_ITEM_QUESTION_BUTTON_NAME = "feed-create-question";
    public static final int CREATE_ITEM_SIGN_IN_BUTTON_ID = 4003;
    public static final String CREATE_ITEM_SIGN_IN_BUTTON_NAME = "feed-create-sign-in";
    // comment
    public static final int COMMENT_CREATE_BUTTON_ID = 5001;
    /**
     * Comment interactions occupy the 5000 block, 5001 to 5004.
     */
    public static final String COMMENT_CREATE_BUTTON_NAME = "comment-create";
    public static final int COMMENT_LIKE_BUTTON_ID = 5002;
    public static final String COMMENT_LIKE_BUTTON_NAME = "comment-like";
    public static final int COMMENT_VIEW_BUTTON_ID = 5003;
    public static final String COMMENT_VIEW_BUTTON_NAME = "comment-view";
    public static final int COMMENT_PROFILE_BUTTON_ID = 5004;
    public static final String COMMENT_PROFILE_BUTTON_NAME = "comment-profile";
    // notes
    public static final int NOTE_CREATE_BUTTON_ID = 6000;
    public static final String NOTE_CREATE_BUTTON_NAME = "note-create";
    // join membership
    public static final int JOIN_BUY_BUTTON_ID = 7003;
    /**
     * Join IDs 7003 and 7004 share the 7000 block with the my-profile IDs 7000–7002 below, so a
     * new ID in either group must avoid the other's values.
     */
    public static final String JOIN_BUY_BUTTON_NAME = "purchase-membership";
    public static final int JOIN_BUY_GUEST_BUTTON_ID = 7004;
    public static final String JOIN_BUY_GUEST_BUTTON_NAME = "purchase-guest-membership";
    // my profile update and edit
    public static final int MY_PROFILE_UPDATE_EMAIL_BUTTON_ID = 7001;
    public static final String MY_PROFILE_UPDATE_EMAIL_BUTTON_NAME = "my-profile-update-email";
    /**
     * The ID constant says PHOTO and its paired name constant says IMAGE; they still belong
     * together as 7002 and my-profile-update-image.
     */
    public static final int MY_PROFILE_UPDATE_PHOTO_BUTTON_ID = 7002;
    public static final String MY_PROFILE_UPDATE_IMAGE_BUTTON_NAME = "my-profile-update-image";
    public static final int MY_PROFILE_EDIT_BUTTON_ID = 7000;
    public static final String MY_PROFILE_EDIT_BUTTON_NAME = "my-profile-edit";

    /**
     * Record the event for user sign in.
     *
     * @param method  the sign in method either by using the email or username.
     * @param context activity reference.
     */
    public static void recordEventSignIn(String method, final Context context) {
        // The Bundle is filled before the context check, so a null context only skips the send;
        // nothing is thrown and the event is lost.
        Bundle bundle = new Bundle();
        // The method string is stored as given; EMAIL_METHOD and USERNAME_METHOD are the values
        // defined here, but no check limits it to them.
        bundle.putString(FirebaseAnalytics.Param.METHOD, method);
        if (context != null) {
            // Logged under Firebase's standard login event name so the console treats it as a
            // sign-in.
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        }
    }

    /**
     * Bundle the metrics into the select content parameters Firebase Analytics uses to log
     * user interactions.
     *
     * @param buttonId   button id for the button pressed.
     * @param buttonName button name for the reference
     * @param ct         content type for the event sent.
     * @return parameters used to log a select content event
     */
    public static Bundle getSelectContentMetric(final int buttonId, final String buttonName,
                                                final String ct) {
        // Builds parameters only and sends nothing. For example, (FEED_BUTTON_ID,
        // FEED_BUTTON_NAME, MENU_BUTTON_CT) gives item_id 1001, item_name "menu-feed",
        // content_type "menu-button".
        Bundle selectedMenu = new Bundle();
        // The ID goes in as an int through putInt, not as a string, so the id parameter keeps its
        // numeric value.
        selectedMenu.putInt(FirebaseAnalytics.Param.ITEM_ID, buttonId);
        selectedMenu.putString(FirebaseAnalytics.Param.ITEM_NAME, buttonName);
        selectedMenu.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ct);
        return selectedMenu;
    }

    /**
     * Sends a Bundle, normally one from getSelectContentMetric, as a select-content event; the
     * Bundle is passed through without checks, so its keys must already be the Firebase parameter
     * names.
     */
    public static void logButtonClick(final Context context, final Bundle params) {
        // A null context drops the event without error, the same as the other logging methods
        // here.
        if (context != null) {
            FirebaseAnalytics.getInstance(context)
                    .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }

    /**
     * Set user id used to set user id information for analytics.
     *
     * @param userId  user id unique
     * @param context activity reference.
     */
    public static void setAnalyticUserId(final String userId, final Context context) {
        // The id is set on the shared analytics instance for this context, so events logged after
        // this call carry it.
        if (context != null) {
            FirebaseAnalytics.getInstance(context).setUserId(userId);
        }
    }

    /**
     * Record the event for user sign up.
     *
     * @param context activity reference.
     */
    public static void recordEventSignUp(final Context context) {
        // Unlike recordEventSignIn, the method is always EMAIL_METHOD, so every sign-up is
        // reported as an email sign-up whatever the caller did.
        Bundle clickParams = new Bundle();
        clickParams.putString(FirebaseAnalytics.Param.METHOD, EMAIL_METHOD);
        if (context != null) {
            // Logged under Firebase's standard sign-up event name; with a null context the Bundle
            // built above is discarded.
            FirebaseAnalytics.getInstance(context)
                    .logEvent(FirebaseAnalytics.Event.SIGN_UP, clickParams);
        }
    }
}
