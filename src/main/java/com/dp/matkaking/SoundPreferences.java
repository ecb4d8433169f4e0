/*
 * Picks the notification sound. A key comes from a push data map or from the stored preference,
 * two tone aliases are mapped onto bundled keys, and the result is checked against the known set
 * or replaced by "system_default". getSoundUri then turns the key into either the device's default
 * notification URI or an android.resource URI for a bundled raw file. createNotificationAttributes
 * supplies notification-usage audio attributes. All state is static and is filled once when the
 * class loads.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.ErrorLogger;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public final class SoundPreferences {
    
    
    /**
     * Keys of the bundled sounds; each key needs a matching case in getRawSoundResId, or
     * getSoundUri falls back to the system sound for it.
     */
    public static final String[] NOTIFICATION_SOUND_KEYS = {
        "notif_univ_09",
        "notif_univ_21",
        "notif_univ_22",
        "notif_univ_30",
        "notif_univ_38",
        "notif_univ_65"
    };
    
    /**
     * Filled once in the static block with "system_default" plus the six bundled keys, seven
     * entries in all.
     */
    public static final HashSet<String> VALID_SOUND_KEYS = new HashSet<>();

    static {
        VALID_SOUND_KEYS.add("system_default");
        VALID_SOUND_KEYS.addAll(Arrays.asList(NOTIFICATION_SOUND_KEYS));
    }
    
    private SoundPreferences() {
    }
    
    public static String soundKey(String appId, String key) {
        return ErrorLogger.concat(appId, "__snd_", key);
    }
    
    /**
     * Returns 0 for any key without a bundled file, including "system_default", and getSoundUri
     * treats 0 as no resource.
     */
    private static int getRawSoundResId(String soundKey) {
        switch (soundKey) {
            case "notif_univ_09":
                return R.raw.notif_univ_09;
            case "notif_univ_21":
                return R.raw.notif_univ_21;
            case "notif_univ_22":
                return R.raw.notif_univ_22;
            case "notif_univ_30":
                return R.raw.notif_univ_30;
            case "notif_univ_38":
                return R.raw.notif_univ_38;
            case "notif_univ_65":
                return R.raw.notif_univ_65;
            default:
                return 0;
        }
    }
    
    public static String getSelectedSound(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE);
        // An absent preference reads as "system_default", and the alias "notif_tone_alert" becomes
        // "notif_univ_65". Any stored value outside the known set is replaced by "system_default".
        String storedKey = normalizeSoundKey(prefs.getString("notification_sound_key", "system_default"));
        return isValidSound(storedKey) ? storedKey : "system_default";
    }
    
    public static Uri getSoundUri(Context context, String soundKey) {
        if ("system_default".equals(soundKey)) {
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // getDefaultUri can return null when no default is configured, so the settings
            // constant serves as the fallback.
            return defaultUri != null ? defaultUri : android.provider.Settings.System.DEFAULT_NOTIFICATION_URI;
        }

        int resId = getRawSoundResId(soundKey);
        if (resId == 0) {
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            return defaultUri != null ? defaultUri : android.provider.Settings.System.DEFAULT_NOTIFICATION_URI;
        }

        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }
    
    public static boolean isValidSound(@NonNull String key) {
        // Null, empty and unknown keys all return false.
        return key != null && !key.isEmpty() && VALID_SOUND_KEYS.contains(key);
    }
    
    // Maps the tone aliases onto bundled sound keys.
    private static String normalizeSoundKey(String soundKey) {
        if (soundKey == null) {
            return "system_default";
        }
        if ("notif_tone_soft".equals(soundKey)) {
            return "notif_univ_09";
        }
        if ("notif_tone_alert".equals(soundKey)) {
            return "notif_univ_65";
        }
        return soundKey;
    }
    
    public static android.media.AudioAttributes createNotificationAttributes() {
        return new android.media.AudioAttributes.Builder()
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                .build();
    }
    
    /**
     * A valid "sound_key" in the data wins. A missing, null, empty or unknown value falls back to
     * getSelectedSound, so "notif_tone_soft" yields "notif_univ_09" while "chime" yields the
     * stored choice.
     */
    public static String resolveSoundFromData(@NonNull Map<String, String> data, Context context) {
        if (data != null && data.containsKey("sound_key")) {
            String sound = data.get("sound_key");
            if (sound != null && !sound.isEmpty()) {
                sound = normalizeSoundKey(sound);
                if (isValidSound(sound)) {
                    return sound;
                }
                return getSelectedSound(context);
            }
        }
        return getSelectedSound(context);
    }
}
