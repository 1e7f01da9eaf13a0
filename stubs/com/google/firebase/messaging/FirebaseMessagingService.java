// Stand-in for Firebase Cloud Messaging's service: a plain Service whose callbacks a run or a
// test calls itself; no messaging service is reached.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's messaging service.
 */
public class FirebaseMessagingService extends Service {

    /** Called with a new device token. */
    public void onNewToken(String token) {
    }

    /** Called with a received message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
