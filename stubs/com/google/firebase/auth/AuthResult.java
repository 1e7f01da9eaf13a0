// Stand-in for Firebase Authentication's sign-in result; no sign-in service is reached.
package com.google.firebase.auth;

/**
 * The user a sign-in, account creation or reauthentication ended with.
 */
public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
