/*
 * Screen for writing a new feed post. It binds the title, text and optional image views to
 * CreateFeedItemPostViewModel, which decides each view's visibility and holds the chosen image.
 * Picking an image goes through the system gallery and comes back in onActivityResult, which hands
 * both the bitmap and the URI to the view model. The toolbar action submits title and text, and
 * when the request completes the screen closes by popping the back stack.
 */
package photo.com.feeditem.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;

import photo.com.R;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.FullViewFragment;
import photo.com.feeditem.viewmodels.CreateFeedItemPostViewModel;
import photo.com.post.models.BaseCreateFeedPostRequestModel;

import timber.log.Timber;

public class CreateFeedItemPostFragment
        extends FullViewFragment<BaseCreateFeedPostRequestModel, Void, CreateFeedItemPostViewModel>
{
    /**
     * Identifies the gallery pick when its result arrives in onActivityResult.
     */
    private static final int GALLERY_REQUEST_CODE = 1;

    private TextInputLayout textInputLayout;
    private TextInputLayout titleInputLayout;
    private ImageButton removeImage;
    private ImageView insertedImage;

    @Override
    public Class<CreateFeedItemPostViewModel> getViewModelClass() { return CreateFeedItemPostViewModel.class; }

    @Override
    public View constructFullView(View parentView, Bundle savedInstanceSate) {
        titleInputLayout = parentView.findViewById(R.id.create_post_title);
        textInputLayout = parentView.findViewById(R.id.create_post_text);
        TextView addImage = parentView.findViewById(R.id.create_post_add_image_text);
        TextView categoryTitle = parentView.findViewById(R.id.create_post_category_title);
        insertedImage = parentView.findViewById(R.id.create_post_inserted_image);
        removeImage = parentView.findViewById(R.id.create_post_remove_image);

        // Visibility and the image all come from the view model, so a rebuilt view shows the same
        // state as before, such as an image already chosen.
        categoryTitle.setText(viewModel.getCategoryTitle());
        textInputLayout.setVisibility(viewModel.getTextVisibility());
        addImage.setVisibility(viewModel.getImageButtonVisibility());
        insertedImage.setVisibility(viewModel.getInsertedImageVisibility());
        removeImage.setVisibility(viewModel.getRemoveInsertedImageVisibility());
        insertedImage.setImageURI(viewModel.getImageUir());

        // Clears both the URI and the bitmap, then rereads visibility so the image and its remove
        // button hide together.
        removeImage.setOnClickListener(view -> {
            viewModel.setImageUri(null);
            viewModel.setImage(null);
            insertedImage.setVisibility(viewModel.getInsertedImageVisibility());
            removeImage.setVisibility(viewModel.getRemoveInsertedImageVisibility());
        });

        // Opens the gallery picker; the selection arrives in onActivityResult tagged with
        // GALLERY_REQUEST_CODE.
        addImage.setOnClickListener(view ->  {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST_CODE);
        });

        setProgressMessage(R.string.post_message);

        // On every postUI update, the title error is recomputed from the view model using the
        // current resources.
        viewModel.postUI.observe(getViewLifecycleOwner(), model ->
                titleInputLayout.setError(viewModel.getTitleError(getResources())));
        simpleToolbar.setTitle(viewModel.getPageTitle());

        return parentView;
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> networkState) {
        // The base class handles the completed state first. The keyboard is then hidden so it does
        // not stay open over the previous screen.
        super.onCompleteListener(networkState);
        hideKeyboardFrom(getContext(), getView());
        try {
            // Returns to the previous screen. If navigation fails, the error is logged and a
            // generic message is shown instead.
            Navigation.findNavController(requireView()).popBackStack();
        } catch (Exception e) {
            Timber.e(e);
            showSnackBar(R.string.default_error_message);
        }
    }

    @Override
    public void onClickToolbar() {
        // Sends the current field text to the view model. Title errors come back through the
        // postUI observer set up in constructFullView.
        this.viewModel.post(getTextFromTIL(titleInputLayout), getTextFromTIL(textInputLayout));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled picks and any other request code.
        if (resultCode == Activity.RESULT_OK && requestCode == GALLERY_REQUEST_CODE) {
            Uri uri = data.getData();
            // Loads the picked URI into the view to obtain its bitmap. If loading fails or the
            // drawable is not a BitmapDrawable, the URI is set to null so the next block stores no
            // image.
            try {
                insertedImage.setImageURI(uri);
                Bitmap image = ((BitmapDrawable)insertedImage.getDrawable()).getBitmap();
                viewModel.setImage(image);
            } catch (Exception e) {
                Timber.e(e, "Image set fail.");
                showSnackBar(R.string.default_error_message);
                uri = null;
            }

            // Stores the URI, which may now be null, then refreshes the image and remove button
            // from the view model so they match what was stored.
            try {
                viewModel.setImageUri(uri);
                insertedImage.setVisibility(viewModel.getInsertedImageVisibility());
                insertedImage.setImageURI(viewModel.getImageUir());
                removeImage.setVisibility(viewModel.getRemoveInsertedImageVisibility());
            } catch (Exception e) {
                showSnackBar(R.string.default_error_message);
                Timber.e(e, "Image set fail.");
            }
        }
    }

    @Override
    protected String getScreenName() {
        // Includes the post type, so a type named QUESTION gives create-feed-item-question.
        // Without a view model only the prefix is used.
        return viewModel != null ?
                "create-feed-item-" + viewModel.getTypeName().toLowerCase() :
                "create-feed-item-";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_post;
    }
}
