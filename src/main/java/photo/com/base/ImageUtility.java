/*
 * Uploads a bitmap to Firebase Storage and yields its download URL. postImage shrinks the image
 * through getBytesFromBitmap and resize, encodes it as JPEG at quality 80, and uploads the bytes
 * under the given path. It then chains a request for the download URL onto the upload task.
 * Callers get null when an argument is missing, otherwise a Task that fails if the upload fails.
 */
package photo.com.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;

import timber.log.Timber;

public class ImageUtility {

  private final static int maxWidth = 1080;
  private final static int maxHeight = 1350;

  public static Task<Uri> postImage(String imageLocation, Bitmap image) {
    if (image == null || TextUtils.isEmpty(imageLocation)) {
      Timber.w(new IllegalArgumentException("null args."));
      return null;
    }

    FirebaseStorage storage = FirebaseStorage.getInstance("gs://YOUR_PROJECT_ID.appspot.com");

    byte[] bytesFromBitmap = getBytesFromBitmap(image);
    StorageReference storageRef = storage.getReference().child(imageLocation);
    if (bytesFromBitmap != null) {
      UploadTask uploadTask = storageRef.putBytes(bytesFromBitmap);
      // A failed upload is logged and rethrown so the returned Task fails with that cause; a plain
      // Exception is used when none is reported.
      return uploadTask.continueWithTask(task -> {
        if (!task.isSuccessful()) {
          Exception exception = task.getException();
          if(exception == null){
            exception = new Exception();
          }
          Timber.e(exception);
          throw exception;
        }

        // Continue with the task to get the download URL
        if (task.getResult() != null) {
          return task.getResult().getStorage().getDownloadUrl();
        } else{
          Timber.e(new IllegalArgumentException("no data."));
          return null;
        }
      });
    }
    return null;
  }

  private static byte[] getBytesFromBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }
    Timber.d("bitmap size before compression and size: %d", bitmap.getByteCount());
    bitmap = resize(bitmap);

    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
    return stream.toByteArray();
  }

  private static Bitmap resize(Bitmap bitmap) {
    int newWidth, newHeight;
    // The 0.8 cutoff equals 1080/1350. A 2000x3000 image (ratio 0.667) becomes 900x1350, and a
    // 4000x3000 image (ratio 1.333) becomes 1080x810, so one side always lands on its limit.
    float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
    if (.8f > aspectRatio) {
      newHeight = maxHeight;
      newWidth = (int) (aspectRatio * newHeight);
    } else {
      newWidth = maxWidth;
      newHeight = (int) (newWidth / aspectRatio);
    }
    return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
  }
}
