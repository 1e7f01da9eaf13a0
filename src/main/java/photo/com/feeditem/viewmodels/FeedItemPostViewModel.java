/*
 * Loads or deletes a single post whose id comes from the arguments, and holds the last post the
 * fragment handed back. The constructor builds one PostRequestModel from arg_post_id and sends
 * every value posted to requestData, through switchMap, to the repository call chosen by the
 * request type. It then starts the first load at once. request and deletePost share that one
 * request model and only change its type before posting it, so the latest setValue decides which
 * call runs. The loaded post is stored only through setNewData, and the visibility, menu and text
 * getters all read that stored post.
 */
package photo.com.feeditem.viewmodels;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.com.base.model.VoteRequestModel;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.content.lesson.LessonConstants;
import photo.com.feeditem.datasource.FeedItemPostRepository;
import photo.com.feeditem.models.FeedItemPostResponseModel;
import photo.com.post.models.PostRequestModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

/**
 * Holds the information of a post.
 */
public class FeedItemPostViewModel extends BaseViewModel<FeedItemPostResponseModel, PostRequestModel> {

    /**
     * Nulled in onCleared; after that the switchMap function returns null, which leaves the result
     * without a source.
     */
    private FeedItemPostRepository feedItemPostRepository;

    /**
     * Null until setNewData is first called with a post.
     */
    private FeedItemPostResponseModel feedItemPostResponseModel;

    @Override
    protected void onCleared() {
        super.onCleared();
        feedItemPostRepository = null;
        feedItemPostResponseModel = null;
    }

    @Override
    public List<String> getRequiredArgs() {
        return new ArrayList<>(Arrays.asList(
                "arg_post_id",
                "arg_category_id"
        ));
    }

    public String getPageTitle() {
        // Returns an empty string when the arguments are missing or the category id is not in the
        // map.
        if (hasRequiredArgs() &&
                LessonConstants.contentDataMap.containsKey(args.getInt("arg_category_id"))) {
            return LessonConstants.contentDataMap.get(args.getInt("arg_category_id")).getTitle();
        } else {
            return "";
        }
    }

    public FeedItemPostViewModel(Application application, Bundle args) {
        super(application, args);

        feedItemPostRepository = new FeedItemPostRepository();
        // Without both arguments requestModel stays null, and request and deletePost then do
        // nothing.
        if (hasRequiredArgs()) {
            requestModel = new PostRequestModel(
                    this.args.getString("arg_post_id"));
        }

        networkStateLiveData = Transformations.switchMap(requestData, model -> {
            if (feedItemPostRepository == null) return null;
            // DELETE removes the post; PUSH and every other type load it.
            return model.getRequestType().equals(PostRequestModel.RequestType.PUSH) ?
                    feedItemPostRepository.getPost(model) :
                    model.getRequestType().equals(PostRequestModel.RequestType.DELETE) ?
                            feedItemPostRepository.deletePost(model):
                            feedItemPostRepository.getPost(model); // <== get post
        });

        // Starts loading at construction, so the fragment gets a state as soon as it observes.
        request();
    }

    public void setNewData(FeedItemPostResponseModel feedItemPostResponseModel) {
        this.feedItemPostResponseModel = feedItemPostResponseModel;
    }

    public FeedItemPostResponseModel getData() {
        return feedItemPostResponseModel;
    }

    public String getPostId() {
        return feedItemPostResponseModel !=null ? feedItemPostResponseModel.getPostId() : "";
    }

    @Override
    public boolean request() {
        if (requestModel == null || !requestModel.isValid()) return false;

        // The type is reset to PUSH on every call, so a request made after a delete loads the post
        // again.
        requestModel.setRequestType(PostRequestModel.RequestType.PUSH);
        requestData.setValue(requestModel);

        return true;
    }

    public void updateLike(final VoteRequestModel voteRequestModel) {
        if (voteRequestModel == null) {
            Timber.e("updateLike:null voteRequestModel.");
            return;
        }

        Timber.d("updateLike: %s", voteRequestModel.toString());
        feedItemPostRepository.updateLikes(voteRequestModel);
    }

    public int getAddCommentVisibility() {
        // INVISIBLE rather than GONE keeps the bar's layout space while no valid post is held.
        return (feedItemPostResponseModel != null && feedItemPostResponseModel.isValid()) ? View.VISIBLE : View.INVISIBLE;
    }

    public boolean hasOptionsMenu() {
        // True only when the owner uid is passed as arg_uid, a valid post is held, and the
        // signed-in user's uid equals it; for example, a user whose uid is "u1" opening a post
        // with arg_uid "u1" gets the menu.
        return hasRequiredArgs()
                && args.containsKey("arg_uid")
                && (feedItemPostResponseModel != null && feedItemPostResponseModel.isValid())
                && UserClient.isUserSignedIn()
                && UserClient.getCurrentUserUid().equals(args.getString("arg_uid"));
    }

    public boolean hasEditOptionsMenu() {
        // Short-circuiting after hasOptionsMenu guarantees a non-null post before getPostType is
        // read; image posts never offer editing.
        return hasOptionsMenu() &&
                !FeedItemPostResponseModel.PostType.IMAGE.equals(feedItemPostResponseModel.getPostType());
    }

    public String getErrorText(final String message) {
        // The message is shown only while no post is held; once a post exists the error text is
        // blanked.
        return feedItemPostResponseModel != null ? "" : message;
    }

    public int getErrorTextVisbility() {
        return feedItemPostResponseModel == null ? View.VISIBLE : View.GONE;
    }

    public void deletePost() {
        // Uses the same request model as loading and only switches its type to DELETE.
        if (requestModel == null || !requestModel.isValid()) return;

        requestModel.setRequestType(PostRequestModel.RequestType.DELETE);
        requestData.setValue(requestModel);
    }

    public String getScreenName() {
        // For example, post_type "IMAGE" gives "view-feed-item-image-"; without post_type or the
        // required arguments the result is "view-feed-item-".
        return hasRequiredArgs() ?
                "view-feed-item-"+
                        (args.containsKey("post_type") ?
                                args.getString("post_type").toLowerCase() + "-" : "") :
                "view-feed-item-";
    }

    public String getPostText() {
        return feedItemPostResponseModel != null ? feedItemPostResponseModel.getText() : "";
    }

    public String getPostTitle() {
        return feedItemPostResponseModel != null ? feedItemPostResponseModel.getTitle() : "";
    }
}
