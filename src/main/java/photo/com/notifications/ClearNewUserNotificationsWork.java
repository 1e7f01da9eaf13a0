/*
 * Resets the user's new-notification count as WorkManager work. startWork bridges the
 * callback-based NotificationClient.resetNewNotifications into a ListenableFuture through
 * CallbackToFutureAdapter. A missing uid, or a call that does not start, cancels the work. On
 * success the locally stored notification count in shared preferences is also zeroed. On failure
 * the work asks for a retry until more than three attempts have run, then fails.
 */
package photo.com.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.util.concurrent.ListenableFuture;

import photo.com.R;
import photo.com.notifications.datasource.NotificationClient;

import timber.log.Timber;

public class ClearNewUserNotificationsWork extends ListenableWorker {

    public ClearNewUserNotificationsWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Result>() {

            @Nullable
            @Override
            public String attachCompleter(@NonNull final CallbackToFutureAdapter.Completer<Result> completer) {
                Data data = getInputData();
                // An absent or empty uid ends the work as cancelled before any remote call is
                // made.
                if (TextUtils.isEmpty(data.getString(NotificationConstants.UID_KEY))) {
                    completer.setCancelled();
                    return null;
                }

                OnSuccessListener<Void> success = aVoid -> {
                    Timber.d("New notifications reset");
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getApplicationContext().getResources().getString(R.string.shared_prefs), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The local counter is set to 0 only inside the success listener, so it is
                    // cleared only after the remote reset has succeeded.
                    editor.putInt(getApplicationContext().getResources().getString(R.string.number_of_notifications_key), 0);
                    editor.apply();

                    completer.set(Result.success());
                };

                OnFailureListener failure = e -> {
                    Timber.d("Failed reset new notifications");
                    // getRunAttemptCount is 0 on the first run, so this gives up on the fifth run
                    // (count 4). Earlier failures return Result.retry.
                    if (getRunAttemptCount() > 3) {
                        completer.setException(e);
                        completer.set(Result.failure());
                    }
                    else {
                        completer.set(Result.retry());
                    }
                };

                boolean started = NotificationClient.resetNewNotifications(data.getString(NotificationConstants.UID_KEY), success, failure);

                if (!started) {
                    completer.setCancelled();
                    return null;
                }

                // The returned string only labels the future for debugging. The work's result
                // comes from the listeners above.
                return "Success";
            }
        });
    }
}
