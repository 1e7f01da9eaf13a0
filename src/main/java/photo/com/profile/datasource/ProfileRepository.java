/*
 * Turns profile reads, profile edits and profile image uploads into LiveData streams of
 * NetworkState for the UI, and hands the Firestore work to ProfileClient. Each method starts a
 * Firebase Performance trace and answers invalid input, then a missing network, with an immediate
 * terminal state. Otherwise it reports LOADING, followed by LOADED or LOAD_FAILED from the
 * listeners it passes to the client. The trace is captured by those listeners, so every outcome is
 * counted on it through PerformanceUtility or named metrics. updateProfileImage first uploads the
 * image on a background thread and then writes the returned download URL to the profile.
 */
package photo.com.profile.datasource;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.Objects;
import java.util.UUID;

import photo.com.base.ImageUtility;
import photo.com.base.NetworkUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.performance.PerformanceUtility;
import photo.com.profile.models.ProfileModel;
import photo.com.profile.models.UpdateProfileImageRequestModel;

import timber.log.Timber;

public class ProfileRepository {

    /**
     * Observers always receive a ProfileModel. On failure, or when no document exists, it is a new
     * model built from the uid and displayName passed in, so the screen can still show the name.
     * setValue is used throughout, which is why this runs on the main thread, where the Task
     * listeners also run by default.
     */
    @MainThread
    public LiveData<NetworkState<ProfileModel>> getProfile(@NonNull final String uid, @NonNull final String displayName) {
        final MutableLiveData<NetworkState<ProfileModel>> data = new MutableLiveData<>();
        final ProfileModel item = new ProfileModel(uid, displayName);
        final Trace trace = FirebasePerformance.getInstance().newTrace("getProfile");
        trace.start();
        if (TextUtils.isEmpty(uid)) {
            Timber.e(new IllegalArgumentException("getProfile:no uid."));
            data.setValue(new NetworkState<>(NetworkState.LOAD_FAILED, item));
            PerformanceUtility.incrementInvalidApi(trace);
            return data;
        }
        Timber.d("getProfile:%s", uid);
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("getProfile:no internet.");
            data.setValue(new NetworkState<>(NetworkState.NO_INTERNET_ACCESS, item));
            PerformanceUtility.incrementNoNetwork(trace);
            return data;
        }
        final OnFailureListener failureListener = e -> {
            Timber.d("getProfile:failed.");
            PerformanceUtility.incrementFailure(trace);
            data.setValue(new NetworkState<>(NetworkState.LOAD_FAILED, item));
        };
        final OnSuccessListener<DocumentSnapshot> successListener = documentSnapshot -> {
            // Default for the not-found case: for uid "u1" and name "Ann" observers get LOADED,
            // not LOAD_FAILED, with a model built only from those two values.
            ProfileModel profileModel = new ProfileModel(uid, displayName);
            if (!documentSnapshot.exists()) {
                Timber.d("getProfile:no profile found.");
                trace.incrementMetric("success:no_profile_found", 1);
                trace.stop();
            } else {
                trace.incrementMetric("success:no_profile_found", 0);
                try {
                    // toObject can throw on a document whose fields don't map onto ProfileModel,
                    // and a null result is turned into an exception, so both cases end in the
                    // catch below.
                    profileModel = documentSnapshot.toObject(ProfileModel.class);
                    if (profileModel != null) {
                        trace.incrementMetric("success:invalid_profile", 0);
                        PerformanceUtility.incrementSuccess(trace);
                        Timber.d("getProfile:success %s", profileModel.toString());
                    } else {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    // A document that exists but can't be converted is reported as LOAD_FAILED,
                    // unlike a missing one, still with a default model; the return skips the
                    // LOADED update at the end.
                    profileModel = new ProfileModel(uid, displayName);
                    Timber.e(ex, "failed to convert profile.");
                    data.setValue(new NetworkState<>(NetworkState.LOAD_FAILED, profileModel));
                    trace.incrementMetric("success:invalid_profile", 1);
                    trace.stop();
                    return;
                }
            }
            data.setValue(new NetworkState<>(NetworkState.LOADED, profileModel));
        };
        // The read's listeners run later on the main thread, so this LOADING value is set before
        // either of them can replace it.
        if (ProfileClient.getInstance().getProfileByUid(uid, successListener, failureListener)) {
            data.setValue(new NetworkState<>(NetworkState.LOADING, item));
        } else {
            data.setValue(new NetworkState<>(NetworkState.LOAD_FAILED, item));
            PerformanceUtility.incrementInvalidApi(trace);
        }
        return data;
    }

