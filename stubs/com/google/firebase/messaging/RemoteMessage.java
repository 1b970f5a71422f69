/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (the real client needs Google Play
 * services, which can't be had here): a data message made from a delivered intent's extras.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        if (extras == null) return;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String) data.put(key, (String) value);
        }
    }

    /** The message's string values by key. */
    public Map<String, String> getData() { return data; }
}
