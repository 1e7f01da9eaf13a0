/*
 * Lets the user pick a profile image from the gallery, preview it, remove it and submit it. The
 * chosen bitmap is held in the view model, and the preview and remove button take their visibility
 * from the view model after every change. The gallery result comes back through onActivityResult,
 * which loads the URI into the preview and copies its bitmap into the view model. The toolbar
 * action sends the request, and after the base completion handling the fragment navigates to the
 * profile container with the current user's name and uid.
 */
package photo.com.profile.views;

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

import photo.com.R;
import photo.com.base.NavigationUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.FullViewFragment;
import photo.com.profile.models.UpdateProfileImageRequestModel;
import photo.com.profile.viewmodel.UpdateProfileImageViewModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class UpdateProfileImageFragment
        extends FullViewFragment<UpdateProfileImageRequestModel, Void, UpdateProfileImageViewModel> {

    /**
     * Tags the gallery pick so onActivityResult acts only on that result.
     */
    private static final int GALLERY_REQUEST_CODE = 1;

    // Views.
    private ImageButton removeImage;
    private ImageView insertedImage;

    // Fragment methods.
    @Override
    public void onDestroyView() {
        // Runs the base teardown, then clears both references; onActivityResult checks them for
        // null before using them.
        super.onDestroyView();
        // Views.
        insertedImage = null;
        removeImage = null;
    }

    @Override
    public View constructFullView(View parentView, Bundle savedInstanceSate) {
        // Bind to views.
        TextView addImageText = parentView.findViewById(R.id.add_image_text);
        insertedImage = parentView.findViewById(R.id.inserted_image);
        removeImage = parentView.findViewById(R.id.remove_image);

        // Initialize views.
        insertedImage.setVisibility(viewModel.getInsertedImageVisibility());
        // The initial preview, its bitmap and the remove button's visibility are read from the
        // view model, not from saved instance state.
        removeImage.setVisibility(viewModel.getRemoveInsertedImageVisibility());
        insertedImage.setImageBitmap(viewModel.getImageBitmap());

        // Set remove image click action.
        removeImage.setOnClickListener((View v) -> {
            // Validate view model.
            if (viewModel == null) { return; }

            // Set image bitmap null.
            viewModel.setImageBitmap(null);

            // Update views.
            insertedImage.setVisibility(viewModel.getInsertedImageVisibility());
            // Both visibilities are reread after the bitmap is cleared, so the view model's rule
            // for an empty image decides what stays on screen.
            removeImage.setVisibility(viewModel.getRemoveInsertedImageVisibility());
        });

        // Set add image click action.
        addImageText.setOnClickListener((View v) -> {
            // Get image from gallery.
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The chosen image is not returned here; it arrives later in onActivityResult with
            // this request code.
            startActivityForResult(i, GALLERY_REQUEST_CODE);
        });

        setProgressMessage(R.string.update_profile_image_loading_message);

        return parentView;
    }

    @Override
    public void onClickToolbar() {
        if (viewModel != null) {
            // The error message is read right after request() returns, so the snackbar shows
            // whatever error the view model holds at that moment.
            viewModel.request();
            showSnackBar(viewModel.getErrorMessage());
        }
    }

    @Override
    protected void onCompleteListener(NetworkState<Void> state){
        super.onCompleteListener(state);
        // Create navigation arguments.
        Bundle args = new Bundle();
        // Unlike EditProfileFragment, the name and uid come from UserClient's current user, but
        // under the same two keys.
        args.putString("arg_display_name", UserClient.getCurrentUserDisplayName());
        args.putString("arg_uid", UserClient.getCurrentUserUid());

        // Navigate to my profile view.
        boolean success = NavigationUtility.navigate(this, R.id.action_updateProfileImageFragment_to_myProfileContainerFragment, args);
        // navigate reports failure by returning false instead of throwing. The failure is logged
        // and a generic snackbar is shown.
        if (!success) {
            Timber.e(new IllegalStateException("Missing view or nav controller."));
            showSnackBar(R.string.default_error_message);
        }
    }

    // ViewModel methods.
    @Override
    public Class<UpdateProfileImageViewModel> getViewModelClass() {
        return UpdateProfileImageViewModel.class;
    }

    // Activity methods.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code is ignored. A result that arrives after the
        // views were cleared or without a view model is dropped.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == GALLERY_REQUEST_CODE)) {
            if (insertedImage == null || removeImage == null || viewModel == null) { return;}
            // Set inserted image uri.
            Uri imageUri = data.getData();
            try {
                // The preview loads the URI, and the bitmap is taken from the resulting drawable.
                // If the load or the cast to BitmapDrawable throws, the view model keeps its
                // previous bitmap and a generic error snackbar is shown.
                insertedImage.setImageURI(imageUri);
                // Set bitmap.
                Bitmap bitmap = ((BitmapDrawable) insertedImage.getDrawable()).getBitmap();
                viewModel.setImageBitmap(bitmap);
            } catch (Exception e) {
                // Reset image uri.
                imageUri = null;
                // Show error.
                showSnackBar(R.string.default_error_message);
            }
            // Set view visibility.
            insertedImage.setVisibility(viewModel.getInsertedImageVisibility());
            // After a failure imageUri is null here, so the preview image is cleared. On success,
            // the same URI is set a second time.
            insertedImage.setImageURI(imageUri);
            removeImage.setVisibility(viewModel.getRemoveInsertedImageVisibility());
        }
    }

    // Structure.
    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_profile_image;
    }

    @Override
    protected String getScreenName() {
        return "update-profile-image";
    }
}
