/*
 * Builds the content for one page of the home grid from the group type in its arguments. The type
 * selects an array of category ids and an ad unit string resource. Each id found in the lesson
 * data map becomes a button model. The model also answers the questions the page asks: whether to
 * show the header, which footer layout to use, the screen name, the ad unit id and a fixed sponsor
 * list.
 */
package photo.com.contentgridpage;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import photo.com.R;
import photo.com.content.lesson.LessonConstants;
import photo.com.content.lesson.LessonModel;
import photo.com.contentgridpage.models.ContentGridButtonLargeModel;
import photo.com.contentgridpage.models.ContentGridButtonModel;
import photo.com.contentgridpage.models.ContentGridButtonSmallModel;
import photo.com.suggestions.SuggestionModel;

public class ContentGridPageViewModel extends AndroidViewModel {

  private int adId;
  private int type;
  private int[] categoryIds;
  private List<ContentGridButtonModel> buttons;

  @Inject
  public ContentGridPageViewModel(Application application, final Bundle args) {
    super(application);

    // Null arguments mean the essential group. A Bundle without the key returns 0 from getInt, and
    // any unmatched value falls to the default branch.
    type = args != null ? args.getInt("arg_category_group_type") : LessonConstants.TYPE_ESSENTIAL;
    switch (type){
      //Default case is for the first page of the grid
      case LessonConstants.TYPE_ESSENTIAL:
        categoryIds = LessonConstants.essential;
        adId = R.string.main_1_ad_unit_id;
        break;

      case LessonConstants.TYPE_PORTRAIT:
        categoryIds = LessonConstants.portrait;
        adId = R.string.main_2_ad_unit_id;
        break;
      case LessonConstants.TYPE_LANDSCAPE:
        categoryIds = LessonConstants.landscape;
        adId = R.string.main_3_ad_unit_id;
        break;
      case LessonConstants.TYPE_CITY:
        categoryIds = LessonConstants.urban;
        adId = R.string.main_4_ad_unit_id;
        break;
      case LessonConstants.TYPE_NATURE:
        categoryIds = LessonConstants.nature;
        adId = R.string.main_5_ad_unit_id;
        break;
      default:
        //Show essential content
        categoryIds = LessonConstants.essential;
        adId = R.string.main_1_ad_unit_id;
        break;
    }

    /*
     * Model objects to hold the needed values for each ContentGridButton;
     * the first button is large, the rest are small.
     */
    buttons = new ArrayList<>();
    // Large versus small depends on the array index, not on the list position. For ids {7, 3, 5}
    // where 7 is missing from the map, no large button is made and all the added buttons are
    // small.
    for (int index = 0; index < categoryIds.length; index++) {
      LessonModel model = LessonConstants.contentDataMap.get(categoryIds[index]);
      if (model != null) {
        if (index == 0) {
          buttons.add(new ContentGridButtonLargeModel(
              model.getSmallImageId(),
              model.getTitle(),
              (categoryIds[index])));
        } else {
          buttons.add(new ContentGridButtonSmallModel(
              model.getSmallImageId(),
              model.getTitle(),
              (categoryIds[index])));
        }
      }
    }

  }

  public List<ContentGridButtonModel> getData() {
    return this.buttons;
  }
  public boolean isGridTopInfoAvailable() {
    // Only the essential group gets a header row in the adapter.
    return type == LessonConstants.TYPE_ESSENTIAL;
  }

  public String getScreenName() {
    return "group-" + type;
  }


  public int getFooter() {
    // Nature pages get the empty footer layout, which the adapter accepts even though it has no
    // more button.
    return (type == LessonConstants.TYPE_NATURE)
        ? R.layout.content_grid_empty_footer
        : R.layout.content_grid_footer;
  }

  @Override
  protected void onCleared() {
    // Releases the button list and id array when the view model's owner is destroyed for good.
    super.onCleared();
    buttons = null;
    categoryIds = null;
  }

  public List<SuggestionModel> getSponsors() {
    // Builds a new one-element list on every call. Arrays.asList gives it a fixed size, so callers
    // cannot add to it or remove from it.
    SuggestionModel suggestionModel = new SuggestionModel  (
            "https://images-na.ssl-images-amazon.com/images/G/01/img13/camera-photo/associates/1107-camera-associates-systems-300x250.png",
            "https://ws-na.assoc-amazon.com/widgets/cm?o=1&p=12&l=ur1&category=camera&banner=09HF59DEB8Z5Q4Q1ZS02&f=ifr&linkID=YOUR_LINK_ID&t=YOUR_TRACKING_ID&tracking_id=YOUR_TRACKING_ID"
            );
    return Arrays.asList(suggestionModel
    );
  }
  public String getAdUnitId(){
    // Resolves the string resource chosen in the constructor each time it is called.
    return getApplication().getString(adId);
  }
}
