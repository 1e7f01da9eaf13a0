/*
 * Holds the Bundle keys that screens use to pass arguments, so the writer and the reader share one
 * spelling of each key. The values must stay distinct, because two constants with the same string
 * would overwrite each other in one Bundle.
 */
package photo.com.base.view;

public final class FragmentArgConstants {
    public static final String ARG_PARAM_USERNAME = "username";
    public static final String ARG_NOTE_ENTITY = "arg_note_entity";
    public static final String ARG_PARAM_PASSWORD = "password";
    public static final String ARG_CATEGORY_GROUP_TYPE = "arg_category_group_type";
    public static final String ARG_CATEGORY_ID = "arg_category_id";
    public static final String ARG_POST_ID = "arg_post_id";
    public static final String ARG_POST_TEXT = "arg_post_text";
    public static final String ARG_UID = "arg_uid";
    /**
     * The stored key is "post_type", without the arg_ prefix most other keys carry.
     */
    public static final String ARG_TYPE = "post_type";
    public static final String ARG_DISPLAY_NAME = "arg_display_name";
    public static final String ARG_ABOUT = "arg_about";
    public static final String ARG_WEBSITE = "arg_website";
    public static final String ARG_PARENT_POST_ID = "arg_parent_post_id";
    public static final String ARG_PARENT_NAVIGATION_ID = "arg_parent_navigation_id";
    public static final String ARG_SORT_BY = "arg_sort_by";
    public static final String ARG_POST_TITLE = "arg_post_title";
    public static final String ARG_PRICE = "arg_price";
}
