/*
 * Turns wallet update broadcasts into calls on a WalletUpdateListener. register subscribes this
 * instance through BroadcastHub for the LUDO_WALLET_UPDATE action, and unregister removes the same
 * instance. onReceive picks one of three listener methods from the type extra and passes the
 * amount and the type's other extras as strings.
 */
package com.dp.matkaking.ludotournament.utils;

import app.ui.BroadcastHub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives real-time wallet update broadcasts
 */
public class WalletUpdateReceiver extends BroadcastReceiver {

    public interface WalletUpdateListener {
        void onPaymentReceived(String amount);
        void onReferralBonus(String amount, String referredUser);
        void onWithdrawalProcessed(String amount, String status);
    }

    private WalletUpdateListener listener;

    public WalletUpdateReceiver(WalletUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) return;

        String action = intent.getAction();
        // This string must match the one in register; any other action is ignored.
        if (!"com.numiroogaming.five.LUDO_WALLET_UPDATE".equals(action)) return;

        String updateType = intent.getStringExtra("type");
        if (updateType == null) return;

        // Types other than the three below are ignored. Amounts arrive as unparsed strings and are
        // null when the extra is absent.
        switch (updateType) {
            case "payment_received":
                listener.onPaymentReceived(intent.getStringExtra("amount"));
                break;
            case "referral_bonus":
                listener.onReferralBonus(intent.getStringExtra("amount"),
                        intent.getStringExtra("referred_user"));
                break;
            case "withdrawal_processed":
                listener.onWithdrawalProcessed(intent.getStringExtra("amount"),
                        intent.getStringExtra("status"));
                break;
        }
    }

    /**
     * Register for wallet updates
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter("com.numiroogaming.five.LUDO_WALLET_UPDATE");
        BroadcastHub.getInstance(context).registerReceiver(filter, this);
    }

    /**
     * Unregister from wallet updates
     */
    public void unregister(Context context) {
        BroadcastHub.getInstance(context).unregisterReceiver(this);
    }
}
