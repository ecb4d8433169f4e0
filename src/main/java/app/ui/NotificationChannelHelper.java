package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The ludo wallet and general channels, and the alert settings of the match and wallet channels. */
public final class NotificationChannelHelper {
    private NotificationChannelHelper() {
    }

    public static NotificationChannel createWalletChannel() {
        return new NotificationChannel("ludo_wallet_notifications", "Wallet Updates", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createGeneralChannel() {
        // Default importance gives sound without a heads-up, unlike the high-importance match and
        // wallet channels.
        return new NotificationChannel("ludo_general_notifications", "General", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** Sound comes from the channel's default; these add vibration and the light. */
    public static void applyAlertSettings(NotificationChannel channel) {
        channel.enableVibration(true);
        channel.enableLights(true);
    }

    public static void applyExtraMatchSettings(NotificationChannel channel) {
        channel.setShowBadge(true);
        // Public visibility shows the full notification on a secure lock screen.
        channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
    }
}
