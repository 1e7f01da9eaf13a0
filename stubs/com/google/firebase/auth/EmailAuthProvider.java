// Stand-in for Firebase Authentication's email provider; no sign-in service is reached.
package com.google.firebase.auth;

/**
 * Makes email credentials for reauthentication.
 */
public class EmailAuthProvider {

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
