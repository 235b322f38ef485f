// Stand-in for the push messaging service (not rebuilt here): subscriptions are only remembered.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return new Task<>(null, null);
    }
}
