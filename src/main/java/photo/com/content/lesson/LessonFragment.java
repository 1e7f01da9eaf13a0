/*
 * Shows one category's lesson. onCreate reads the category id from the arguments; onCreateView
 * looks up the LessonModel in LessonConstants.contentDataMap, fills a header view from the model's
 * header mini-lesson, loads the main image with Picasso, and binds the other mini-lessons to an
 * ExpandableListView through LessonExpandableListAdapter. Each new view also creates a banner
 * AdView, which is loaded and attached only for non-members whose category has an ad unit string.
 * The ad is paused and resumed with the fragment and destroyed when the view is recreated or the
 * fragment is destroyed. A missing id or model is logged and the fragment navigates back.
 */
package photo.com.content.lesson;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import photo.com.R;
import photo.com.base.DeepLinkUtility;
import photo.com.base.view.BaseSimpleFragment;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class LessonFragment extends BaseSimpleFragment {
    /**
     * Outlives the view: the previous ad is destroyed when onCreateView makes a new one, and the
     * last one in onDestroy.
     */
    private AdView adView;
    private int categoryId = 0;
    private LessonModel lessonModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null || !getArguments().containsKey("arg_category_id")) {
            Timber.e(new IllegalArgumentException("no id found."));
            // Returns right after going back, leaving categoryId at 0.
            requireActivity().onBackPressed();
            return;
        }
        categoryId = getArguments().getInt("arg_category_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout adContainer = view.findViewById(R.id.adView);

        lessonModel = LessonConstants.contentDataMap.get(categoryId);
        // Unknown category: log, navigate back and return no view.
        if (lessonModel == null || view == null) {
            Timber.e(new IllegalArgumentException("model is null with id"));
            requireActivity().onBackPressed();
            return null;
        }
        final MiniLessonModel header = lessonModel.getHeader();
        final LessonExpandableListAdapter lessonAdapter = new LessonExpandableListAdapter(lessonModel.getLessonModels(), lessonModel.getTitle());

        final ExpandableListView expandableListView = view.findViewById(R.id.content_expandable_list_view);
        expandableListView.setAdapter(lessonAdapter);
        final View headerView = inflater.inflate(R.layout.lesson_header, expandableListView, false);
        final View footerView = inflater.inflate(R.layout.lesson_footer, expandableListView, false);
        expandableListView.addHeaderView(headerView);
        expandableListView.addFooterView(footerView);
        // set the header view:
        TextView headerTitleText = headerView.findViewById(R.id.title_text);
        // The header is the first mini-lesson, which LessonModel removed from its list, so it is
        // not repeated as a group row.
        headerTitleText.setText(header.getTitle());
        TextView text = headerView.findViewById(R.id.supporting_text_content);
        text.setText(header.getContentText());
        DeepLinkUtility.setTextViewLessonLinks(text, lessonModel.getTitle());
        ImageView imageView = headerView.findViewById(R.id.avatar_image);
        imageView.setImageResource(header.getAvatarImageId());
        ImageView mainImage = headerView.findViewById(R.id.content_main_image);

        // Picasso loads the drawable resource asynchronously and shows the placeholder image if
        // loading fails.
        Picasso.get().load(lessonModel.getImageId()).error(R.drawable.place_holder_image).into(mainImage);

        // A recreated view makes a new ad, so the previous one is released first.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(getContext());
        AdSize adSize = AdSize.SMART_BANNER;
        adView.setAdSize(adSize);
        // Stays null when the category has no adMap entry or the string lookup throws; the empty
        // catch handles both, and a null or empty unit skips the ad below.
        String adUnit = null;
        try {
            adUnit = getString(LessonConstants.adMap.get(lessonModel.getCategoryId()));
        } catch (Exception e) {

        }
        // Without a member account and with a unit, the ad is loaded and attached; otherwise the
        // AdView exists but is neither loaded nor added to the container.
        if (!UserClient.isMember() && !TextUtils.isEmpty(adUnit)) {
            adView.setAdUnitId(adUnit);

            AdRequest adRequest = new AdRequest
                    .Builder()
                    .build();
            adView.loadAd(adRequest);
            adContainer.addView(adView);
        }

        return view;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The ad is paused before the fragment's own onPause and resumed after its onResume.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected String getScreenName() {
        if (lessonModel != null) {
            // Gives, for example, "lesson-3" for category 3; before a model is found or after the
            // view is destroyed it is just "lesson-".
            return "lesson-" + lessonModel.getCategoryId();
        } else {
            return "lesson-";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so getScreenName reports "lesson-" until the next onCreateView
        // looks the model up again.
        lessonModel = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // The last view's ad is released when the fragment is destroyed; earlier ones as their
            // view is recreated.
            adView.destroy();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lesson;
    }
}
