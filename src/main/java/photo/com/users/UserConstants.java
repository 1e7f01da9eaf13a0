/*
 * Shared user-data constants: the stored collection name, keys such as the sync worker's uid
 * input, the membership product id, and a three-state membership code.
 */
package photo.com.users;

public class UserConstants {
    public static final String USER_DATA_COLLECTION = "user_data";
    public static final String KEY_UID = "key_uid";
    public static final String KEY_EMAIL = "key_email";
    public static final String KEY_PURCHASE = "key_purchase";
    public static final String PREMIUM_MEMBERSHIP = "capture_pal_membership";
    public static final int MEMBERSHIP_UNKNOWN = 0;
    public static final int MEMBERSHIP_FALSE = 1;
    public static final int MEMBERSHIP_TRUE = 2;
}
