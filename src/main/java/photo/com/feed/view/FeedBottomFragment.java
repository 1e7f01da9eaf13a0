/*
 * Bottom sheet that lets the user pick a new post type (image, question or text) for a category.
 * It then opens the post editor or, for a signed-out user, account creation. The category id is
 * read from the "arg_category_id" argument in onCreateView and kept in categoryID for onClick.
 * Each tap logs one analytics click.
 */
package photo.com.feed.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.NavigationUtility;
import photo.com.feeditem.models.FeedItemPostResponseModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

/**
 * Bottom menu for adding a new post.
 */

public class FeedBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    /**
     * Stays 0 when the argument is missing.
     */
    private int categoryID;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v =
                inflater.inflate(R.layout.feed_post_button_bottom_sheet, container, false);
        v.findViewById(R.id.post_question_button).setOnClickListener(this);
        v.findViewById(R.id.post_image_button).setOnClickListener(this);
        v.findViewById(R.id.post_text_button).setOnClickListener(this);

        // The listeners are already attached at this point. The sheet is dismissed, but the view
        // is still returned and categoryID stays 0.
        if (getArguments() == null || !getArguments().containsKey("arg_category_id")) {
            Timber.e(new IllegalArgumentException("Null Args."));
            dismiss();
            return v;
        }
        categoryID = getArguments().getInt("arg_category_id");
        Timber.d("onCreateView:post options with id %d", categoryID);

        return v;
    }

    @Override
    public void onClick(View v) {

        // Fallback analytics bundle, kept only when the tapped id matches no case.
        Bundle bundle = AnalyticUtility.getSelectContentMetric(0, "default", AnalyticUtility.FEED_CREATE_CT);
        Bundle bundle2 = new Bundle();
        // Each known button picks its analytics bundle, stores its post type name for the editor
        // and dismisses the sheet. The default case only logs: it does not dismiss and does not
        // skip the navigation below.
        switch (v.getId()) {
            case R.id.post_image_button:
                bundle = AnalyticUtility.getSelectContentMetric(AnalyticUtility.CREATE_ITEM_PHOTO_BUTTON_ID, AnalyticUtility.CREATE_ITEM_PHOTO_BUTTON_NAME, AnalyticUtility.FEED_CREATE_CT);
                bundle2.putString("post_type", FeedItemPostResponseModel.PostType.IMAGE.name());
                dismiss();
                break;
            case R.id.post_question_button:
                bundle = AnalyticUtility.getSelectContentMetric(AnalyticUtility.CREATE_ITEM_QUESTION_BUTTON_ID, AnalyticUtility.CREATE_ITEM_QUESTION_BUTTON_NAME, AnalyticUtility.FEED_CREATE_CT);
                bundle2.putString("post_type", FeedItemPostResponseModel.PostType.QUESTION.name());
                dismiss();
                break;
            case R.id.post_text_button:
                bundle = AnalyticUtility.getSelectContentMetric(AnalyticUtility.CREATE_ITEM_TEXT_BUTTON_ID, AnalyticUtility.CREATE_ITEM_TEXT_BUTTON_NAME, AnalyticUtility.FEED_CREATE_CT);
                bundle2.putString("post_type", FeedItemPostResponseModel.PostType.TEXT.name());
                dismiss();
                break;
            default:
                Timber.e(new IllegalArgumentException("onClick:not found."));
        }
        // Sign-in is checked after the switch. For a signed-out user, the analytics bundle is
        // replaced by the sign-in one, and the chosen post type in bundle2 is not passed on.
        if (!UserClient.isUserSignedIn()) {
            bundle = AnalyticUtility.getSelectContentMetric(AnalyticUtility.CREATE_ITEM_SIGN_IN_BUTTON_ID, AnalyticUtility.CREATE_ITEM_SIGN_IN_BUTTON_NAME, AnalyticUtility.FEED_CREATE_CT);
            NavigationUtility.navigate(this, R.id.action_global_createAccount);
        } else {
            bundle2.putInt("arg_category_id", categoryID);
            NavigationUtility.navigate(this, R.id.action_feedBottomFragment_to_createFeedItemPostFragment, bundle2);
        }
        // The log uses the clicked view's context, which is still available after the dismiss and
        // navigation above.
        Context context = v.getContext();
        AnalyticUtility.logButtonClick(context, bundle);
    }
}
