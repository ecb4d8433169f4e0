/*
 * Shows and edits the app's notification preferences: a master switch, a list of per-topic
 * switches, a status card that reflects the system notification setting, and a notification sound
 * picker with a preview. Choices are saved in one private SharedPreferences file. Turning a topic
 * on or off subscribes or unsubscribes it with Firebase Cloud Messaging, except the personal
 * topic, which goes through a SessionValidator using the session token. onCreate wires the views
 * and builds an empty list and its adapter; checkNotificationPermission and then
 * loadNotificationSettings fill them on create and again on every resume. The preview MediaPlayer
 * is released when playback completes, on an error, and in onStop and onDestroy.
 */
package com.dp.matkaking;

import app.ui.ErrorLogger;
import app.ui.LogHelper;
import androidx.core.app.NotificationManagerCompat;
import app.ui.SessionValidator;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen; the list, its adapter and the preferences are activity fields shared by every
 * handler below, so most methods assume initializeViews and setupNotificationData have already
 * run.
 */
public class NotificationSettingsActivity extends AppCompatActivity {
    private static final String TAG = "NotificationSettings";
    /**
     * Name of the preferences file holding the master flag, one boolean per topic keyed by the
     * topic name, and the chosen sound key.
     */
    private static final String PREFS_NAME = "notification_prefs";
    /**
     * Every read of this flag defaults to true, so a fresh install counts as master on.
     */
    private static final String KEY_MASTER_NOTIFICATION = "master_notification_enabled";

    private ImageView backButton;
    private SwitchMaterial masterSwitch;
    private RecyclerView notificationRecycler;

    // Status card and sound picker views
    private CardView statusCard;
    private ImageView statusIcon;
    private TextView statusText;
    private Spinner notificationSoundSpinner;
    private ImageButton previewSoundButton;
    private MaterialButton saveSoundButton;

    private NotificationAdapter notificationAdapter;
    /**
     * The same list instance is handed to the adapter, so handlers change items in place and then
     * call notifyDataSetChanged instead of giving the adapter new data.
     */
    private List<NotificationItem> notificationList;
    private SharedPreferences prefs;
    /**
     * Used only for the personal topic, with the session token as the argument.
     */
    private SessionValidator topicManager;
    /**
     * Parallel to notificationSoundLabels: index i in both matches spinner position i. Both stay
     * null when the layout has no sound spinner.
     */
    private String[] notificationSoundKeys;
    private String[] notificationSoundLabels;
    /**
     * Null whenever no preview is playing; releaseSoundPreviewPlayer is the only place that clears
     * it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Compared with the spinner selection to decide whether the save button is active, and updated
     * only by a save.
     */
    private String lastSavedSoundKey;

    /**
     * Both branches ask whether this app may post notifications; API 33 and above uses
     * NotificationManager and shows a different disabled message from older versions, which use
     * NotificationManagerCompat. It reads statusIcon, prefs, notificationList and
     * notificationAdapter, so it must run after initializeViews and setupNotificationData.
     */
    private void checkNotificationPermission() {
        String statusMessage;
        boolean isSystemNotificationsEnabled;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            isSystemNotificationsEnabled = notificationManager.areNotificationsEnabled();

            if (!isSystemNotificationsEnabled) {
                statusMessage = getString(R.string.notifications_disabled_system_settings);

                statusIcon.setImageResource(android.R.drawable.ic_dialog_alert);
                // Opaque red as an ARGB int; the enabled branch uses opaque green 0xFF4CAF50.
                statusIcon.setColorFilter(0xFFFF0000);
            } else {
                statusMessage = getString(R.string.notifications_enabled_ready);

                statusIcon.setImageResource(android.R.drawable.ic_dialog_info);
                statusIcon.setColorFilter(0xFF4CAF50);
            }
        } else {
            NotificationManagerCompat checker = NotificationManagerCompat.from(this);
            isSystemNotificationsEnabled = checker.areNotificationsEnabled();

            if (!isSystemNotificationsEnabled) {
                statusMessage = getString(R.string.notifications_disabled_system);

                // Alert icon tinted red for disabled notifications
                statusIcon.setImageResource(android.R.drawable.ic_dialog_alert);
                statusIcon.setColorFilter(0xFFFF0000); // Red color
            } else {
                statusMessage = getString(R.string.notifications_enabled_ready);

                // Info icon tinted green for enabled notifications
                statusIcon.setImageResource(android.R.drawable.ic_dialog_info);
                statusIcon.setColorFilter(0xFF4CAF50); // Green color
            }
        }

