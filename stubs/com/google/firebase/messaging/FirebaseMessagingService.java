// Stand-in for firebase-messaging's FirebaseMessagingService: the push service cannot run here, so
// nothing delivers messages on its own. A start of the service with a "from" extra and string data
// extras hands them to onMessageReceived on a worker thread, as a delivery would. It keeps the
// shrunk name the app overrides (q(String) = onNewToken(String)).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    /** Called for every message received. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** onNewToken(String): called with a newly made registration token. */
    public void q(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals("from") && extras.get(key) instanceof String) {
                    data.put(key, extras.getString(key));
                }
            }
            final RemoteMessage message = new RemoteMessage(extras.getString("from"), data);
            // Off the main thread, as a delivery is, since handlers may use the network.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(message);
                    stopSelf(startId);
                }
            }).start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
