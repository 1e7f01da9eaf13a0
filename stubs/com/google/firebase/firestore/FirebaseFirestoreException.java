package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore's exception: a message and a code.
 */
public class FirebaseFirestoreException extends Exception {

    /**
     * ABORTED is what the app's callers give; NOT_FOUND is an update of a missing document.
     */
    public enum Code { ABORTED, NOT_FOUND }

    private final Code code;

    public FirebaseFirestoreException(String message, Code code) {
        super(message);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
