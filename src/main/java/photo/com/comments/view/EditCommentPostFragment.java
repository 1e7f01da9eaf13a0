/*
 * Lets the user edit the text of an existing comment. constructFullView gets the CommentListModel
 * scoped to the enclosing navigation graph and pre-fills the field with the text passed in the
 * arguments. onClickToolbar sends the edited text through EditCommentPostViewModel. When the
 * update completes, onCompleteListener tells the shared list model to reload, so the list picks up
 * the new text, and then pops back.
 */
package photo.com.comments.view;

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
import photo.com.comments.viewmodels.CommentListModel;
import photo.com.comments.viewmodels.EditCommentPostViewModel;
import photo.com.post.models.UpdatePostRequestModel;

import timber.log.Timber;

public class EditCommentPostFragment extends FullViewFragment<UpdatePostRequestModel, Void, EditCommentPostViewModel> {

    private CommentListModel commentListModel;
    TextInputLayout editPostText;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        commentListModel = null;
        editPostText = null;
    }

    @Override
    public Class<EditCommentPostViewModel> getViewModelClass() {
        return EditCommentPostViewModel.class;
    }

    @Override
    public View constructFullView(View parentView, Bundle savedInstanceSate) {
        try {
            NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
            // Scoping to the parent graph's back stack entry yields the same CommentListModel
            // instance the comment list screen holds. Any failure in this block, including a
            // missing EditText inside the layout, backs out of the screen.
            NavBackStackEntry backStackEntry = navController.getBackStackEntry(Objects.requireNonNull(Objects.requireNonNull(navController.getCurrentDestination()).getParent()).getId());
            commentListModel = new ViewModelProvider(backStackEntry).get(CommentListModel.class);
            editPostText = parentView.findViewById(R.id.edit_post_text);
            Objects.requireNonNull(editPostText.getEditText()).setText(viewModel.getPostText());
        } catch (Exception e) {
            Timber.e(e);
            requireActivity().onBackPressed();
        }
        return parentView;
    }

    @Override
    protected String getScreenName() {
        return "edit-comment";
    }

    @Override
    public void onClickToolbar() {
        viewModel.savePost(getTextFromTIL(editPostText));
        // The keyboard is hidden as soon as the save starts, and again in onCompleteListener.
        hideKeyboardFrom(getContext(), getView());
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> networkState) {
        super.onCompleteListener(networkState);
        hideKeyboardFrom(getContext(), getView());
        // The reload starts before popping, so the list is already fetching by the time it shows
        // again.
        commentListModel.refreshData();
        try {
            Navigation.findNavController(requireView()).popBackStack();
        } catch (Exception e) {
            Timber.e(e);
            showSnackBar(R.string.default_error_message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_post;
    }
}