    /**
     * Sends the model to createOrUpdateProfile, which creates the document on the first save and
     * otherwise merges the editable fields. Observers see LOADING, then LOADED once the Firestore
     * transaction commits, whatever happens to the auth display-name update that follows it.
     */
    @MainThread
    public LiveData<NetworkState<Void>> updateProfile(@NonNull final ProfileModel profileModel) {
        final MutableLiveData<NetworkState<Void>> data = new MutableLiveData<>();
        final Trace trace = FirebasePerformance.getInstance().newTrace("updateProfile");
        trace.start();
        // Checked here as well as in the client, so a bad model is counted as an invalid API call
        // before the network check runs.
        if (profileModel == null || !profileModel.isValid()) {
            Timber.e(new IllegalArgumentException("updateProfile:profile model invalid"));
            data.setValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(trace);
            return data;
        }
        Timber.d("updateProfile:%s", profileModel.toString());
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("updateProfile:no internet.");
            PerformanceUtility.incrementNoNetwork(trace);
            data.setValue(NetworkState.NO_INTERNET_ACCESS());
            return data;
        }
        final OnSuccessListener<Void> onSuccessListener = aVoid -> {
            Timber.d("updateProfile:success.");
            PerformanceUtility.incrementSuccess(trace);
            data.setValue(NetworkState.LOADED());
        };
        final OnFailureListener onFailureListener = e -> {
            Timber.d("updateProfile:failure.");
            PerformanceUtility.incrementFailure(trace);
            data.setValue(NetworkState.LOAD_FAILED());
        };
        if (ProfileClient.getInstance().createOrUpdateProfile(profileModel, onSuccessListener, onFailureListener)) {
            data.setValue(NetworkState.LOADING());
        } else {
            data.setValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(trace);
        }
        return data;
    }


    /**
     * Uploads the avatar image under a new path for the user, then stores the returned download
     * URL on the profile through ProfileClient.addImageToProfile.
     */
    @MainThread
    public LiveData<NetworkState<Void>> updateProfileImage(@NonNull final UpdateProfileImageRequestModel requestModel) {
        final MutableLiveData<NetworkState<Void>> data = new MutableLiveData<>();
        final Trace trace = FirebasePerformance.getInstance().newTrace("updateProfileImage");
        trace.start();
        if (requestModel == null || !requestModel.isValid()) {
            Timber.w(new IllegalArgumentException(), "updateProfileImage:null items.");
            data.postValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(trace);
            return data;
        }
        Timber.d("updateProfileImage:with id %s", requestModel.toString());
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("updateProfileImage:no internet.");
            data.postValue(NetworkState.NO_INTERNET_ACCESS());
            PerformanceUtility.incrementNoNetwork(trace);
            return data;
        }
        final OnSuccessListener<Void> onSuccessListener = aVoid -> {
            Timber.d("updateProfileImage:success.");
            data.setValue(NetworkState.LOADED());
            PerformanceUtility.incrementSuccess(trace);
        };
        final OnFailureListener onFailureListener = e -> {
            Timber.d(e, "updateProfileImage:failed.");
            data.setValue(NetworkState.LOAD_FAILED());
            if (trace != null) {
                PerformanceUtility.incrementFailure(trace);
            }
        };
        // Set synchronously on the main thread before the worker starts, so it comes before any
        // postValue from the worker's catch block.
        data.setValue(NetworkState.LOADING());
        final String imageId = UUID.randomUUID().toString();
        // Each call gets a fresh random id, so for uid "u1" the location is "u1/" followed by a
        // new UUID string, and repeated uploads never share a path.
        final String imageLocation = requestModel.getUid() + "/" + imageId;
        // Upload the image off the main thread, then store its download URL on the profile.
        final Runnable runnable = () -> {
            try {
                // requireNonNull turns a null task from postImage into a NullPointerException for
                // the catch below. The continuation itself runs later, on the main thread by
                // default, which is why it can use setValue.
                Objects.requireNonNull(ImageUtility.postImage(imageLocation, requestModel.getAvatarImage())).continueWithTask(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        trace.incrementMetric("failure:no_url", 0);
                        final Task<Void> updateProfileTask = ProfileClient.addImageToProfile(task.getResult().toString(), requestModel.getUid(), onFailureListener, onSuccessListener);
                        // addImageToProfile returns null only for an empty URL or uid or a missing
                        // listener, and then no listener is attached to any task, so LOAD_FAILED
                        // is set here directly.
                        if (updateProfileTask == null) {
                            Timber.d("updateProfileImage:feedItemPostPOJO invalid.");
                            data.setValue(NetworkState.LOAD_FAILED());
                            PerformanceUtility.incrementInvalidApi(trace);
                        }
                        return updateProfileTask;
                    }
                    Timber.d("getting url failed.");
                    // Reached when the upload failed or produced no URL. The failure listener is
                    // called directly so observers get LOAD_FAILED, and the exception is rethrown
                    // so the chained task fails as well.
                    trace.incrementMetric("failure:no_url", 1);
                    trace.stop();
                    // Uses an ABORTED Firestore exception when the upload task carries none, so
                    // both the listener and the chained task get a non-null cause.
                    final Exception exception = task.getException() != null ? task.getException() : new FirebaseFirestoreException("Failed to get image url.", FirebaseFirestoreException.Code.ABORTED);
                    onFailureListener.onFailure(exception);
                    throw exception;
                });
            } catch (Exception e) {
                Timber.e(e);
                data.postValue(NetworkState.LOAD_FAILED());
                PerformanceUtility.incrementInvalidApi(trace);
            }
        };
        // Starts a new thread for each call, and the method returns at once with LOADING already
        // set.
        new Thread(runnable).start();
        return data;
    }

}
