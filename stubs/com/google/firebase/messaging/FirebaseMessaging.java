// Stand-in for firebase-messaging's FirebaseMessaging: the push service cannot run here, so the
// registration token is a random id made locally and kept for the life of the process.
package com.google.firebase.messaging;

import java.util.UUID;

import task.Task;
import task.TaskCompletionSource;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private static final String token = UUID.randomUUID().toString();

    /** The one instance for the process. */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** A task that completes with this process's registration token. */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // Completes at once and never fails, unlike Firebase's network call.
        source.setResult(token);
        return source.getTask();
    }
}
