/*
 * Tab positions that ContentPagerAdapter switches on to decide which fragment each page shows.
 */
package photo.com.content;

public final class ContentConstants {
    static final int LESSON_FRAGMENT_POSITION = 0;
    static final int FEED_FRAGMENT_POSITION = 1;
    static final int NOTES_FRAGMENT_POSITION = 2;
}
