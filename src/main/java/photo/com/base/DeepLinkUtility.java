package photo.com.base;

import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Pattern;

import photo.com.content.lesson.LessonConstants;

public class DeepLinkUtility {

  public static void setTextViewLessonLinks(TextView view, String titleToIgnore) {
    if (view == null) {
      return;
    }

    // The link suffix is the lesson id from titleMap. A title missing from the map gives an empty
    // suffix.
    Linkify.TransformFilter mTransformFilter = (match, url) -> {
      String title = url.substring(0, 1).toUpperCase() + url.substring(1);
      if (LessonConstants.titleMap.containsKey(title)) {
        final Integer lessonId = LessonConstants.titleMap.get(title);
        if (lessonId == null) {
          return "";
        }
        return Integer.toString(lessonId);
      }
      return "";
    };

    Linkify.MatchFilter matchFilter = (s, start, end) -> {
      String capturedText = s.subSequence(start, end).toString();
      if (capturedText.length() < 2) {
        //ignore single characters
        return false;
      }
      // This is a substring test, so any word that appears inside the current title is skipped.
      if (titleToIgnore.toLowerCase().contains(capturedText.toLowerCase())) {
        //skip self links - Hard set.
        return false;
      }
      if (titleToIgnore.concat("s").toLowerCase().contains(capturedText.toLowerCase())) {
        //skip self links/plurals- Lesson - Lessons.
        return false;
      }

      //capitalise the first letter to match the lesson titles
      capturedText = capturedText.substring(0, 1).toUpperCase() + capturedText.substring(1);
      return LessonConstants.titleMap.containsKey(capturedText);
    };

    // Only runs of ASCII letters are candidates, so a title of several words never matches as a
    // whole.
    Linkify.addLinks(view, Pattern.compile("[A-Za-z]+"), "capturepal://content/", matchFilter, mTransformFilter);
  }
}
