// Stand-in for a Firebase Authentication error class, raised by the in-memory accounts.
package com.google.firebase.auth;

/**
 * No account has this email address.
 */
public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String errorCode, String message) {
        super(errorCode, message);
    }
}
