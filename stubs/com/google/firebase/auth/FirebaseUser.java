// Stand-in for Firebase Authentication's user: an account kept in memory by FirebaseAuth; no
// sign-in service is reached.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A guest (no email) or an email account.
 */
public class FirebaseUser {

    private final String uid;
    private String email;
    String password;
    private String displayName;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isAnonymous() {
        return email == null;
    }

    /**
     * Succeeds when the credential is this user's address and password.
     */
    public Task<AuthResult> reauthenticateAndRetrieveData(AuthCredential credential) {
        // Checks the address and password against the in-memory account and finishes at once,
        // where Firebase Authentication checks the credential with its server.
        synchronized (FirebaseAuth.getInstance()) {
            if (email == null || credential == null
                    || !FirebaseAuth.key(email).equals(FirebaseAuth.key(credential.email))
                    || !password.equals(credential.password)) {
                return Tasks.forException(FirebaseAuth.wrongPassword());
            }
            return Tasks.forResult(new AuthResult(this));
        }
    }

    /**
     * Only a weak password fails this in the stub. Firebase Authentication can also fail it, as
     * well as updateEmail and delete, with FirebaseAuthRecentLoginRequiredException.
     */
    public Task<Void> updatePassword(String newPassword) {
        synchronized (FirebaseAuth.getInstance()) {
            FirebaseAuthException error = FirebaseAuth.weakPassword(newPassword);
            if (error != null) {
                return Tasks.forException(error);
            }
            password = newPassword;
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updateEmail(String newEmail) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        synchronized (auth) {
            if (!FirebaseAuth.isEmail(newEmail)) {
                return Tasks.forException(FirebaseAuth.invalidEmail());
            }
            FirebaseUser holder = auth.accounts.get(FirebaseAuth.key(newEmail));
            if (holder != null && holder != this) {
                return Tasks.forException(FirebaseAuth.emailInUse());
            }
            if (email != null) {
                auth.accounts.remove(FirebaseAuth.key(email));
            }
            email = newEmail;
            auth.accounts.put(FirebaseAuth.key(newEmail), this);
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (FirebaseAuth.getInstance()) {
            if (request.displayName != null) {
                displayName = request.displayName;
            }
            return Tasks.forResult(null);
        }
    }

    /**
     * Removes the account and signs it out.
     */
    public Task<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        synchronized (auth) {
            if (email != null) {
                auth.accounts.remove(FirebaseAuth.key(email));
            }
            auth.signOutIf(this);
            return Tasks.forResult(null);
        }
    }
}
