/*
 * Screen for editing a post's text. It borrows the FeedItemPostViewModel scoped to the parent
 * navigation graph and reads the current text and post id from it. The edit is saved through
 * EditFeedItemPostViewModel, and after the save completes the shared view model is asked to reload
 * before the screen navigates up.
 */
package photo.com.feeditem.view;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import photo.com.R;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.FullViewFragment;
import photo.com.feeditem.viewmodels.EditFeedItemPostViewModel;
import photo.com.feeditem.viewmodels.FeedItemPostViewModel;
import photo.com.post.models.UpdatePostRequestModel;

import timber.log.Timber;

public class EditFeedItemPostFragment
        extends FullViewFragment<UpdatePostRequestModel, Void, EditFeedItemPostViewModel> {

    private TextInputLayout editPostText;
    /**
     * Shared through the parent graph's scope rather than owned by this fragment; the reference is
     * released in onDestroyView.
     */
    private FeedItemPostViewModel feedItemPostViewModel;

    @Override public Class<EditFeedItemPostViewModel> getViewModelClass() {
        return EditFeedItemPostViewModel.class;
    }

    @Override public View constructFullView(View parentView, Bundle savedInstanceSate) {
        try {
            NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
            // Takes the back stack entry of the current destination's parent graph, so the view
            // model comes from that graph's scope and not from this fragment's. A missing
            // destination or parent throws and lands in the catch.
            NavBackStackEntry backStackEntry = navController.getBackStackEntry(Objects.requireNonNull(Objects.requireNonNull(navController.getCurrentDestination()).getParent()).getId());
            feedItemPostViewModel = new ViewModelProvider(backStackEntry).get(FeedItemPostViewModel.class);
            editPostText = parentView.findViewById(R.id.edit_post_text);
            Objects.requireNonNull(editPostText.getEditText()).setText(feedItemPostViewModel.getPostText());
        } catch (Exception e) {
            Timber.e(e);
            showSnackBar(R.string.default_error_message);
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

        setProgressMessage(R.string.edit_feed_item_loading_message);

        return parentView;
    }

    @Override
    public void onClickToolbar() {
        // Sends the edited text together with the id of the post held by the shared view model.
        viewModel.savePost(getTextFromTIL(editPostText), feedItemPostViewModel.getPostId());
        hideKeyboardFrom(getContext(), getView());
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> networkState) {
        super.onCompleteListener(networkState);
        // Reloads the shared post so the previous screen shows the saved text, then leaves.
        feedItemPostViewModel.request();
        try {
            Navigation.findNavController(requireView()).navigateUp();
        } catch (Exception e) {
            showSnackBar(R.string.default_error_message);
            Timber.e(e);
        }
    }

    @Override protected String getScreenName() {
        return "edit-feed-item";
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_edit_post;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view and view model references so the destroyed view is not kept alive by this
        // fragment.
        editPostText = null;
        feedItemPostViewModel = null;
    }
}
