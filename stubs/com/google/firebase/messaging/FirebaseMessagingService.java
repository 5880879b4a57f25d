// Stand-in for firebase-messaging's FirebaseMessagingService: the push service cannot run here, so
// nothing delivers messages on its own; a message is handed in by calling onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for every message received. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called with a newly made registration token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Unlike firebase-messaging, which returns its own binder here.
        return null;
    }
}
