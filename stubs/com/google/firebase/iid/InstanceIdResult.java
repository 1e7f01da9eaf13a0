// Stand-in for Firebase Instance ID's result: a token made on the device.
package com.google.firebase.iid;

/**
 * The device token of {@link FirebaseInstanceId#getInstanceId()}.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
