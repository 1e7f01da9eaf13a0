package photo.com.feeditem.viewmodels;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import photo.com.R;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.content.lesson.LessonConstants;
import photo.com.feeditem.datasource.FeedItemPostRepository;
import photo.com.feeditem.models.FeedItemPostResponseModel;
import photo.com.post.models.BaseCreateFeedPostRequestModel;
import photo.com.post.models.CreateImagePostRequestModel;
import photo.com.post.models.CreateQuestionPostRequestModel;
import photo.com.post.models.CreateTextPostRequestModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

/**
 * Holds the information of a post.
 */
public class CreateFeedItemPostViewModel extends BaseViewModel<Void, BaseCreateFeedPostRequestModel> {

    /**
     * Signals new post UI change with the {@link BaseCreateFeedPostRequestModel}.
     */
    public final MutableLiveData<BaseCreateFeedPostRequestModel> postUI = new MutableLiveData<>();


    /**
     * Kept for getCategoryTitle. It stays 0 when the required args are missing.
     */
    private int categoryID;

    /**
     * The post type will match to {@link FeedItemPostResponseModel.PostType} enum.
     * The UID of current user signed in is used to create the post.
     * @param application neutral field used for calling context.
     * @param args used to load the {@code PostType}
     * */
    public CreateFeedItemPostViewModel(Application application, final Bundle args) {
        super(application, args);

        final FeedItemPostRepository feedItemPostRepository = new FeedItemPostRepository();
        networkStateLiveData = Transformations.switchMap(requestData, feedItemPostRepository::createPost);

        // requestModel is built only when both post_type and arg_category_id are present.
        if (hasRequiredArgs()) {
            categoryID = this.args.getInt("arg_category_id");
            // valueOf throws IllegalArgumentException unless post_type exactly names a PostType
            // constant.
            FeedItemPostResponseModel.PostType postType =
                    FeedItemPostResponseModel.PostType.valueOf(
                            this.args.getString("post_type")
                    );
            String uid = UserClient.getCurrentUserUid();
            String username = UserClient.getCurrentUserDisplayName();
            // Language code of the device default locale, for example "en".
            String language = Locale.getDefault().getLanguage();
            // The text model is the default. IMAGE and QUESTION replace it below.
            requestModel = new CreateTextPostRequestModel(categoryID, postType, uid, username, language);

            if (postType == FeedItemPostResponseModel.PostType.IMAGE) {
                requestModel = new CreateImagePostRequestModel(categoryID, postType, uid, username, language);
            } else if (postType == FeedItemPostResponseModel.PostType.QUESTION) {
                requestModel = new CreateQuestionPostRequestModel(categoryID, postType, uid, username, language);
            }
        } else {
            Timber.e(new IllegalArgumentException("Creating model without required args."));
        }
    }

    /**
     * Post the user content.
     *
     * @param Title the post title
     * @param text the post text
     * */
    public void post(final String Title, final String text) {
        requestModel.setTitle(Title);
        requestModel.setText(text);
        // postUI is updated even for invalid input, so the UI can show validation errors. Only a
        // valid model is sent.
        postUI.setValue(requestModel);
        if (requestModel.isValid()) {
            request();
        }
    }

    /** Get the title error message. In case of an invalid title input.
     *
     * @param resources used to load the error message
     * @return the error message, or null if the title is valid
     * */
    @Nullable
    public String getTitleError(final Resources resources) {
        return !requestModel.isTitleValid() ?
                resources.getString(R.string.invalid_title) : null;
    }

    /**
     * Post Category Tile.
     * Example, "Python"
     *
     * @return an empty string if the category is unknown.
     */
    @NonNull
    public String getCategoryTitle(){
        // An unknown categoryID gives "". containsKey guards the requireNonNull unless the map
        // holds a null value.
        return LessonConstants.contentDataMap.containsKey(categoryID)?
                Objects.requireNonNull(LessonConstants.contentDataMap.get(categoryID)).getTitle() :
                "";
    }

    public int getTextVisibility() {
        return requestModel.getPostTextVisibility();
    }

    public int getImageButtonVisibility() {
        return requestModel.getPostImageVisibility();
    }

    public String getPageTitle() {
        return getApplication().getResources().getString(requestModel.getPageTitle());
    }

    @Override
    public List<String> getRequiredArgs() {
        return new ArrayList<>(Arrays.asList(
                "post_type",
                "arg_category_id"
        ));
    }

    public void setImageUri(final Uri uri) {
        requestModel.setImageUri(uri);
    }

    public Uri getImageUir() {
        return requestModel.getImageUri();
    }

    public String getTypeName() {
        // Guarded because requestModel is null when the required args were missing.
        return requestModel != null ? requestModel.getType().name(): "";
    }

    public int getRemoveInsertedImageVisibility() {
        return getInsertedImageVisibility();
    }

    public int getInsertedImageVisibility() {
        // VISIBLE only for a non-null URI whose string form is non-empty. Otherwise GONE.
        return (requestModel.getImageUri() == null) ? View.GONE :
                (!TextUtils.isEmpty(requestModel.getImageUri().toString())) ? View.VISIBLE : View.GONE;
    }

    public void setImage(Bitmap image) {
        requestModel.setImage(image);
    }
}
