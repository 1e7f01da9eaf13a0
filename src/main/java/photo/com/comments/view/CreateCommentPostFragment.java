/*
 * Lets the user write a comment on a post and submit it through CreateCommentPostViewModel.
 * constructFullView binds the text field and gets the FeedItemPostViewModel scoped to the
 * enclosing navigation graph, which supplies the parent post's title. It also observes postUI, so
 * each submit attempt refreshes the field's error. onClickToolbar hands the typed text to the view
 * model; when the request completes, onCompleteListener asks the shared view model to request the
 * post again and then pops this screen.
 */
package photo.com.comments.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import photo.com.R;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.FullViewFragment;
import photo.com.comments.models.CommentPostRequestModel;
import photo.com.comments.viewmodels.CreateCommentPostViewModel;
import photo.com.feeditem.viewmodels.FeedItemPostViewModel;

import timber.log.Timber;

/**
 * This Fragment handles creating a new CommentPost.
 */
public class CreateCommentPostFragment extends FullViewFragment<CommentPostRequestModel, Void, CreateCommentPostViewModel> {

    private TextInputLayout textInputLayout;
    private FeedItemPostViewModel feedItemPostViewModel;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the view reference and the borrowed view model are
        // dropped here and set again in constructFullView.
        textInputLayout = null;
        feedItemPostViewModel = null;
    }

    @Override
    public View constructFullView(final View parentView, final Bundle savedInstanceSate) {
        textInputLayout = parentView.findViewById(R.id.create_post_text);
        TextView categoryTextView = parentView.findViewById(R.id.create_post_category_title);

        try {
            //Get the FeedItemPostViewModel from the parent back stack entry. Used for notifying updates when a comment is successfully made.
            NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
            // Every screen in the parent graph shares that graph's back stack entry, so the view
            // model taken from it is the same instance the post screen holds. If there is no
            // current destination or parent, requireNonNull throws. If the id is not on the back
            // stack, getBackStackEntry throws. Either way the catch below handles it.
            NavBackStackEntry backStackEntry = navController.getBackStackEntry(Objects.requireNonNull(Objects.requireNonNull(navController.getCurrentDestination()).getParent()).getId());
            feedItemPostViewModel = new ViewModelProvider(backStackEntry).get(FeedItemPostViewModel.class);
        } catch (Exception e) {
            Timber.e(e);
            showSnackBar(R.string.default_error_message);
            // Leaves the screen and returns before the title and observer are set up, since both
            // need feedItemPostViewModel.
            requireActivity().onBackPressed();
            return parentView;
        }

        setProgressMessage(R.string.post_comment_message);
        categoryTextView.setText(feedItemPostViewModel.getPostTitle());
        textInputLayout.setVisibility(View.VISIBLE);

        // getTextError returns null for valid text, and passing null to setError clears any error
        // shown from an earlier attempt.
        viewModel.postUI.observe(getViewLifecycleOwner(), t -> textInputLayout.setError(viewModel.getTextError(getResources())));
        
        simpleToolbar.setTitle(viewModel.getPageTitle());
        return parentView;
    }

    @Override
    public Class<CreateCommentPostViewModel> getViewModelClass() {
        return CreateCommentPostViewModel.class;
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> networkState) {
        super.onCompleteListener(networkState);
        hideKeyboardFrom(getContext(), getView());
        feedItemPostViewModel.request();
        try {
            Navigation.findNavController(requireView()).popBackStack();
        } catch (Exception e) {
            Timber.e(e);
            showSnackBar(R.string.default_error_message);
        }
    }

    @Override
    public void onClickToolbar() {
        viewModel.post(getTextFromTIL(textInputLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_comment;
    }

    @Override
    protected String getScreenName() {
        return "create-comment";
    }
}
