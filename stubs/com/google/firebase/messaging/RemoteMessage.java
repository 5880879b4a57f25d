// Stand-in for firebase-messaging's RemoteMessage: the push service cannot run here. It is built
// from a sender and a data map.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * One push message: the sender it came from and its data payload.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    /** The data payload, key to value. */
    public Map<String, String> getData() {
        // Null here if built with null; firebase-messaging never returns null.
        return data;
    }

    /** The sender of the message. */
    public String getFrom() {
        return from;
    }
}
