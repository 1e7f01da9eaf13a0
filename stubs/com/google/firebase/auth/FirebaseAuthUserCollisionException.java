// Stand-in for a Firebase Authentication error class, raised by the in-memory accounts.
package com.google.firebase.auth;

/**
 * The email address belongs to another account.
 */
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String errorCode, String message) {
        super(errorCode, message);
    }
}
