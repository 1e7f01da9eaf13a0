/*
 * Runs Firebase Auth account requests (delete, reset password, change password, change email, log
 * in, create) through one shared repository that reports each request's progress as LiveData of
 * NetworkState. Each request method follows the same path: a null or invalid request model yields
 * LOAD_FAILED, no connection yields NO_INTERNET_ACCESS, and otherwise the method builds a
 * listener, hands the request to UserClient, and publishes LOADING or LOAD_FAILED depending on
 * whether UserClient accepted it. The listener later replaces that value with LOADED or a FAILED
 * state whose message comes from one of three private exception-to-text mappers. The email, log-in
 * and create methods also time each request with a Firebase Performance trace and record the
 * outcome through PerformanceUtility.
 */
package photo.com.users.datasource;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import photo.com.App;
import photo.com.base.NetworkUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.performance.PerformanceUtility;
import photo.com.users.models.AccountRequestModel;
import photo.com.users.models.ChangePasswordRequestModel;
import photo.com.users.models.CreateAccountRequestModel;
import photo.com.users.models.ResetPasswordRequestModel;
import photo.com.users.models.UpdateUserEmailRequest;

import timber.log.Timber;

/**
 * Keeps no per-request state; every call builds and returns its own LiveData, so calling a method
 * twice sends two separate requests with two independent status streams.
 */
public class UserRepository {

    /**
     * Lazily created shared instance handed out by getInstance.
     */
    private static UserRepository userRepository;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static UserRepository getInstance() {
        if (userRepository == null) {
            userRepository = new UserRepository();
        }
        return userRepository;
    }

    /**
     * Sends a delete account request using firebase auth.
     *
     * @param accountRequestModel used to create the request
     * @return LiveData delete status
     */
    public LiveData<NetworkState<Void>> deleteAccount(final AccountRequestModel accountRequestModel) {
        // A new LiveData per call means observers only ever see the states of this one delete
        // request.
        final MutableLiveData<NetworkState<Void>> onDeleteStatus = new MutableLiveData<>();
        if (accountRequestModel == null || !accountRequestModel.isValid()) {
            Timber.e(new IllegalArgumentException("deleteAccount:items are null."));
            // The value is set before returning, so an observer that attaches later still receives
            // LOAD_FAILED at once and no request is sent.
            onDeleteStatus.setValue(NetworkState.LOAD_FAILED());
            return onDeleteStatus;
        }

        Timber.d("deleteAccount:with %s", accountRequestModel.toString());

        //check network connectivity
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("deleteAccount:no internet.");
            // Returns before UserClient is called, so offline callers get NO_INTERNET_ACCESS
            // instead of LOADING.
            onDeleteStatus.setValue(NetworkState.NO_INTERNET_ACCESS());
            return onDeleteStatus;
        }

        // Runs when the delete task finishes and replaces the LOADING value set below with the
        // final state.
        OnCompleteListener<Void> onDeleteAccountCompleteListener = task -> {
            if (task.isSuccessful()) {
                Timber.d("deleteAccount:success.");
                // LOADED is published before the cleanup calls, so observers are notified first;
                // the notification token is then replaced, the user signed out and the app
                // authorized again, in that order.
                onDeleteStatus.setValue(NetworkState.LOADED());
                UserClient.removeCurrentNotificationTokenAndGenerateNewOne();
                UserClient.signOutUser();
                UserClient.authorizeApp();
            } else {
                Timber.d("deleteAccount:failure.");
                // The task's exception is turned into user-facing text by getAuthErrorCode; a null
                // exception gives the generic message.
                onDeleteStatus.setValue(new NetworkState<>(NetworkState.Status.FAILED, getAuthErrorCode(task.getException())));
            }
        };

