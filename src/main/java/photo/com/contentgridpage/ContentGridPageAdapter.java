/*
 * RecyclerView adapter for one page of the home grid. Rows are an optional header at position 0,
 * then the button models, then a footer at the last position. Each position's view type comes from
 * its place and its model class, and getNumberSpanSize turns that type into a column span for the
 * GridLayoutManager set up in ContentGridPageFragment. Tapping a button logs an analytics event
 * and navigates to the content screen with the category id held in the view's tag. Header and
 * footer taps call back through OnClickListener.onMoveNextPage.
 */
package photo.com.contentgridpage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.content.lesson.LessonConstants;
import photo.com.contentgridpage.models.ContentGridButtonLargeModel;
import photo.com.contentgridpage.models.ContentGridButtonModel;
import photo.com.contentgridpage.models.ContentGridButtonSmallModel;
import photo.com.suggestions.SuggestionModel;

import timber.log.Timber;

/**
 * Adapter responsible for showing user buttons. Can show large/small buttons.
 */


public class ContentGridPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View-type codes returned by getItemViewType and switched on in onCreateViewHolder,
   * onBindViewHolder and getNumberSpanSize.
   */
  private static final int LARGE_BUTTON_TYPE = 1;
  private static final int SMALL_BUTTON_TYPE = 2;
  private static final int TEXT_HEADER = 3;
  private static final int FOOTER_TYPE = 4;
  private static final int SPONSOR_TYPE = 5;
  private final OnClickListener onClickListener;
  /**
   * Layout resource id inflated for the footer row, chosen by the caller for each page.
   */
  private final int footerId;
  private final boolean includeHeader;
  private List<SuggestionModel> sponsors;
  private List<ContentGridButtonModel> items;
  int sponsor_SPACEING = 5;


  /**
   * The button list must be non-null, since its size is logged here; sponsors start out as an
   * empty list.
   */
  ContentGridPageAdapter(List<ContentGridButtonModel> contentButtons, OnClickListener onClickListener, boolean includeHeader, int footerId) {
    this.items = contentButtons;
    this.onClickListener = onClickListener;
    this.includeHeader = includeHeader;
    this.footerId = footerId;
    sponsors = new ArrayList<>();
    Timber.d("init: %d", contentButtons.size());
  }
  /**
   * Runs the main constructor, then replaces its empty sponsor list with the one given.
   */
  ContentGridPageAdapter(List<ContentGridButtonModel> contentButtons, List<SuggestionModel > sponsors, OnClickListener onClickListener, boolean includeHeader, int footerId) {
   this(contentButtons,onClickListener,includeHeader,footerId);
    this.sponsors = sponsors;
  }

  /**
   * Converts an adapter position into an index in items by subtracting the header slot. For
   * example, with a header and 3 items the count is 5: position 1 maps to items[0], position 3 to
   * items[2], and position 4 is the footer.
   */
  private Object getItemFromList(int position){
    int headerCount = includeHeader? 1: 0;
    // At the footer position or beyond, an error is logged and the first item is returned.
    if (position >= this.getItemCount() -1) {
      //this is not in the list, this is the footer
      Timber.e(new NullPointerException("Get item from footer."));
      return items.get(0);
    }
    return items.get(position - headerCount);
  }
  @Override
  public int getItemViewType(int position) {
    //If header
    if (includeHeader && position == 0) {
      return TEXT_HEADER;
    }
    //If last
    if (position == this.getItemCount() - 1) {
      return FOOTER_TYPE;
    }

    // Any other position is typed by its model's class; an unrecognised class is logged and drawn
    // as a small button.
    Object type = getItemFromList(position);

    if (type instanceof ContentGridButtonLargeModel) {
      return LARGE_BUTTON_TYPE;
    } else if (type instanceof ContentGridButtonSmallModel) {
      return SMALL_BUTTON_TYPE;
    }else if (type instanceof SuggestionModel){
      return SPONSOR_TYPE;
    }else {
      Timber.e(new IllegalArgumentException("No type found."));
    }

    return SMALL_BUTTON_TYPE;
  }

  /**
   * Maps a position's view type to the number of grid columns it covers. A small button takes 1;
   * large buttons, the header and the footer read their spans from integer resources; sponsor rows
   * fall through with 1.
   */
  public int getNumberSpanSize(int position, Resources res) {
    int itemType = this.getItemViewType(position);
    //If small it take one space.
    int spanSize = 1;
    switch (itemType) {
      case SMALL_BUTTON_TYPE:
        break;
      case LARGE_BUTTON_TYPE:
        spanSize = res.getInteger(R.integer.home_grid_large_image);
        break;
      case TEXT_HEADER:
      case FOOTER_TYPE:
        spanSize = res.getInteger(R.integer.home_grid_footer_header);
        break;
    }

    return spanSize;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    Context context = parent.getContext();
    // Small and large buttons share one holder class but use different card layouts. Sponsors
    // reuse the small card layout with their own holder.
    switch (viewType) {

      case SMALL_BUTTON_TYPE:
        view = LayoutInflater.from(context).inflate(R.layout.content_grid_cardview, parent, false);
        return new ContentGridButtonsViewHolders(view);
      case LARGE_BUTTON_TYPE:
        view = LayoutInflater.from(context)
            .inflate(R.layout.content_grid_horizontal_cardview, parent, false);
        return new ContentGridButtonsViewHolders(view);
      case TEXT_HEADER:
        view = LayoutInflater.from(context).inflate(R.layout.content_grid_header, parent, false);
        return new ContentGridHeaderViewHolder(view);
      case FOOTER_TYPE:
        // Inflates the footer layout passed to the constructor, so a page can pass an empty footer
        // layout.
        view = LayoutInflater.from(context).inflate(footerId, parent, false);
        return new ContentGridFooterViewHolder(view);
      case SPONSOR_TYPE:
              view = LayoutInflater.from(context).inflate(R.layout.content_grid_cardview, parent, false);
              return new ContentGridSponsorButtonsViewHolders(view);
      default:
        Timber.e(new IllegalArgumentException("No type found."));
        view = LayoutInflater.from(context)
            .inflate(R.layout.content_grid_horizontal_cardview, parent, false);
        return new ContentGridButtonsViewHolders(view);

    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Only button and sponsor rows need data. Header and footer content is fixed, and their click
    // handlers are attached in the holder constructors.
    switch (this.getItemViewType(position)) {
      case LARGE_BUTTON_TYPE:
      case SMALL_BUTTON_TYPE:
        ContentGridButtonsViewHolders buttonHolder = (ContentGridButtonsViewHolders) holder;
        buttonHolder.bind((ContentGridButtonModel) getItemFromList(position));
        break;
      case SPONSOR_TYPE:
        ContentGridSponsorButtonsViewHolders sponsorHolder = (ContentGridSponsorButtonsViewHolders) holder;
        sponsorHolder.bindTo((SuggestionModel) getItemFromList(position));
        break;
    }

  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    // Drops the list reference once the RecyclerView releases this adapter, for example when the
    // fragment sets its adapter to null.
    items = null;
  }

  @Override
  public int getItemCount() {
    //Add space for header and footer text if needed.
    int headerCount = includeHeader? 1: 0;
    //additional 1 for footer text.
    return items.size() + 1 + headerCount;
  }

  /**
   * The click listener is attached once when the holder is created. It reads the category id from
   * the view tag, which bind updates, so a recycled view always navigates to the category it
   * currently shows.
   */
  static class ContentGridButtonsViewHolders extends RecyclerView.ViewHolder {

    final TextView buttonTitle;
    final ImageView buttonPhoto;
    ContentGridButtonsViewHolders(View itemView) {
      super(itemView);
      itemView.setOnClickListener(view -> {
        // The tag is the Integer category id set in bind and unboxed here.
        int categoryId = (int) view.getTag();
        Bundle screenIdentifiers = AnalyticUtility
            .getSelectContentMetric(categoryId,
                (LessonConstants.contentDataMap.containsKey(categoryId))? Objects.requireNonNull(LessonConstants.contentDataMap.get(categoryId)).getTitle() : "default",
                "category-button");
        AnalyticUtility.logButtonClick(view.getContext(),screenIdentifiers);
        Bundle bundle = new Bundle();
        bundle.putInt("arg_category_id", (int) view.getTag());
        //Navigate to the selected category.
        try {
          NavController controller = Navigation.findNavController(view);

          controller.navigate(R.id.action_contentGridFragment_to_contentFragment, bundle);
        }catch (Exception e){
          Timber.e(e);
        }
      });
      buttonTitle = itemView.findViewById(R.id.homeButtonTextView);
      buttonPhoto = itemView.findViewById(R.id.homeButtonImage);
    }

    /**
     * Sets the tag that the click handler reads. The image is cropped to fill the card, and the
     * placeholder drawable is shown if loading fails.
     */
    public void bind(ContentGridButtonModel model) {
      buttonTitle.setText(model.getTitle());
      itemView.setTag(model.getCategoryId());

      Picasso.get()
          .load(model.getImage())
          .error(R.drawable.place_holder_image)
          .fit().centerCrop()
          .into(buttonPhoto);
    }
  }
  /**
   * The click opens the suggestion the holder was bound to.
   */
  class ContentGridSponsorButtonsViewHolders extends RecyclerView.ViewHolder {

    final TextView buttonTitle;
    final ImageView buttonPhoto;
    /**
     * The title is hidden, so a sponsor card shows only its image.
     */
    public ContentGridSponsorButtonsViewHolders(View itemView) {
      super(itemView);
      buttonPhoto = itemView.findViewById(R.id.homeButtonImage);
      buttonTitle = itemView.findViewById(R.id.homeButtonTextView);
      buttonTitle.setVisibility(View.GONE);
    }

    void bindTo(final SuggestionModel suggestionModel) {
      // centerInside keeps the whole sponsor image visible inside the card instead of cropping it.
      Picasso.get()
              .load(suggestionModel.getImageUrl())
              .error(R.drawable.place_holder_image)
              .fit().centerInside()
              .into(buttonPhoto);
      buttonPhoto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Opens the suggestion passed to bindTo.
          launchUrl(suggestionModel.getSuggestionLink(), v.getContext());
        }
      });
    }

    /**
     * Hands the link to whichever app handles ACTION_VIEW for the URI's scheme, for example a
     * browser for https links.
     */
    private void launchUrl(final String url , final Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

  }


  /**
   * An inner class rather than a static one, so its click handler can reach the adapter's
   * onClickListener.
   */
  class ContentGridHeaderViewHolder extends RecyclerView.ViewHolder {

    final TextView moreCategories;

    ContentGridHeaderViewHolder(View itemView) {
      super(itemView);
      moreCategories = itemView.findViewById(R.id.grid_right_textview);
      moreCategories
          .setOnClickListener(view -> onClickListener.onMoveNextPage());
    }
  }

  class ContentGridFooterViewHolder extends RecyclerView.ViewHolder {

    final Button more;

    ContentGridFooterViewHolder(View itemView) {
      super(itemView);
      more = itemView.findViewById(R.id.grid_more_button);
      // A footer layout may have no more button, such as the empty footer chosen for one group; no
      // listener is attached then.
      if (more != null) {
        more.setOnClickListener(view -> onClickListener.onMoveNextPage());
      }
    }
  }

  /**
   * Implemented by ContentGridPageFragment to switch the parent's tab pager to the next page.
   */
  public interface OnClickListener {

    void onMoveNextPage();
  }
}
