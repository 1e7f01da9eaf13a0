/*
 * Builds and sends a new comment for CreateCommentPostFragment. The constructor fills a
 * CommentPostRequestModel from the navigation arguments and the current user's id, display name
 * and language. post adds the typed text and publishes the model on postUI so the fragment can
 * show or clear the error. It starts the request only if the model is valid, and the request
 * reaches the repository through a switchMap over requestData.
 */
package photo.com.comments.viewmodels;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import photo.com.R;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.comments.datasource.CommentPostRepository;
import photo.com.comments.models.CommentPostRequestModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

/**
 * This viewModel handles the {@link photo.com.comments.view.CreateCommentPostFragment}.
 */
public class CreateCommentPostViewModel extends BaseViewModel<Void, CommentPostRequestModel> {

    private CommentPostRepository commentPostRepository;
    /**
     * Emits the request model on every submit attempt, valid or not; the fragment observes it to
     * refresh the text error.
     */
    public MutableLiveData<CommentPostRequestModel> postUI = new MutableLiveData<>();

    @Override
    protected void onCleared() {
        super.onCleared();
        commentPostRepository = null;
        postUI = null;
    }

    public CreateCommentPostViewModel(final @NonNull Application application, final Bundle args) {
        super(application, args);
        // The lambda reads commentPostRepository when a request arrives, not now, so assigning it
        // further down in the constructor still works.
        networkStateLiveData = Transformations.switchMap(requestData, (CommentPostRequestModel requestModel) ->
                commentPostRepository.createPost(requestModel)
        );

        if (hasRequiredArgs()) {
            final String id = UserClient.getCurrentUserUid();
            final String name = UserClient.getCurrentUserDisplayName();
            // Only the language code is sent, such as "en" for an English default locale, not the
            // country.
            final String locale = Locale.getDefault().getLanguage();
            commentPostRepository = new CommentPostRepository(args.getString("arg_post_id"));
            requestModel = new CommentPostRequestModel(args.getInt("arg_category_id"), id, name, locale);
            requestModel.setParentPostId(args.getString("arg_post_id"));
            if (args.containsKey("arg_post_title")) {
                requestModel.setParentPostTitle(args.getString("arg_post_title"));
            } else {
                // Falls back to a fixed title when the caller passed none.
                requestModel.setParentPostTitle("Post");
            }
        } else {
            Timber.e(new IllegalArgumentException("Creating Model without required Args."));
        }
    }

    public void post(final String text) {
        requestModel.setText(text);
        // Published before the validity check so an invalid submit still updates the error under
        // the field.
        postUI.setValue(requestModel);
        if (requestModel.isValid()) {
            request();
        }
    }

    @Override
    public List<String> getRequiredArgs() {
        //Required Arguments for this model.
        return new ArrayList<>(Arrays.asList(
                "arg_post_id",
                "arg_category_id"
        ));
    }

    /**
     * Get the error that needs to be shown within the {@link photo.com.comments.view.CreateCommentPostFragment} when
     * the input text is not valid.
     *
     * @param resources Fragment Resources.
     * @return String to display as the error.
     */
    public String getTextError(final Resources resources) {
        return !requestModel.isTextValid() ? resources.getString(R.string.create_comment_text_error) : null;
    }

    /**
     * @return Page Title
     */
    public String getPageTitle() {
        return "Create Comment";
    }
}
