// Stand-in for a Firebase Authentication error class, raised by the in-memory accounts.
package com.google.firebase.auth;

/**
 * The action needs a fresh sign-in (the in-memory accounts never ask for one).
 */
public class FirebaseAuthRecentLoginRequiredException extends FirebaseAuthException {

    public FirebaseAuthRecentLoginRequiredException(String errorCode, String message) {
        super(errorCode, message);
    }
}
