// Stand-in for Firebase Authentication's error: an error code such as "ERROR_WRONG_PASSWORD"
// raised by the in-memory accounts.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * An auth failure with its error code.
 */
public class FirebaseAuthException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
