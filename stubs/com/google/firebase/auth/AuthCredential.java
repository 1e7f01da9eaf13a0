// Stand-in for Firebase Authentication's credential: an email and password checked against the
// accounts kept in memory; no sign-in service is reached.
package com.google.firebase.auth;

/**
 * An email credential, made by {@link EmailAuthProvider#getCredential}.
 */
public class AuthCredential {

    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
