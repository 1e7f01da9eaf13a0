// Stand-in for Firebase's network error; nothing here raises it, as no service is reached.
package com.google.firebase;

/**
 * A failure to reach a Firebase service.
 */
public class FirebaseNetworkException extends FirebaseException {

    public FirebaseNetworkException(String message) {
        super(message);
    }
}
