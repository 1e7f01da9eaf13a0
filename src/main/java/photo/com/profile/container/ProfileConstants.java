/*
 * Pager positions of the profile pages, plus the name of the Firestore users collection.
 */
package photo.com.profile.container;

public class ProfileConstants {

    public static final String USER_COLLECTION = "users";
    static final int PROFILE_FRAGMENT_POSITION = 0;
    static final int PROFILE_POSTS_FRAGMENT_POSITION = 1;
    static final int PROFILE_COMMENTS_FRAGMENT_POSITION = 2;
    static final int PROFILE_NOTES_FRAGMENT_POSITION = 3;
}
