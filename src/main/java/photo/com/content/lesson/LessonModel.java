/*
 * Holds one category's lesson data: id, title, large and small image ids, and its mini-lessons.
 * The constructor splits the first mini-lesson off as the header by removing it from the given
 * list, so getLessonModels returns only the rest. That list is the caller's own, so the caller
 * sees the removal too.
 */
package photo.com.content.lesson;

import java.util.List;

public class LessonModel {
    private final int categoryId;
    private final String title;
    private final int imageId;

    private final int smallImageid;

    public int getSmallImageId() {
        return smallImageid;
    }

    List<MiniLessonModel> getLessonModels() {
        return lessonModels;
    }

    private final List<MiniLessonModel> lessonModels;

    private MiniLessonModel header;

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }

    /**
     * Example: a list of four mini-lessons becomes one header plus three entries; a null or empty
     * list leaves header null.
     */
    private void setHeader() {
        if (lessonModels != null && lessonModels.size() > 0) {
            header = lessonModels.get(0);
            lessonModels.remove(0);
        }
    }

    MiniLessonModel getHeader() {
        return header;
    }

    LessonModel(final int categoryId, final String title, final int imageId, final int smallimageId,
                final List<MiniLessonModel> lessonModels) {
        this.lessonModels = lessonModels;
        this.categoryId = categoryId;
        this.title = title;
        this.imageId = imageId;
        this.smallImageid = smallimageId;
        setHeader();
    }
}
