// Stand-in for Firebase Authentication: accounts kept in memory for the process; no sign-in
// service is reached. Results come as play-services-tasks Tasks, so listeners run later on the
// main looper.
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The process-wide account store and its signed-in user.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** Accounts with an email, keyed by the lower-cased address. */
    final Map<String, FirebaseUser> accounts = new HashMap<>();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Keeps a guest session that already exists, else starts a new one.
     */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.isAnonymous()) {
            currentUser = new FirebaseUser(newUid(), null, null);
        }
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Exception error = !isEmail(email) ? invalidEmail()
                : accounts.containsKey(key(email)) ? emailInUse()
                : weakPassword(password);
        if (error != null) {
            return Tasks.forException(error);
        }
        FirebaseUser user = new FirebaseUser(newUid(), email, password);
        accounts.put(key(email), user);
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) {
            return Tasks.forException(invalidEmail());
        }
        FirebaseUser user = accounts.get(key(email));
        if (user == null) {
            return Tasks.forException(userNotFound());
        } else if (!user.password.equals(password)) {
            return Tasks.forException(wrongPassword());
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    /**
     * Sends nothing; fails only when no account has this address.
     */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        return email != null && accounts.containsKey(key(email)) ? Tasks.forResult(null)
                : Tasks.forException(userNotFound());
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Signs the deleted user out. */
    synchronized void signOutIf(FirebaseUser user) {
        if (currentUser == user) {
            currentUser = null;
        }
    }

    static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    static FirebaseAuthException invalidEmail() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                "The email address is badly formatted.");
    }

    static FirebaseAuthException emailInUse() {
        return new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                "The email address is already in use by another account.");
    }

    static FirebaseAuthException wrongPassword() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                "The password is invalid.");
    }

    static FirebaseAuthException userNotFound() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier.");
    }

    /** @return the error for a password under 6 characters, else {@code null} */
    static FirebaseAuthException weakPassword(String password) {
        return password != null && password.length() >= 6 ? null
                : new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD",
                "The password must be 6 characters long or more.");
    }
}
