/*
 * Fetches one user's stored data by the uid in the work input and caches it locally. startWork
 * wraps the callback-based fetch in a future. On success, the document is converted, or defaults
 * are used when it is missing or unreadable; billing data and the new-notification count are saved
 * to shared preferences, and the future completes with success. On failure, the job asks
 * WorkManager to retry until the run attempt count passes 3. A missing uid, or a fetch the user
 * client refuses to start, cancels the future immediately.
 */
package photo.com.users;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.firestore.DocumentSnapshot;

import photo.com.R;
import photo.com.billing.BillingUtility;
import photo.com.users.datasource.UserClient;
import photo.com.users.models.UserDataPOJO;
import photo.com.users.models.UserDataRequestModel;

import timber.log.Timber;

/**
 * Job to get the user data and save it for online users.
 */
public class SyncUserDataWork extends ListenableWorker {

    public SyncUserDataWork(final Context appContext, final WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Result>() {
            @Override
            public String attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Result> completer) {
                final Data inputData = getInputData();
                String uid;
                uid = inputData.getString(UserConstants.KEY_UID);
                // Without a uid there is nothing to request, so the future is cancelled rather
                // than failed; the returned string only labels the future for debugging.
                if (TextUtils.isEmpty(uid)) {
                    completer.setCancelled();
                    Timber.e("Missing uid");
                    return "Cancelled";
                }

                final OnSuccessListener onSuccessListener = (OnSuccessListener<DocumentSnapshot>) documentSnapshot -> {
                    // set the user purchase based on the found value, or the default.
                    UserDataPOJO userDataPOJO;

                    if (!documentSnapshot.exists()) {
                        userDataPOJO = new UserDataPOJO();
                        Timber.d("Success user data synced no object.");
                    } else {
                        userDataPOJO = convertUserData(documentSnapshot);
                        Timber.d("Success user data synced %s:", userDataPOJO.toString());
                    }

                    // always update the local cache with the database
                    BillingUtility.saveCurrentUserBillingData(userDataPOJO);

                    // update number of notifications
                    final SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(getApplicationContext().getResources().getString(R.string.shared_prefs), Context.MODE_PRIVATE).edit();
                    // The count comes from the fetched or default model, so a missing or
                    // unconvertible document overwrites the stored count with UserDataPOJO's
                    // default.
                    editor.putInt(getApplicationContext().getResources().getString(R.string.number_of_notifications_key), userDataPOJO.getNewNotifications());
                    editor.apply();

                    completer.set(Result.success());
                };

                final OnFailureListener onFailureListener = e -> {
                    // WorkManager counts run attempts from 0, so failures on runs 0 through 3
                    // request a retry and the run with count 4 gives up.
                    if (getRunAttemptCount() > 3) {
                        Timber.e("Failed to sync user data no more retries.");
                        completer.setException(e);
                        completer.set(Result.failure());
                    } else {
                        Timber.d("Failed to sync user data attempting on attempt %d", getRunAttemptCount());
                        completer.set(Result.retry());
                    }
                };

                // A false return means getUserData did not start the request; it is treated as an
                // error and cancels the future, whereas on true the listeners complete it later.
                final boolean isError = !UserClient.getUserData(new UserDataRequestModel(uid), onSuccessListener, onFailureListener);

                if (isError) {
                    completer.setCancelled();
                    return "Failed";
                } else {
                    return "Success";
                }
            }
        });
    }

    /**
     * Maps the document onto UserDataPOJO and falls back to a default instance when toObject
     * throws or returns null, so callers never receive null.
     */
    private UserDataPOJO convertUserData(final DocumentSnapshot documentSnapshot) {
        UserDataPOJO userDataPOJO;

        try {
            userDataPOJO = documentSnapshot.toObject(UserDataPOJO.class);
        } catch (final Exception e) {
            Timber.e(e, "UserDataPOJO failed to convert.");
            userDataPOJO = null;
        }

        if (userDataPOJO == null) {
            return new UserDataPOJO();
        } else {
            return userDataPOJO;
        }
    }
}
