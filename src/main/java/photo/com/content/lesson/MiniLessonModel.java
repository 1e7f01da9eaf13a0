/*
 * One mini-lesson: its text, a number that picks default title and avatar resources, and the
 * lesson points shown as child rows. getTitle and getAvatarImageId return an explicitly set
 * resource id if there is one, otherwise the resource chosen by stringNumber 1 to 4, and a default
 * resource for any other number. Both constructors wrap the entire text in a single LessonPoint,
 * so every model built here has exactly one point.
 */
package photo.com.content.lesson;

import java.util.ArrayList;
import java.util.List;

import photo.com.R;

public class MiniLessonModel {
    /**
     * Marks that no explicit resource id was set.
     */
    private final int emptyId = -1;
    private final CharSequence contentText;
    private final int stringNumber;
    private List<LessonPoint> lessonPoints;

    /**
     * Final and always -1, so getAvatarImageId always picks the image by stringNumber.
     */
    private final int avatarImageId = -1;
    /**
     * Set only by the three-argument constructor; otherwise it stays -1 and getTitle picks by
     * stringNumber.
     */
    private int titleStringId = -1;

    public int getTitle() {
        int titleId = titleStringId;
        // Example: stringNumber 2 with no title id gives content_title_2, while stringNumber 7
        // gives content_title_default.
        if (titleId == emptyId) {
            switch (stringNumber) {
                case 1:
                    titleId = R.string.content_title_1;
                    break;
                case 2:
                    titleId = R.string.content_title_2;
                    break;
                case 3:
                    titleId = R.string.content_title_3;
                    break;
                case 4:
                    titleId = R.string.content_title_4;
                    break;
                default:
                    titleId = R.string.content_title_default;
            }
        }
        return titleId;
    }

    public int getAvatarImageId() {
        int image = avatarImageId;
        if (image == emptyId) {
            switch (stringNumber) {
                case 1:
                    image = R.drawable.intro;
                    break;
                case 2:
                    image = R.drawable.prep;
                    break;
                case 3:
                    image = R.drawable.gear;
                    break;
                case 4:
                    image = R.drawable.tech;
                    break;
                default:
                    image = R.drawable.place_holder_image;
            }
        }
        return image;
    }

    public CharSequence getContentText() {
        return contentText;
    }

    MiniLessonModel(final CharSequence contentText, final int stringNumber) {
        this.contentText = contentText;
        this.stringNumber = stringNumber;
        constructLessonPoints(contentText);
    }

    MiniLessonModel(final CharSequence contentText, final int stringNumber, final int titleId) {
        this.contentText = contentText;
        this.stringNumber = stringNumber;
        this.titleStringId = titleId;
        constructLessonPoints(contentText);
    }


    private void constructLessonPoints(final CharSequence text) {
        lessonPoints = new ArrayList<>();
        // The whole text becomes the only point, so getNumberOfLessonPoints returns 1.
        lessonPoints.add(new LessonPoint(text));
    }

    public int getNumberOfLessonPoints() {
        int size = 0;
        if (lessonPoints != null) {
            size = lessonPoints.size();
        }
        return size;
    }

    public LessonPoint getLessonPoint(final int position) {
        // Fallback returned when the position is past the end of the list, for example position 1
        // on a one-point model.
        LessonPoint lessonPoint = new LessonPoint("Photography");

        if (lessonPoints != null && lessonPoints.size() > position) {
            lessonPoint = lessonPoints.get(position);
        }
        return lessonPoint;
    }

}