        // UserClient reports whether it started the request; the listener only fires in the true
        // case.
        boolean success = UserClient.deleteAccount(accountRequestModel.getEmailAddress(), accountRequestModel.getPassword(), onDeleteAccountCompleteListener);
        if (success) {
            // LOADING is published only once UserClient has accepted the request; the listener
            // later overwrites it with LOADED or FAILED.
            onDeleteStatus.setValue(NetworkState.LOADING());
        } else {
            onDeleteStatus.setValue(NetworkState.LOAD_FAILED());
        }
        return onDeleteStatus;
    }

    /**
     * Sends a request to reset the user password.
     *
     * @param resetPasswordRequestModel used to create the request
     * @return LiveData reset status
     */
    public LiveData<NetworkState<Void>> resetPassword(final ResetPasswordRequestModel resetPasswordRequestModel) {
        final MutableLiveData<NetworkState<Void>> onResetPasswordStatus = new MutableLiveData<>();
        if (resetPasswordRequestModel == null || !resetPasswordRequestModel.isValid()) {
            Timber.e(new IllegalArgumentException("resetPassword:items are null."));
            onResetPasswordStatus.setValue(NetworkState.LOAD_FAILED());
            return onResetPasswordStatus;
        }

        Timber.d("resetPassword:with email %s", resetPasswordRequestModel.toString());

        //check network connectivity
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("resetPassword:no internet.");
            onResetPasswordStatus.setValue(NetworkState.NO_INTERNET_ACCESS());
            return onResetPasswordStatus;
        }

        // Uses separate success and failure listeners instead of one completion listener, so the
        // failure path always receives a concrete exception.
        OnSuccessListener<Void> onResetPasswordCompleteListener = aVoid -> {
            Timber.d("resetPassword:success.");
            onResetPasswordStatus.setValue(NetworkState.LOADED());
        };
        OnFailureListener onResetPasswordFailListener = e -> {
            Timber.d("resetPassword:failure.");
            onResetPasswordStatus.setValue(new NetworkState<>(NetworkState.Status.FAILED, getAuthErrorCode(e)));
        };

        // Only the email address is sent; the rest of the model only matters for the isValid check
        // above.
        boolean success = UserClient.resetPassword(resetPasswordRequestModel.getEmail(), onResetPasswordCompleteListener, onResetPasswordFailListener);
        if (success) {
            onResetPasswordStatus.setValue(NetworkState.LOADING());
        } else {
            onResetPasswordStatus.setValue(NetworkState.LOAD_FAILED());
        }
        return onResetPasswordStatus;
    }

    /**
     * Sends the request to change the users password using firebase auth.
     *
     * @param changePasswordRequestModel to change the password with
     * @return LiveData of the change password status
     */
    public LiveData<NetworkState<Void>> changePassword(final ChangePasswordRequestModel changePasswordRequestModel) {
        MutableLiveData<NetworkState<Void>> onChangePasswordStatus = new MutableLiveData<>();
        if (changePasswordRequestModel == null || !changePasswordRequestModel.isValid()) {
            Timber.e(new IllegalArgumentException("changePassword:items are null."));
            onChangePasswordStatus.setValue(NetworkState.LOAD_FAILED());
            return onChangePasswordStatus;
        }

        Timber.d("changePassword:with new password %s", changePasswordRequestModel.toString());

        //check network connectivity
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("changePassword:no internet.");
            onChangePasswordStatus.setValue(NetworkState.NO_INTERNET_ACCESS());
            return onChangePasswordStatus;
        }

        // Same completion pattern as deleteAccount but without any sign-out or token work on
        // success.
        OnCompleteListener<Void> onChangePasswordCompleteListener = task -> {
            if (task.isSuccessful()) {
                Timber.d("changePassword:success.");
                onChangePasswordStatus.setValue(NetworkState.LOADED());
            } else {
                Timber.d("changePassword:failure.");
                onChangePasswordStatus.setValue(new NetworkState<>(NetworkState.Status.FAILED, getAuthErrorCode(task.getException())));
            }
        };

        // UserClient takes the new password first and the current password second; swapping them
        // would still compile.
        boolean success = UserClient.changePassword(changePasswordRequestModel.getNewPassword(), changePasswordRequestModel.getCurrentPassword(), onChangePasswordCompleteListener);
        if (success) {
            onChangePasswordStatus.setValue(NetworkState.LOADING());
        } else {
            onChangePasswordStatus.setValue(NetworkState.LOAD_FAILED());
        }
        return onChangePasswordStatus;
    }

    public LiveData<NetworkState<Void>> updateUserEmail(final UpdateUserEmailRequest updateUserEmailRequest) {
        MutableLiveData<NetworkState<Void>> onUpdateEmailStatus = new MutableLiveData<>();

        // The trace is started before validation so that every exit, including the two early
        // returns, records exactly one outcome counter on it.
        Trace trace = FirebasePerformance.getInstance().newTrace("updateUserEmail");
        trace.start();

        if (updateUserEmailRequest == null || !updateUserEmailRequest.isValid()) {
            Timber.e(new IllegalArgumentException("updateUserEmail:items are null."));
            onUpdateEmailStatus.setValue(NetworkState.LOAD_FAILED());
            // Invalid input is counted as an invalid API call, separately from network and task
            // failures.
            PerformanceUtility.incrementInvalidApi(trace);
            return onUpdateEmailStatus;
        }

        Timber.d("updateUserEmail:with new email %s", updateUserEmailRequest.toString());

        //check network connectivity
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("updateUserEmail:no internet.");
            onUpdateEmailStatus.setValue(NetworkState.NO_INTERNET_ACCESS());
            // A missing connection gets its own counter, distinct from a failed request.
            PerformanceUtility.incrementNoNetwork(trace);
            return onUpdateEmailStatus;
        }

        OnCompleteListener<Void> onCompleteListener = task -> {
            if (task.isSuccessful()) {
                Timber.d("updateUserEmail:success.");
                onUpdateEmailStatus.setValue(NetworkState.LOADED());
                PerformanceUtility.incrementSuccess(trace);
            } else {
                Timber.d("updateUserEmail:failure.");
                // Email changes use handleUpdateEmailExceptions, which matches exception classes
                // and gives email-specific wording, rather than the shared error-code mapper.
                onUpdateEmailStatus.setValue(new NetworkState<>(NetworkState.Status.FAILED, handleUpdateEmailExceptions(task.getException())));
                PerformanceUtility.incrementFailure(trace);
            }
        };

        boolean success = UserClient.updateUserEmail(updateUserEmailRequest.getEmailAddress(), updateUserEmailRequest.getPassword(), onCompleteListener);
        if (success) {
            onUpdateEmailStatus.setValue(NetworkState.LOADING());
        } else {
            onUpdateEmailStatus.setValue(NetworkState.LOAD_FAILED());
            // A request UserClient refuses to start is counted the same way as invalid input.
            PerformanceUtility.incrementInvalidApi(trace);
        }
        return onUpdateEmailStatus;
    }

    /**
     * Maps an email-update failure to text by exception class; null or any unmatched type keeps
     * the generic message.
     */
    private String handleUpdateEmailExceptions(final Exception exception) {
        String message = "Sorry there was a mistake :(";

        if (exception == null) {
            Timber.e(new IllegalArgumentException("handleUpdateEmailExceptions null."));
            return message;
        }

        //wrong password
        if (exception instanceof FirebaseAuthInvalidCredentialsException) {
            message = "The password is incorrect.";
        } else if (exception instanceof FirebaseAuthUserCollisionException) {
            message = "The email address is already in use by another account, attempt to sign in with email.";
        } else if (exception instanceof FirebaseAuthInvalidUserException || exception instanceof FirebaseAuthRecentLoginRequiredException) {
            message = "Sorry there was a mistake :(, trying signing out and signing back in.";
        }
        return message;
    }

    /**
     * Sends the request to log the user in using firebase auth.
     *
     * @param accountRequestModel request model for logging the user in
     * @return LiveData of the log in status
     */
    public LiveData<NetworkState<Void>> logInUser(final AccountRequestModel accountRequestModel, final boolean isOldUser) {
        MutableLiveData<NetworkState<Void>> onLogInStatus = new MutableLiveData<>();

        // The flag is appended to the trace name, so old-user logins are timed as
        // "logInUserOldtrue" and others as "logInUserOldfalse".
        Trace trace = FirebasePerformance.getInstance().newTrace("logInUserOld" + isOldUser);
        trace.start();

        // Checks the two fields directly instead of calling isValid, so only a null model or an
        // empty email or password is rejected here.
        if (accountRequestModel == null || TextUtils.isEmpty(accountRequestModel.getEmailAddress()) || TextUtils.isEmpty(accountRequestModel.getPassword())) {
            Timber.e(new IllegalArgumentException("logInUser:items are null."));
            onLogInStatus.setValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(trace);
            return onLogInStatus;
        }

        Timber.d("logInUser:with account %s", accountRequestModel.toString());

        //check network connectivity
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("logInUser:no internet.");
            onLogInStatus.setValue(NetworkState.NO_INTERNET_ACCESS());
            PerformanceUtility.incrementNoNetwork(trace);
            return onLogInStatus;
        }

        OnCompleteListener<AuthResult> onLogInCompleteListener = task -> {
            // A successful task alone is not enough; a signed-in user must also be present,
            // otherwise the failure branch runs with whatever exception the task holds.
            if (task.isSuccessful() && UserClient.isUserSignedIn()) {
                Timber.d("logInUser:success.");
                onLogInStatus.setValue(NetworkState.LOADED());
                PerformanceUtility.incrementSuccess(trace);
                UserClient.removeCurrentNotificationTokenAndGenerateNewOne();
                // User data is synced with the application context only after the notification
                // token has been replaced.
                UserClient.syncUserData(App.getAppContext());
            } else {
                PerformanceUtility.incrementFailure(trace);
                Timber.d("logInUser:failure.");
                Exception exception = task.getException();
                String errorMessage;
                // Old users log in with a username, so their failures use username wording;
                // everyone else gets the email wording of getAuthErrorCode.
                if (isOldUser) {
                    errorMessage = getOldUserAuthCode(exception);
                } else {
                    errorMessage = getAuthErrorCode(exception);
                }
                onLogInStatus.setValue(new NetworkState<>(NetworkState.Status.FAILED, errorMessage));
            }
        };

        boolean success = UserClient.signInFirebaseUser(accountRequestModel.getEmailAddress(), accountRequestModel.getPassword(), onLogInCompleteListener);
        if (success) {
            onLogInStatus.setValue(NetworkState.LOADING());
        } else {
            onLogInStatus.setValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(trace);
        }
        return onLogInStatus;
    }

    /**
     * Used for handling logins of old users with a username too.
     */
    private String getOldUserAuthCode(Exception exception) {
        // A null exception, a non-auth exception and any unlisted error code all end in the same
        // generic message.
        if (exception == null) {
            Timber.e(new IllegalArgumentException());
            return "Sorry there was a mistake :(";
        } else if (exception instanceof FirebaseNetworkException) {
            return "Whoops, no network connectivity.";
        } else if (exception instanceof FirebaseAuthException) {
            // Firebase auth errors are told apart by their string error code rather than by
            // exception subclass.
            String errorCode = ((FirebaseAuthException) exception).getErrorCode();
            Timber.d("getAuthErrorCode error code: %s", errorCode);
            switch (errorCode) {
                //username problems
                case "ERROR_USER_NOT_FOUND":
                    // The wording speaks of a username instead of an email address, matching
                    // accounts that sign in with a username.
                    return "The Username is not found.";
                case "ERROR_INVALID_EMAIL":
                    return "The username is invalid";
                //password problems
                case "ERROR_WRONG_PASSWORD":
                    return "The password is invalid.";
                //others
                case "ERROR_INVALID_CREDENTIAL":
                    Timber.d("The supplied auth credential is malformed or has expired.");
                    // Delegating here gives the generic text: getAuthErrorCode receives the same
                    // exception, matches ERROR_INVALID_CREDENTIAL again, logs it and falls through
                    // to its default message.
                    return getAuthErrorCode(exception);
                default:
                    return "Sorry there was a mistake :(";
            }
        } else {
            Timber.e(exception, "getAuthErrorCode not a firebase auth.");
            return "Sorry there was a mistake :(";
        }
    }

    /**
     * Sends the request to create a new user using firebase auth.
     *
     * @param newUserAccount request model for creating a new user
     * @return LiveData of the new user status
     */
    public LiveData<NetworkState<Void>> createUser(final CreateAccountRequestModel newUserAccount) {
        MutableLiveData<NetworkState<Void>> onCreatedUserStatus = new MutableLiveData<>();

        Trace onCreateUserTrace = FirebasePerformance.getInstance().newTrace("createUser");
        onCreateUserTrace.start();

        if (newUserAccount == null || !newUserAccount.isValid()) {
            Timber.e(new IllegalArgumentException("createUser:items are null."));
            onCreatedUserStatus.setValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(onCreateUserTrace);
            return onCreatedUserStatus;
        }

        Timber.d("createUser:with account %s", newUserAccount.toString());

        //check network connectivity
        if (!NetworkUtility.isNetworkAvailable()) {
            Timber.i("createUser:no internet.");
            onCreatedUserStatus.setValue(NetworkState.NO_INTERNET_ACCESS());
            PerformanceUtility.incrementNoNetwork(onCreateUserTrace);
            return onCreatedUserStatus;
        }

        // Account creation is judged by whether a user is now signed in, not by the task result;
        // the task covers the later display-name step.
        OnCompleteListener<Void> onCreateUserCompleteListener = task -> {
            if (UserClient.isUserSignedIn()) {
                Timber.d("createUser:success.");
                onCreatedUserStatus.setValue(NetworkState.LOADED());
                // A successful task means the display name was set as well, so this is the
                // full-success case.
                if (task.isSuccessful()) {
                    Timber.d("createUser:display name set.");
                    // The metric is added with 0 here and 1 below, so every successful creation
                    // carries it and its total counts accounts left without a name.
                    onCreateUserTrace.incrementMetric("success:no-name", 0);
                    PerformanceUtility.incrementSuccess(onCreateUserTrace);
                } else {
                    onCreateUserTrace.incrementMetric("success:no-name", 1);
                    // This branch stops the trace itself instead of recording a success counter,
                    // so nameless creations are not counted as successes.
                    onCreateUserTrace.stop();
                    Timber.w(new IllegalStateException(), "createUser:display name not set.");
                }

                // The token is replaced in both success branches, with or without a display name.
                UserClient.removeCurrentNotificationTokenAndGenerateNewOne();
            } else {
                Timber.d("createUser:failure.");
                // Only reached when no user is signed in; the exception is mapped with the email
                // wording.
                onCreatedUserStatus.setValue(new NetworkState<>(NetworkState.Status.FAILED, getAuthErrorCode(task.getException())));
                PerformanceUtility.incrementFailure(onCreateUserTrace);
            }
        };

        // The display name travels with the credentials so UserClient can set it after the account
        // exists.
        boolean success = UserClient.createUser(newUserAccount.getEmailAddress(), newUserAccount.getDisplayName(), newUserAccount.getPassword(), onCreateUserCompleteListener);
        if (success) {
            onCreatedUserStatus.setValue(NetworkState.LOADING());
        } else {
            onCreatedUserStatus.setValue(NetworkState.LOAD_FAILED());
            PerformanceUtility.incrementInvalidApi(onCreateUserTrace);
        }
        return onCreatedUserStatus;
    }

    /**
     * Shared mapper from a failed auth task's exception to the message shown to users who sign in
     * by email; every path returns a non-null string.
     */
    private String getAuthErrorCode(final Exception exception) {
        if (exception == null) {
            Timber.e(new IllegalArgumentException(), "getAuthErrorCode null.");
            return "Sorry there was a mistake :(";
        } else if (exception instanceof FirebaseNetworkException) {
            // Network failures are checked before the auth-error branch so they get their own
            // message.
            return "Whoops, no network connectivity.";
        } else if (exception instanceof FirebaseAuthException) {
            String errorCode = ((FirebaseAuthException) exception).getErrorCode();
            Timber.d("getAuthErrorCode error code: %s", errorCode);
            // Error codes not listed below, including ERROR_INVALID_CREDENTIAL, end in the generic
            // message.
            switch (errorCode) {
                //username problems
                case "ERROR_USER_NOT_FOUND":
                    return "It looks like this email doesn't match an existing account.";
                case "ERROR_INVALID_EMAIL":
                    return "The email address is invalid";
                //password problems
                case "ERROR_WRONG_PASSWORD":
                    return "The password you entered is incorrect. Please try again.";
                case "ERROR_WEAK_PASSWORD":
                    return "The given password is to weak, make it longer.";
                //email problems
                case "ERROR_EMAIL_ALREADY_IN_USE":
                    return "The email address is already in use by another account.";
                //others
                case "ERROR_INVALID_CREDENTIAL":
                    // This case has no return and falls through to default, so it logs the cause
                    // and then shares the generic message.
                    Timber.d("The supplied auth credential is malformed or has expired.");
                default:
                    return "Sorry there was a mistake :(";
            }
        } else {
            // Any other exception type is logged with its stack trace before the generic message
            // is returned.
            Timber.e(exception, "getAuthErrorCode not a firebase auth.");
            return "Sorry there was a mistake :(";
        }
    }
}
