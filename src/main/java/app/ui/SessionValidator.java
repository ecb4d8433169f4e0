/*
 * Subscribes to or unsubscribes from a Firebase Cloud Messaging topic whose name is built from a
 * session token.
 */
package app.ui;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

/** Subscribes the signed-in user's own notification topic, named after the session. */
public class SessionValidator {

    public SessionValidator(Context context) {
    }

    public void subscribe(String sessionToken) {
        FirebaseMessaging.getInstance().subscribeToTopic(topicOf(sessionToken));
    }

    public void unsubscribe(String sessionToken) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicOf(sessionToken));
    }

    private static String topicOf(String sessionToken) {
        // Both calls build the same name, e.g. token abc gives topic user_abc, so unsubscribe
        // needs the same token that subscribe got.
        return "user_" + sessionToken;
    }
}
