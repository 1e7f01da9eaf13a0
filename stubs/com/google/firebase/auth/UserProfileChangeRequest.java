// Stand-in for Firebase Authentication's profile change; applied to the in-memory account.
package com.google.firebase.auth;

/**
 * A display name change for {@link FirebaseUser#updateProfile}.
 */
public class UserProfileChangeRequest {

    final String displayName;

    private UserProfileChangeRequest(String displayName) {
        this.displayName = displayName;
    }

    public static class Builder {

        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName);
        }
    }
}