        statusCard.setVisibility(View.VISIBLE);

        // Display status message
        statusText.setText(statusMessage);

        // Update master switch based on both system and app settings
        boolean masterSwitchEnabled = prefs.getBoolean(KEY_MASTER_NOTIFICATION, true) &&
                isSystemNotificationsEnabled;
        // The listener is detached first so the programmatic setChecked does not run
        // onMasterSwitchChecked, which would rewrite every preference and resubscribe topics.
        // Reattaching replaces the onMasterSwitchToggled listener set in setClickListeners.
        masterSwitch.setOnCheckedChangeListener(null);
        masterSwitch.setChecked(masterSwitchEnabled);
        masterSwitch.setEnabled(isSystemNotificationsEnabled);
        masterSwitch.setOnCheckedChangeListener(this::onMasterSwitchChecked);

        // If notifications are disabled, disable all individual toggles
        if (!isSystemNotificationsEnabled) {
            // Only the shown state is turned off; the saved per-topic choices are kept and come
            // back when the system setting is turned on again.
            for (NotificationItem item : notificationList) {
                item.enabled = false;
            }
            notificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only items that are currently on are changed, so topics already off cause no Firebase call.
     * Each change is saved and unsubscribed one by one. The toast appears once at the end, even
     * when nothing changed.
     */
    private void disableAllNotifications() {
        for (NotificationItem item : notificationList) {
            if (item.enabled) {
                item.enabled = false;
                prefs.edit().putBoolean(item.key, false).apply();

                // Unsubscribe from topics
                if (item.key.equals("user_topic")) {
                    handleUserTopicSubscription(false);
                } else {
                    unsubscribeFromTopic(item.key);
                }
            }
        }
        notificationAdapter.notifyDataSetChanged();
        showToast(getString(R.string.all_notifications_disabled));
    }

    /**
     * Mirror of disableAllNotifications: only items that are off are saved as on and subscribed,
     * then one toast is shown.
     */
    private void enableAllNotifications() {
        for (NotificationItem item : notificationList) {
            if (!item.enabled) {
                item.enabled = true;
                prefs.edit().putBoolean(item.key, true).apply();

                // Subscribe to topics
                if (item.key.equals("user_topic")) {
                    handleUserTopicSubscription(true);
                } else {
                    subscribeToTopic(item.key);
                }
            }
        }
        notificationAdapter.notifyDataSetChanged();
        showToast(getString(R.string.all_notifications_enabled));
    }

    /**
     * Falls back to the sound that SoundPreferences reports as selected when the spinner is
     * missing or has no valid position (getSelectedItemPosition returns -1 when nothing is
     * selected).
     */
    private String getSoundKeyForCurrentSpinnerSelection() {
        if (notificationSoundKeys == null || notificationSoundSpinner == null) {
            return SoundPreferences.getSelectedSound(this);
        }

        int position = notificationSoundSpinner.getSelectedItemPosition();
        if (position >= 0 && position < notificationSoundKeys.length) {
            return notificationSoundKeys[position];
        }

        return SoundPreferences.getSelectedSound(this);
    }

    /**
     * Maps a topic key to the label used in toasts; any unknown key gets the generic notifications
     * label.
     */
    private String getTopicDisplayName(String topicKey) {
        switch (topicKey) {
            case "all": return getString(R.string.all_notifications);
            case "result": return getString(R.string.result_notifications);
            case "chat_admin": return getString(R.string.chat_admin_notifications);
            case "starline": return getString(R.string.starline_notifications);
            case "delhi": return getString(R.string.delhi_notifications);
            case "user_topic": return getString(R.string.personal_notifications);
            default: return getString(R.string.notifications);
        }
    }

    private void handleBroadcastTopicSubscription(String topic, boolean isEnabled) {
        if (isEnabled) {
            subscribeToTopic(topic);
        } else {
            unsubscribeFromTopic(topic);
        }
    }

    /**
     * When the user is not logged in, or the token is null or empty, nothing happens: no
     * subscription change, no toast and no revert.
     */
    private void handleUserTopicSubscription(boolean isEnabled) {
        AuthManager authManager = AuthManager.getInstance(this);
        if (authManager.isLoggedIn()) {
            String sessionToken = authManager.getSessionToken();
            if (sessionToken != null && !sessionToken.isEmpty()) {
                if (isEnabled) {
                    topicManager.subscribe(sessionToken);
                    Log.d(TAG, "Subscribed to user topic");
                } else {
                    topicManager.unsubscribe(sessionToken);
                    Log.d(TAG, "Unsubscribed from user topic");
                }
            }
        }
    }

    /**
     * Besides finding views, this creates prefs and topicManager, which later setup steps read.
     * The spinner and the preview and save buttons may be absent from the layout, hence the null
     * checks. The spinner setup runs only after saveSoundButton is found, because it ends by
     * updating that button.
     */
    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        masterSwitch = findViewById(R.id.master_switch);
        notificationRecycler = findViewById(R.id.notification_recycler);

        // Initialize status card views
        statusCard = findViewById(R.id.status_card);
        statusIcon = findViewById(R.id.status_icon);
        statusText = findViewById(R.id.status_text);
        notificationSoundSpinner = findViewById(R.id.notification_sound_spinner);
        previewSoundButton = findViewById(R.id.btn_preview_notification_sound);
        saveSoundButton = findViewById(R.id.btn_save_notification_sound);

        // Initialize SharedPreferences and SessionValidator
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        topicManager = new SessionValidator(this);

        setupNotificationSoundSpinner();

        if (previewSoundButton != null) {
            previewSoundButton.setOnClickListener(this::onPreviewSoundClick);
        }
        if (saveSoundButton != null) {
            saveSoundButton.setOnClickListener(this::onSaveSoundClick);
        }
    }

