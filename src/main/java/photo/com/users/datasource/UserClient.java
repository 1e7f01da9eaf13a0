package photo.com.users.datasource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.util.Objects;

import photo.com.App;
import photo.com.R;
import photo.com.billing.BillingUtility;
import photo.com.notifications.ClearNewUserNotificationsWork;
import photo.com.notifications.UploadNotificationTokenWork;
import photo.com.users.SyncUserDataWork;
import photo.com.users.models.UserDataRequestModel;

import timber.log.Timber;

/**
 * User class handles all calls to server for user operations.
 */
public class UserClient {

    /**
     * The string identifier for old user accounts
     */
    public static final String OLD_USER_STRING = "@user.app.example";

    /**
     * Gets the default auth instance
     */
    private static FirebaseAuth getFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }

    /**
     * Returns the current user object if a user is signed in.
     *
     * @return a FirebaseUser object or {@code null}
     */
    public static FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Return the current user email address
     *
     * @return the email or {@code null}
     */
    public static String getCurrentUserEmail() {
        // An empty email is folded into null. The UID getter returns an empty string instead.
        if (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getEmail()))
            return getCurrentUser().getEmail();
        else return null;
    }

    /**
     * Get the current user UID
     *
     * @return String that represents the user UID
     */
    public static String getCurrentUserUid() {
        if (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getUid())) {
            return getCurrentUser().getUid();
        } else {
            // This returns an empty string rather than null, so work requests built with no user
            // carry "" as key_uid.
            return "";
        }
    }

    /**
     * Check and validate if the current user is signed in or not
     *
     * @return boolean that represents the signed in state of user {@code true} = signed in,  {@code false} not
     * signed in.
     */
    public static boolean isUserSignedIn() {
        // Anonymous sessions count as signed out here, so every email-based operation below
        // rejects a guest.
        return getCurrentUser() != null && !getCurrentUser().isAnonymous();
    }

    /**
     * Signs out the user from firebase
     */
    public static void signOutUser() {
        // An anonymous session skips every step, including clearing preferences, so calling this
        // as a guest does nothing.
        if (getCurrentUser() != null && !getCurrentUser().isAnonymous()) {
            getFirebaseAuth().signOut();
            // Token deletion is started on its own thread and is not awaited, so the anonymous
            // sign-in below can begin before the old token is gone.
            UserClient.removeCurrentNotificationTokenAndGenerateNewOne();
            // The anonymous sign-in restores the guest session that authorizeApp would otherwise
            // create. isUserSignedIn still treats that session as signed out.
            getFirebaseAuth().signInAnonymously();
            // This wipes every key in the app's shared preferences file, not only user keys.
            // apply() writes asynchronously.
            App.getAppContext().getSharedPreferences(
                    App.getAppContext().getResources().getString(R.string.shared_prefs),
                    Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    /**
     * Removes the user notification token and generates a new one
     */
    public static void removeCurrentNotificationTokenAndGenerateNewOne() {
        // deleteInstanceId blocks on network I/O and must not run on the main thread. A failure is
        // only logged, and no retry is scheduled.
        new Thread(() -> {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException e) {
                Timber.e(e, "Failed to clear user cardview_notification token");
            }
        }).start();
    }

    /**
     * If no user is signed in we authorize anonymously
     */
    public static void authorizeApp() {
        // This also runs when an anonymous session already exists, because isUserSignedIn is false
        // for guests as well as for no user.
        if (!isUserSignedIn()) {
            getFirebaseAuth().signInAnonymously();
            Timber.d("authorizeApp:guest");
        } else {
            Timber.d("authorizeApp:user");
        }
    }

    /**
     * Returns the current user display name if it exists or the default name
     *
     * @return the Current user display name or the default name
     */
    public static String getCurrentUserDisplayName() {
        if (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getDisplayName())) {
            return getCurrentUser().getDisplayName();
        }
        return App.getAppContext().getString(R.string.default_user_display_name);
    }

    /**
     * Signs in a user via firebase
     *
     * @param email              non null user email
     * @param password           non null user password
     * @param onCompleteListener non null listener.
     * @return true if the sign in was attempted, false if it couldn't be attempted.
     */
    public static boolean signInFirebaseUser(final String email, final String password,
                                             final OnCompleteListener<AuthResult> onCompleteListener) {
        Trace signInMetric = FirebasePerformance.startTrace("signInFireBaseUser");
        // The trace is stopped on every return path. Returning false means only that the input was
        // rejected; auth errors reach the listener instead.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || onCompleteListener == null) {
            Timber.e(new IllegalArgumentException("signInFirebaseUser items are null."));
            signInMetric.stop();
            return false;
        }

        Timber.d("signInFirebaseUser with email: %s.", email);

        getFirebaseAuth().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(onCompleteListener);

        signInMetric.stop();
        return true;
    }

    /**
     * Creates a firebase user via an email password and display name
     *
     * @param email              non null user email
     * @param password           non null user password
     * @param displayName        non null user display name
     * @param onCompleteListener non null listener.
     * @return true if the creation was attempted, false if it couldn't be attempted.
     */
    public static boolean createUser(final String email, final String displayName,
                                     final String password,
                                     final OnCompleteListener<Void> onCompleteListener) {
        Trace createUserMetric = FirebasePerformance.startTrace("createUser");
        if (onCompleteListener == null || TextUtils.isEmpty(email) ||
                TextUtils.isEmpty(password) || TextUtils.isEmpty(displayName)) {
            Timber.e(new IllegalArgumentException(), "createUserOnServer items are null.");
            createUserMetric.stop();
            return false;
        }

        Timber.d("createUserOnServer with email %1s and display name %2s", email,
                displayName);

        //create the user on the auth level then update the profile with the display name
        getFirebaseAuth().createUserWithEmailAndPassword(email, password).continueWithTask(task -> {
            AuthResult result = task.getResult();

            UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                    .setDisplayName(displayName)
                    .build();

            if (!task.isSuccessful() || result == null || result.getUser() == null) {
                Timber.w(task.getException(), "createUserWithEmail:failure");
                // Rethrowing fails the outer task with the auth error, which is what the listener
                // sees. If no exception was recorded, this becomes a NullPointerException.
                throw Objects.requireNonNull(task.getException());
            }

            Timber.d("createUserWithEmail:success, attempting to update profile.");

            return result.getUser().updateProfile(profileUpdates);

        }).addOnCompleteListener(onCompleteListener);

        createUserMetric.stop();
        return true;
    }

    /**
     * Changes the password of a user, The user must be signed in in order to change it.
     *
     * @param newPassword        non null new user password
     * @param oldPassword        non null old user password
     * @param onCompleteListener non null listener.
     * @return true if the password operation was attempted and false if it couldn't.
     */
    public static boolean changePassword(final String newPassword, final String oldPassword,
                                         final OnCompleteListener<Void> onCompleteListener) {
        Trace changePasswordMetric = FirebasePerformance.startTrace("changePassword");
        // The null check on the current user also guards the dereferences below against a session
        // that ends between calls.
        if (!(isUserSignedIn() && onCompleteListener != null && !TextUtils.isEmpty(newPassword) &&
                !TextUtils.isEmpty(oldPassword)) || getCurrentUser() == null) {
            Timber.e("changePassword invalid.");
            changePasswordMetric.stop();
            return false;
        }

        String email = getCurrentUser().getEmail();

        // Without an email address no email credential can be built, so the change is not
        // attempted.
        if (TextUtils.isEmpty(email)) {
            changePasswordMetric.stop();
            return false;
        }

        // Reauthenticating with the old password comes first because Firebase rejects
        // updatePassword when the last sign-in is not recent.
        AuthCredential credential = EmailAuthProvider.getCredential(email, oldPassword);

        getCurrentUser().reauthenticateAndRetrieveData(credential).continueWithTask(task -> {
            AuthResult result = task.getResult();

            if (!task.isSuccessful() || result == null || result.getUser() == null) {
                Timber.w(task.getException());
                // The listener sees only this IllegalAccessException; the original auth error is
                // logged and not passed on.
                throw new IllegalAccessException("failed to authenticate.");
            }

            Timber.d("changePassword: re-auth success, attempting to delete account.");

            return result.getUser().updatePassword(newPassword);

        }).addOnCompleteListener(onCompleteListener);

        changePasswordMetric.stop();
        return true;
    }

    /**
     * Sends a password reset email to the given email address.
     *
     * @param email             non null email address to send the reset to
     * @param onSuccessListener non null listener for success
     * @param onFailureListener non null listener for failure
     * @return true if it was attempted to be sent or false if it failed to try sending a password
     * reset.
     */
    public static boolean resetPassword(final String email,
                                        final OnSuccessListener<Void> onSuccessListener, final OnFailureListener onFailureListener) {
        Trace resetPassMetric = FirebasePerformance.startTrace("resetPassword");
        // isEmailValid already rejects empty input, so the later empty check adds nothing.
        if (!isEmailValid(email) || onSuccessListener == null || onFailureListener == null ||
                TextUtils.isEmpty(email)) {
            Timber.e("resetPassword invalid.");
            resetPassMetric.stop();
            return false;
        }

        getFirebaseAuth().sendPasswordResetEmail(email)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);
        resetPassMetric.stop();
        return true;
    }


    /**
     * Deletes the account for a user
     *
     * @param email              non null email address for the user account, Used for sign in
     *                           authorization.
     * @param password           the password to prove that they are authorized to delete it.
     * @param onCompleteListener non null listener.
     * @return true if the deletion was attempted and false if it wasn't tried properly.
     */
    public static boolean deleteAccount(final String email, final String password,
                                        final OnCompleteListener<Void> onCompleteListener) {
        Trace deleteAccountMetric = FirebasePerformance.startTrace("deleteAccount");
        // The email comes from the caller, not from the current user. Reauthentication only
        // succeeds when it matches the signed-in account, and deletion runs only after that.
        if (!(isUserSignedIn() && isEmailValid(email) && onCompleteListener != null &&
                !TextUtils.isEmpty(password) && !TextUtils.isEmpty(email)) || getCurrentUser() == null) {
            Timber.e("deleteAccount invalid.");
            deleteAccountMetric.stop();
            return false;
        }

        AuthCredential credential = EmailAuthProvider.getCredential(email, password);

        getCurrentUser().reauthenticateAndRetrieveData(credential).continueWithTask(task -> {
            AuthResult result = task.getResult();

            if (!task.isSuccessful() || result == null || result.getUser() == null) {
                Timber.w(task.getException());
                throw new IllegalAccessException("failed to authenticate");
            }

            Timber.d("deleteAccount: reauth success, attempting to delete account.");

            return result.getUser().delete();

        }).addOnCompleteListener(onCompleteListener);

        deleteAccountMetric.stop();
        return true;
    }

    /**
     * Updates the user email, The user must be signed in properly
     *
     * @param newEmail           non null new email
     * @param password           non null password for auth security
     * @param onCompleteListener non null listener.
     * @return true if attempted and false if it couldn't be attempted
     */
    public static boolean updateUserEmail(final String newEmail, final String password,
                                          final OnCompleteListener<Void> onCompleteListener) {
        Trace updateEmailMetric = FirebasePerformance.startTrace("updateUserEmail");
        // Evaluation order matters here. isUserSignedIn short-circuits first, so requireNonNull is
        // only reached when a user exists.
        if (!(isUserSignedIn() && isEmailValid(newEmail) && onCompleteListener != null &&
                !TextUtils.isEmpty(password) &&
                !TextUtils.isEmpty(Objects.requireNonNull(getCurrentUser()).getEmail()))) {
            Timber.e("updateUserEmail invalid");
            updateEmailMetric.stop();
            return false;
        }
        AuthCredential credential;
        try {
            // The catch turns an email that vanished since the check above into a false return
            // instead of a crash.
            credential = EmailAuthProvider.getCredential(
                    Objects.requireNonNull(getCurrentUser().getEmail()), password);
        } catch (Exception e) {
            Timber.e(e);
            updateEmailMetric.stop();
            return false;
        }

        getCurrentUser().reauthenticateAndRetrieveData(credential).continueWithTask(task -> {
            AuthResult result = task.getResult();

            if (!task.isSuccessful() || result == null || result.getUser() == null) {
                Timber.w(task.getException(), "updateUserEmail: reauth failure");
                throw Objects.requireNonNull(task.getException());
            }

            Timber.d("updateUserEmail: reauth success, attempting to update email.");

            // newEmail was already validated before scheduling, so this guard only fires if that
            // check is bypassed.
            if (TextUtils.isEmpty(newEmail)) {
                throw new NullPointerException();
            }
            return result.getUser().updateEmail(newEmail);

        }).addOnCompleteListener(onCompleteListener);
        updateEmailMetric.stop();
        return true;
    }

    /**
     * Schedules a sync of the current user's data when a network connection is available
     *
     * @param applicationContext application context
     */
    public static void syncUserData(final Context applicationContext) {
        if (getCurrentUser() == null) {
            Timber.d("No user to sync.");
            return;
        }
        Timber.d("Syncing User Data.");

        // The work waits for any network connection, and WorkManager keeps it queued across app
        // restarts.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The UID is captured at enqueue time, so the sync runs for the user who was current when
        // it was scheduled, even after a sign-out.
        Data data = new Data.Builder()
                .putString("key_uid", getCurrentUserUid())
                .build();

        WorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(SyncUserDataWork.class)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        // This uses the passed context, while the other schedulers use the application context
        // from App.
        WorkManager.getInstance(applicationContext).enqueue(uploadWorkRequest);
    }

    /**
     * Checks if a user is a member or not
     *
     * @return {@code true} if they are signed in and have a membership subscription
     */
    public static boolean isMember() {
        if (!isUserSignedIn()) {
            return false;
        }
        // Guests and signed-out users are never members, whatever the stored membership value.
        // Only the exact value 2 counts.
        return BillingUtility.getMembership() == 2;
    }

    /**
     * Resets the current user notifications
     */
    public static void resetUserNotifications() {
        if (getCurrentUser() == null) {
            Timber.d("No user to reset.");
            return;
        }
        Timber.d("Resetting Users Notifications.");

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder()
                .putString("key_uid", getCurrentUserUid())
                .build();

        WorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(ClearNewUserNotificationsWork.class)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(App.getAppContext()).enqueue(uploadWorkRequest);
    }


    /**
     * Uploads the device notification token to keep track of user notifications
     *
     * @param newToken that was found
     */
    public static void uploadCurrentToken(final String newToken) {
        // Tokens are uploaded only for non-anonymous users. A null or empty token is ignored
        // without scheduling work.
        if (!isUserSignedIn() || TextUtils.isEmpty(newToken)) {
            Timber.d("No user signed in do nothing with token or not token found.");
            return;
        }

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder()
                .putString("key_uid", getCurrentUserUid())
                .putString("key_token", newToken)
                .build();

        WorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(UploadNotificationTokenWork.class)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(App.getAppContext()).enqueue(uploadWorkRequest);
    }

    /**
     * Checks to see if the supplied email is valid or not
     *
     * @param email non null email string to evaluate
     * @return true if it matches the email format, false if not
     */
    public static boolean isEmailValid(final String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Checks to see if the current user email can be updated or not
     *
     * @return true if it can be updated or false if not
     */
    public static boolean hasEmailUpdateAbility() {
        // Email updates are available exactly when a non-anonymous user is signed in.
        return isUserSignedIn();
    }

    /**
     * Attempts to get a specific users data from the server
     *
     * @param requestModel       model that holds the users request information must not be {@code null}
     * @param onSuccessListener  listener after success must not be {@code null}
     * @param onFailureListener  listener for failure must not be {@code null}
     * @return  true if the request was performed false if not
     */
    public static boolean getUserData(final UserDataRequestModel requestModel,
                                      final OnSuccessListener<DocumentSnapshot> onSuccessListener,
                                      final OnFailureListener onFailureListener) {
        // On any rejected input neither listener is called, so the caller must handle the false
        // return itself.
        if (requestModel == null || !requestModel.isValid() || onSuccessListener == null || onFailureListener == null){
            Timber.w(new IllegalArgumentException("getUserData items are null."));
            return false;
        }

        Timber.d("getUserData with uid: %s",  requestModel.getUid());

        // This reads the user_data document whose ID is the requested UID, which need not be the
        // signed-in user's.
        FirebaseFirestore.getInstance()
                .collection("user_data")
                .document(requestModel.getUid())
                .get()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);

        return true;
    }

}
