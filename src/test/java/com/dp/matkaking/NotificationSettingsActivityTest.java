/*
 * Tests the notification settings screen: a master switch and six per-topic toggles that subscribe
 * to or unsubscribe from Firebase topics, and a spinner to pick and save a notification sound.
 * Each test signs in and keeps the session token, because one topic is named after it. toggle
 * waits until the list has bound the row at a position and returns that row's switch. After each
 * tap the main looper is idled so work the tap posted has run before subscriptions and preferences
 * are checked.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {
    private final StandInServer server = StandInServer.get();
    private String token;

    @Before
    public void seed() throws Exception {
        server.reset();
        AppDriver.signIn(server, "9876543210");
        // The token forms the per-user topic user_<token>, part of the full set the master switch
        // restores.
        token = AuthManager.getInstance(RuntimeEnvironment.getApplication()).getSessionToken();
    }

    private static SwitchMaterial toggle(Activity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.notification_recycler);
        return AppDriver.waitFor(() -> {
            // Null until the list has bound this row, so the wait keeps retrying.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
            return holder == null ? null : (SwitchMaterial) holder.itemView.findViewById(R.id.notification_toggle);
        });
    }

    @Test
    public void turnsTopicsOnAndOffAndSavesTheSound() throws Exception {
        Activity activity = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NotificationSettingsActivity.class));
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        SwitchMaterial master = activity.findViewById(R.id.master_switch);
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.notification_recycler)).getAdapter().getItemCount());

        // Turning the master switch off drops the topics; turning it back on must restore all six,
        // the per-user topic included.
        master.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(messaging.subscribedTopics().contains("result"));
        master.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messaging.subscribedTopics().containsAll(java.util.List.of("result", "starline", "delhi", "chat_admin", "all", "user_" + token)));

        // Row 0 is the result topic: turning it off unsubscribes, toasts, and stores false under
        // "result" in notification_prefs.
        toggle(activity, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(messaging.subscribedTopics().contains("result"));
        assertEquals("Notifications disabled for Result notifications", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE).getBoolean("result", true));
        toggle(activity, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messaging.subscribedTopics().contains("result"));

        Spinner sounds = activity.findViewById(R.id.notification_sound_spinner);
        // A selection alone saves nothing; only the save button stores the sound, and position 2
        // is the one the toast calls Bell.
        sounds.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_save_notification_sound).performClick();
        assertEquals("notif_univ_21", SoundPreferences.getSelectedSound(activity));
        assertEquals("Notification sound set to Bell", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicChoicesOutlastBlockedSystemNotifications() throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), NotificationSettingsActivity.class);
        // The toggle reads off while the app's notifications are blocked and on again once
        // unblocked, with no tap in between, so the stored topic choice survives the block.
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(toggle(AppDriver.start(settings), 0).isChecked());
        shadowOf(manager).setNotificationsEnabled(true);
        assertTrue(toggle(AppDriver.start(settings), 0).isChecked());
    }
}
