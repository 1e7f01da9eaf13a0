// Stand-in for Firebase Instance ID: a random token made on the device and kept in memory for the
// process until deleted; no service is reached.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

/**
 * Holds the device token.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the current token, making one if there is none.
     */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }

    /**
     * Drops the token, so the next {@link #getInstanceId()} makes a new one. Never fails here.
     */
    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
