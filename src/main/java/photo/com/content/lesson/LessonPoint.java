/*
 * Holds the text of one child row in the expandable lesson list.
 */
package photo.com.content.lesson;

public class LessonPoint {
    private final CharSequence text;

    LessonPoint(final CharSequence charSequence) {
        text = charSequence;
    }

    public CharSequence getText() {
        return text;
    }
}
