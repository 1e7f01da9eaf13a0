// Stand-in for a Firebase Authentication error class, raised by the in-memory accounts.
package com.google.firebase.auth;

/**
 * A malformed email, a wrong password or a weak password.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
