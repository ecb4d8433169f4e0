package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for Firebase Messaging, which no registry here serves: just the topic members the app
 * calls. It keeps the device's topic subscriptions in memory (there is no push service to tell)
 * and answers through the real play-services Task, already completed.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Done at once here; Firebase Messaging completes after its server confirms.
     */
    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
        return Tasks.forResult(null);
    }

    /** The topics this device is subscribed to now. */
    public Set<String> subscribedTopics() {
        synchronized (topics) {
            return new TreeSet<>(topics);
        }
    }
}
