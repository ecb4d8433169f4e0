/*
 * Turns match update broadcasts into calls on a MatchUpdateListener. A caller builds it with a
 * listener, calls register to subscribe through BroadcastHub for the LUDO_MATCH_UPDATE action, and
 * calls unregister with the same instance to stop. onReceive reads the type extra and forwards
 * match_id and that type's extras to one listener method.
 */
package com.dp.matkaking.ludotournament.utils;

import app.ui.BroadcastHub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * This helper allows activities to listen for match updates via broadcast
 */
public class MatchUpdateReceiver extends BroadcastReceiver {

    public interface MatchUpdateListener {
        void onMatchJoined(String matchId, String opponentName);
        void onRoomCodeUpdated(String matchId, String roomCode);
        void onResultDeclared(String matchId, String result);
        void onMatchCompleted(String matchId, String result, String prizeWon);
        void onMatchCancelled(String matchId, String reason);
    }

    private MatchUpdateListener listener;

    public MatchUpdateReceiver(MatchUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener, the broadcast is dropped before any extras are read.
        if (listener == null) return;

        String action = intent.getAction();
        // The action is checked here as well as in the filter, and this string must stay identical
        // to the one in register.
        if (!"com.numiroogaming.five.LUDO_MATCH_UPDATE".equals(action)) return;

        String matchId = intent.getStringExtra("match_id");
        String updateType = intent.getStringExtra("type");

        // A missing type ends handling, and a type outside the five cases below matches nothing
        // and is ignored silently. match_id may be null and is passed through unchecked.
        if (updateType == null) return;

        switch (updateType) {
            case "match_joined":
                listener.onMatchJoined(matchId, intent.getStringExtra("opponent_name"));
                break;
            case "room_code_updated":
                listener.onRoomCodeUpdated(matchId, intent.getStringExtra("room_code"));
                break;
            case "result_declared":
                listener.onResultDeclared(matchId, intent.getStringExtra("result"));
                break;
            case "match_completed":
                // The amount extra is what reaches the listener as prizeWon.
                listener.onMatchCompleted(matchId, intent.getStringExtra("result"),
                        intent.getStringExtra("amount"));
                break;
            case "match_cancelled":
                listener.onMatchCancelled(matchId, intent.getStringExtra("reason"));
                break;
        }
    }

    /**
     * Register for match updates
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter("com.numiroogaming.five.LUDO_MATCH_UPDATE");
        BroadcastHub.getInstance(context).registerReceiver(filter, this);
    }

    /**
     * Unregister from match updates
     */
    public void unregister(Context context) {
        BroadcastHub.getInstance(context).unregisterReceiver(this);
    }
}
