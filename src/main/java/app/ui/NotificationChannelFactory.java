/*
 * Creates the ludo match notification channel and sets the descriptions of the match, wallet and
 * general channels. The wallet and general channels themselves come from
 * NotificationChannelHelper.
 */
package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The ludo notification channels (with NotificationChannelHelper): the match channel and each channel's description. */
public final class NotificationChannelFactory {
    private NotificationChannelFactory() {
    }

    public static NotificationChannel createMatchChannel() {
        // The id string identifies the channel to the system; high importance lets match alerts
        // appear as heads-up notifications.
        return new NotificationChannel("ludo_match_notifications", "Match Updates", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setupMatchChannel(NotificationChannel channel) {
        channel.setDescription("Opponent joined, room code, results and cancellations");
    }

    /**
     * These descriptions are meant for the channels that NotificationChannelHelper creates.
     */
    public static void setupWalletChannel(NotificationChannel channel) {
        channel.setDescription("Payments, withdrawals and referral bonuses");
    }

    public static void setupGeneralChannel(NotificationChannel channel) {
        channel.setDescription("General Ludo Tournament announcements");
    }
}