    /**
     * Each bottom-nav handler brings an existing instance of the target activity forward with
     * REORDER_TO_FRONT instead of stacking a new one, and then finishes this screen.
     */
    private void onMyBidsNavClick(View view) {
        Intent intent = new Intent(this, MyBidsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onFundsNavClick(View view) {
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onPassbookNavClick(View view) {
        Intent intent = new Intent(this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onHomeNavClick(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void onChartNavClick(View view) {
        Intent intent = new Intent(this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Installed by checkNotificationPermission. saveMasterNotificationSetting saves the flag and
     * subscribes or unsubscribes each item that changes; updateAllNotificationToggles then writes
     * the same value to every item and key again. Example: with six items on, switching off sends
     * six unsubscribes and then stores false six more times.
     */
    private void onMasterSwitchChecked(CompoundButton buttonView, boolean isChecked) {
        saveMasterNotificationSetting(isChecked);
        updateAllNotificationToggles(isChecked);
    }

    private void onPreviewSoundClick(View view) {
        playNotificationSoundPreview();
    }

    private void onSaveSoundClick(View view) {
        saveNotificationSoundSetting();
    }

    /**
     * Fires when the preview finishes, so a finished player never stays allocated.
     */
    private void onPreviewCompleted(MediaPlayer player) {
        releaseSoundPreviewPlayer();
    }

    private void onBackClick(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Set in onCreate by setClickListeners, then replaced by onMasterSwitchChecked at the first
     * checkNotificationPermission call later in onCreate; both do the same thing.
     */
    private void onMasterSwitchToggled(CompoundButton buttonView, boolean isChecked) {
        saveMasterNotificationSetting(isChecked);
        updateAllNotificationToggles(isChecked);
    }

    /**
     * The list is rebuilt from preferences on every resume, so changes made elsewhere show up; an
     * item is shown on only if its own key, the master flag and the system setting are all on, and
     * a missing key counts as true.
     */
    private void loadNotificationSettings() {
        // Cleared first so that repeated resumes do not append duplicate rows.
        notificationList.clear();

        // Check if master notification is enabled
        boolean masterEnabled = prefs.getBoolean(KEY_MASTER_NOTIFICATION, true) &&
                NotificationManagerCompat.from(this).areNotificationsEnabled();

        // Add notification items with saved preferences
        notificationList.add(new NotificationItem(
                getString(R.string.result_notifications),
                getString(R.string.result_notifications_description),
                R.drawable.ic_notifications,
                "result",
                prefs.getBoolean("result", true) && masterEnabled
        ));

        notificationList.add(new NotificationItem(
                getString(R.string.starline_notifications),
                getString(R.string.starline_notifications_description),
                R.drawable.ic_star,
                "starline",
                prefs.getBoolean("starline", true) && masterEnabled
        ));

        notificationList.add(new NotificationItem(
                getString(R.string.delhi_notifications),
                getString(R.string.delhi_notifications_description),
                R.drawable.ic_trophy,
                "delhi",
                prefs.getBoolean("delhi", true) && masterEnabled
        ));

        notificationList.add(new NotificationItem(
                getString(R.string.chat_admin_notifications),
                getString(R.string.chat_admin_notifications_description),
                R.drawable.ic_notifications,
                "chat_admin",
                prefs.getBoolean("chat_admin", true) && masterEnabled
        ));

        notificationList.add(new NotificationItem(
                getString(R.string.all_notifications),
                getString(R.string.all_notifications_description),
                R.drawable.ic_notifications,
                "all",
                prefs.getBoolean("all", true) && masterEnabled
        ));

        // Add user-specific notifications if logged in
        AuthManager authManager = AuthManager.getInstance(this);
        if (authManager.isLoggedIn()) {
            String sessionToken = authManager.getSessionToken();
            if (sessionToken != null && !sessionToken.isEmpty()) {
                notificationList.add(new NotificationItem(
                        getString(R.string.personal_notifications),
                        getString(R.string.personal_notifications_description),
                        R.drawable.ic_notifications,
                        "user_topic",
                        prefs.getBoolean("user_topic", true) && masterEnabled
                ));
            }
        }

        notificationAdapter.notifyDataSetChanged();
    }

    /**
     * Any earlier preview is released first so that previews never overlap. prepare() is
     * synchronous, and both listeners are set before start().
     */
    private void playNotificationSoundPreview() {
        releaseSoundPreviewPlayer();

        String selectedSoundKey = getSoundKeyForCurrentSpinnerSelection();
        Uri soundUri = SoundPreferences.getSoundUri(this, selectedSoundKey);

        try {
            mediaPlayer = new MediaPlayer();
            AudioAttributes attributes = SoundPreferences.createNotificationAttributes();
            if (attributes != null) {
                mediaPlayer.setAudioAttributes(attributes);
            }

            mediaPlayer.setDataSource(this, soundUri);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(this::onPreviewCompleted);
            // Returning true marks the error as handled, so MediaPlayer does not then call the
            // completion listener.
            mediaPlayer.setOnErrorListener((player, what, extra) -> {
                releaseSoundPreviewPlayer();
                return true;
            });
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "Sound preview failed", e);
            releaseSoundPreviewPlayer();
            showToast(getString(R.string.preview_sound_failed));
        }
    }

    /**
     * Safe to call repeatedly: the field is nulled so later calls do nothing, and any exception
     * from release() is swallowed.
     */
    private void releaseSoundPreviewPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
    }

    /**
     * Called from the Firebase failure callbacks. Only the first row with a matching key is
     * changed, but the preference is written even if no row matches, for example after the list
     * was rebuilt.
     */
    private void revertNotificationSetting(String key, boolean originalValue) {
        // Find the item and revert its state
        for (NotificationItem item : notificationList) {
            if (item.key.equals(key)) {
                item.enabled = originalValue;
                notificationAdapter.notifyDataSetChanged();
                break;
            }
        }
        // Also revert in SharedPreferences
        prefs.edit().putBoolean(key, originalValue).apply();
    }

    /**
     * The master flag is written before the per-topic changes, and enable or disable then changes
     * only the rows whose state differs.
     */
    private void saveMasterNotificationSetting(boolean isEnabled) {
        prefs.edit().putBoolean(KEY_MASTER_NOTIFICATION, isEnabled).apply();

        if (isEnabled) {
            enableAllNotifications();
        } else {
            disableAllNotifications();
        }
    }

    /**
     * The gate reads only the saved master flag, not the system setting. When it is off, nothing
     * is saved or subscribed and only a toast appears; onToggleChanged then restores the row.
     */
    private void saveNotificationSetting(String key, boolean isEnabled) {
        // Check if master notification is enabled
        boolean masterEnabled = prefs.getBoolean(KEY_MASTER_NOTIFICATION, true);

        if (!masterEnabled) {
            showToast(getString(R.string.please_enable_notifications_first));
            return;
        }

        // Save to SharedPreferences
        prefs.edit().putBoolean(key, isEnabled).apply();

        // Handle topic subscription/unsubscription
        if (key.equals("user_topic")) {
            handleUserTopicSubscription(isEnabled);
        } else {
            handleBroadcastTopicSubscription(key, isEnabled);
        }

        // This toast appears as soon as the request is sent, before Firebase answers, so a failure
        // toast and a revert may follow it.
        showToast(isEnabled ?
                getString(R.string.notifications_enabled_for, getTopicDisplayName(key)) :
                getString(R.string.notifications_disabled_for, getTopicDisplayName(key)));
    }

    /**
     * Writes only when the selection differs from lastSavedSoundKey. Example: the spinner is at
     * position 2 and keys[2] equals the last saved key, so there is no write and no toast.
     */
    private void saveNotificationSoundSetting() {
        if (notificationSoundSpinner == null || notificationSoundKeys == null || notificationSoundLabels == null) {
            return;
        }

        int position = notificationSoundSpinner.getSelectedItemPosition();
        if (position < 0 || position >= notificationSoundKeys.length) {
            return;
        }

        String selectedSoundKey = notificationSoundKeys[position];
        // A null lastSavedSoundKey never equals a key, so the first save always goes through.
        if (selectedSoundKey.equals(lastSavedSoundKey)) {
            return;
        }

        lastSavedSoundKey = selectedSoundKey;
        String selectedSoundLabel = notificationSoundLabels[position];
        // Stored under "notification_sound_key" in the notification_prefs file.
        prefs.edit()
                .putString("notification_sound_key", selectedSoundKey)
                .apply();
        showToast(getString(R.string.notification_sound_set, selectedSoundLabel));
        // Now that the selection equals lastSavedSoundKey, this disables and dims the save button.
        updateSaveSoundButtonState();
    }

    /**
     * The master listener set here lasts only until the first checkNotificationPermission call
     * replaces it.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this::onBackClick);
        masterSwitch.setOnCheckedChangeListener(this::onMasterSwitchToggled);
    }

    /**
     * Each nav view is optional and gets a handler only if it exists in the layout.
     */
    private void setupBottomNavigation() {
        View myBidBtn = findViewById(R.id.nav_my_bid);
        View fundBtn = findViewById(R.id.nav_fund);
        View passbookBtn = findViewById(R.id.nav_passbook);
        View homeBtn = findViewById(R.id.nav_home);
        View chartBtn = findViewById(R.id.nav_chart);

        if (myBidBtn != null) myBidBtn.setOnClickListener(this::onMyBidsNavClick);
        if (fundBtn != null) fundBtn.setOnClickListener(this::onFundsNavClick);
        if (passbookBtn != null) passbookBtn.setOnClickListener(this::onPassbookNavClick);
        if (homeBtn != null) homeBtn.setOnClickListener(this::onHomeNavClick);
        if (chartBtn != null) chartBtn.setOnClickListener(this::onChartNavClick);

        BottomNavHelper.setupBottomNav(this, true);
    }

    /**
     * The list starts empty and the adapter keeps this same instance. This must run before
     * checkNotificationPermission and loadNotificationSettings, which use both.
     */
    private void setupNotificationData() {
        notificationList = new ArrayList<>();

        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        notificationRecycler.setLayoutManager(layoutManager);

        // Initialize adapter
        notificationAdapter = new NotificationAdapter(notificationList);
        notificationRecycler.setAdapter(notificationAdapter);
    }

    /**
     * Builds seven keys: "system_default" at index 0, then the first six entries of
     * SoundPreferences.NOTIFICATION_SOUND_KEYS at indexes 1 to 6. The seven label resources are
     * listed in the same order, so labels[i] names keys[i]. System.arraycopy throws
     * IndexOutOfBoundsException if the source has fewer than six entries.
     */
    private void setupNotificationSoundSpinner() {
        if (notificationSoundSpinner == null) {
            return;
        }

        // First entry is the system default, followed by the six bundled sounds
        String[] soundValues = SoundPreferences.NOTIFICATION_SOUND_KEYS;
        notificationSoundKeys = new String[7];
        notificationSoundKeys[0] = "system_default";
        System.arraycopy(soundValues, 0, notificationSoundKeys, 1, 6);

        int[] labelResIds = {
                R.string.sound_system_default,
                R.string.sound_notif_univ_09,
                R.string.sound_notif_univ_21,
                R.string.sound_notif_univ_22,
                R.string.sound_notif_univ_30,
                R.string.sound_notif_univ_38,
                R.string.sound_notif_univ_65
        };

        notificationSoundLabels = new String[labelResIds.length];
        for (int i = 0; i < labelResIds.length; i++) {
            notificationSoundLabels[i] = getString(labelResIds[i]);
        }

        ArrayAdapter<String> soundAdapter = new ArrayAdapter<>(
                this,
                R.layout.spinner_item_notification_sound,
                android.R.id.text1,
                notificationSoundLabels
        );
        soundAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_notification_sound);
        notificationSoundSpinner.setAdapter(soundAdapter);

        // If the saved key matches none of the seven keys, index 0 (system default) stays
        // selected, and the save button starts enabled because the selection then differs from the
        // saved key.
        lastSavedSoundKey = SoundPreferences.getSelectedSound(this);
        int selectedIndex = 0;
        for (int i = 0; i < notificationSoundKeys.length; i++) {
            if (notificationSoundKeys[i].equals(lastSavedSoundKey)) {
                selectedIndex = i;
                break;
            }
        }
        // Selects without animation before the listener is attached; any later selection event
        // only refreshes the save button.
        notificationSoundSpinner.setSelection(selectedIndex, false);
        notificationSoundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSaveSoundButtonState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Sets the initial button state, since setSelection above ran before the listener existed.
        updateSaveSoundButtonState();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asynchronous; Task listeners attached without an executor run on the main thread, so the
     * toast and the UI revert are allowed here. A failed subscribe turns the row and its
     * preference back to off.
     */
    private void subscribeToTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            LogHelper.info("Successfully subscribed to topic: ", topic, TAG);
                        } else {
                            Log.e(TAG, ErrorLogger.buildMessage("Failed to subscribe to topic: ", topic), task.getException());
                            showToast(getString(R.string.failed_to_enable_notifications));
                            revertNotificationSetting(topic, false);
                        }
                    }
                });
    }

    /**
     * Mirror of subscribeToTopic: a failed unsubscribe turns the row and its preference back to
     * on.
     */
    private void unsubscribeFromTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            LogHelper.info("Successfully unsubscribed from topic: ", topic, TAG);
                        } else {
                            Log.e(TAG, ErrorLogger.buildMessage("Failed to unsubscribe from topic: ", topic), task.getException());
                            showToast(getString(R.string.failed_to_disable_notifications));
                            revertNotificationSetting(topic, true);
                        }
                    }
                });
    }

    /**
     * Sets every row and its preference to one value, with no subscribe or unsubscribe calls.
     */
    private void updateAllNotificationToggles(boolean enabled) {
        for (NotificationItem item : notificationList) {
            item.enabled = enabled;
            prefs.edit().putBoolean(item.key, enabled).apply();
        }
        notificationAdapter.notifyDataSetChanged();
    }

    /**
     * The save button is fully opaque and clickable only while the spinner selection differs from
     * the last saved key; otherwise it is disabled at 0.55 alpha.
     */
    private void updateSaveSoundButtonState() {
        if (saveSoundButton == null || notificationSoundKeys == null) {
            return;
        }

        String currentSelection = getSoundKeyForCurrentSpinnerSelection();
        boolean hasChanges = !currentSelection.equals(lastSavedSoundKey);
        saveSoundButton.setEnabled(hasChanges);
        saveSoundButton.setAlpha(hasChanges ? 1f : 0.55f);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocaleHelper.setLocale returns before the
        // activity uses it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back always opens Home, reordered to the front, instead of simply popping this screen.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views and prefs, then the list and adapter, then listeners, and then the
        // status check, which overwrites the master listener, before the list is filled.
        setContentView(R.layout.activity_notification_settings);

        // Initialize views and setup
        initializeViews();
        setupNotificationData();
        setClickListeners();
        setupBottomNavigation();
        // The permission check runs before the list is loaded, so the master switch is already
        // synced when loadNotificationSettings builds the list.
        checkNotificationPermission();

        loadNotificationSettings();
    }

    @Override
    public void onDestroy() {
        // Releases any preview still playing when the activity is destroyed.
        releaseSoundPreviewPlayer();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh notification permission status when returning to settings
        checkNotificationPermission();
        loadNotificationSettings();
    }

    @Override
    public void onStop() {
        // Stops and releases a playing preview when the screen is no longer visible.
        releaseSoundPreviewPlayer();
        super.onStop();
    }

    /**
     * One row: key is both the preferences key and the topic name passed to Firebase, except
     * "user_topic". enabled is the only mutable field and is changed in place by the activity.
     */
    public static class NotificationItem {
        public final int iconRes;
        public final String key;
        public final String description;
        public final String title;
        public boolean enabled;

        public NotificationItem(String title, String description, int iconRes, String key, boolean enabled) {
            this.title = title;
            this.description = description;
            this.iconRes = iconRes;
            this.key = key;
            this.enabled = enabled;
        }
    }

    /**
     * A non-static inner class, so its view holders can reach the activity's prefs and
     * saveNotificationSetting; items is the activity's own list.
     */
    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
        public final List<NotificationItem> items;

        public NotificationAdapter(List<NotificationItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = ErrorLogger.inflate(parent, R.layout.item_notification_setting, parent, false);
            return new NotificationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            public final TextView description;
            public final ImageView icon;
            public final TextView title;
            public final SwitchMaterial toggle;

            public NotificationViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.notification_icon);
                title = itemView.findViewById(R.id.notification_title);
                description = itemView.findViewById(R.id.notification_description);
                toggle = itemView.findViewById(R.id.notification_toggle);
            }

            /**
             * The equality guard skips the call that bind makes when the switch already matches
             * the row.
             */
            private void onToggleChanged(NotificationItem item, CompoundButton buttonView, boolean isChecked) {
                if (item.enabled != isChecked) {
                    item.enabled = isChecked;
                    // The item is flipped before saving; if the master preference is off,
                    // saveNotificationSetting returns early and the item and switch are restored.
                    saveNotificationSetting(item.key, isChecked);
                    // Example: master off, the user turns a row on. The row is set to true, the
                    // save returns after its toast, the row is reset to false and
                    // setChecked(false) runs this listener again, where the guard stops it.
                    if (!prefs.getBoolean(KEY_MASTER_NOTIFICATION, true)) {
                        item.enabled = !isChecked;
                        buttonView.setChecked(!isChecked);
                    }
                }
            }

            /**
             * Holders are recycled, so the listener is cleared before setChecked to keep the old
             * row's listener from firing for this row's state.
             */
            public void bind(NotificationItem item) {
                icon.setImageResource(item.iconRes);
                title.setText(item.title);
                description.setText(item.description);

                // Remove previous listener to avoid conflicts
                toggle.setOnCheckedChangeListener(null);
                toggle.setChecked(item.enabled);

                // Set up new listener to handle toggle changes
                toggle.setOnCheckedChangeListener((buttonView, isChecked) ->
                        onToggleChanged(item, buttonView, isChecked));
            }
        }
    }
}
