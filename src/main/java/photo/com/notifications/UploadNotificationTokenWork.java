/*
 * Uploads a user's messaging token as WorkManager work, wrapping the Task from
 * NotificationClient.uploadNotificationToken in a ListenableFuture through
 * CallbackToFutureAdapter. The uid and token come from the work's input data and are packed into
 * an UploadNotificationTokenRequestModel. The success and failure listeners passed to the client
 * complete the future.
 */
package photo.com.notifications;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;

import photo.com.notifications.datasource.NotificationClient;
import photo.com.notifications.models.UploadNotificationTokenRequestModel;

import timber.log.Timber;

public class UploadNotificationTokenWork extends ListenableWorker {

    public UploadNotificationTokenWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Result>() {
            @Nullable
            @Override
            public Task<Void> attachCompleter(@NonNull final CallbackToFutureAdapter.Completer<Result> completer) {
                Data data = getInputData();
                // Both the token and the uid must be non-empty. If either is missing, the work is
                // cancelled before any request is made.
                if (TextUtils.isEmpty(data.getString(NotificationConstants.TOKEN_KEY)) || TextUtils.isEmpty(data.getString(NotificationConstants.UID_KEY))) {
                    completer.setCancelled();
                    return null;
                }

                OnSuccessListener<Void> success = aVoid -> {
                    Timber.d("Success token sent.");
                    completer.set(Result.success());
                };

                OnFailureListener failure = e -> {
                    Timber.d("Failed to send token.");
                    // Failures return Result.retry while getRunAttemptCount, which starts at 0, is
                    // at most 3. From the fifth run on, the work fails with the error.
                    if (getRunAttemptCount() > 3) {
                        completer.setException(e);
                        completer.set(Result.failure());
                    }
                    else {
                        completer.set(Result.retry());
                    }
                };

                UploadNotificationTokenRequestModel uploadNotificationTokenRequestModel = new UploadNotificationTokenRequestModel(data.getString(NotificationConstants.UID_KEY), data.getString(NotificationConstants.TOKEN_KEY));

                Task<Void> task = NotificationClient.uploadNotificationToken(uploadNotificationTokenRequestModel, success, failure);

                // When the client returns null instead of a Task, the work is cancelled at once.
                if (task == null) {
                    completer.setCancelled();
                    return null;
                }

                // The Task is returned only as a debug label for the future. Completion still
                // comes through the listeners.
                return task;
            }
        });
    }

}
