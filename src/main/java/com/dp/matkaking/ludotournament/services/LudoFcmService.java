/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications and in-process
 * broadcasts for the Ludo screens. onMessageReceived sends a notification payload to the general
 * channel and a data payload to handleDataPayload. There, a switch on the "type" key picks a
 * handler that builds a title and body, posts it on the match or wallet channel, and rebroadcasts
 * the whole data map locally under ACTION_MATCH_UPDATE or ACTION_WALLET_UPDATE. Every notification
 * recreates the channels first, takes a fresh ID from a shared atomic counter, and gets a tap
 * intent chosen from the same data map. onNewToken sends a refreshed token to the server, or only
 * stores it locally when the user has no Ludo login.
 */
package com.dp.matkaking.ludotournament.services;

import androidx.annotation.NonNull;
import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiClient;
import app.ui.ApiResponse;
import app.ui.LogHelper;
import app.ui.NotificationChannelFactory;
import app.ui.NotificationChannelHelper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.ui.home.LudoHomeActivity;
import com.dp.matkaking.ludotournament.ui.match.MatchDetailsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LudoFcmService extends FirebaseMessagingService {

    private static final String TAG = "LudoFcmService";

    // Notification channels
    public static final String CHANNEL_MATCH = "ludo_match_notifications";
    /**
     * Match-type handlers post on CHANNEL_MATCH, money handlers on CHANNEL_WALLET, and plain
     * notification payloads on CHANNEL_GENERAL.
     */
    public static final String CHANNEL_WALLET = "ludo_wallet_notifications";
    public static final String CHANNEL_GENERAL = "ludo_general_notifications";

    // Actions for broadcast
    public static final String ACTION_MATCH_UPDATE = "com.numiroogaming.five.LUDO_MATCH_UPDATE";
    /**
     * LocalBroadcastManager delivers these actions only inside this app process, for example to
     * the receivers LudoBaseActivity registers while a screen is resumed.
     */
    public static final String ACTION_WALLET_UPDATE = "com.numiroogaming.five.LUDO_WALLET_UPDATE";

    // Notification types
    public static final String TYPE_MATCH_JOINED = "match_joined";
    /**
     * getNotificationIntent opens MatchDetailsActivity only for types beginning with "match_".
     * This type and result_declared do not, so tapping their notifications opens the home screen.
     */
    public static final String TYPE_ROOM_CODE_UPDATED = "room_code_updated";
    public static final String TYPE_RESULT_DECLARED = "result_declared";
    public static final String TYPE_MATCH_COMPLETED = "match_completed";
    public static final String TYPE_MATCH_CANCELLED = "match_cancelled";
    public static final String TYPE_WITHDRAWAL_PROCESSED = "withdrawal_processed";
    public static final String TYPE_PAYMENT_RECEIVED = "payment_received";
    public static final String TYPE_REFERRAL_BONUS = "referral_bonus";

    // Atomic counter for unique notification IDs
    private static final AtomicInteger NEXT_NOTIFICATION_ID =
            new AtomicInteger((int) (System.currentTimeMillis() % 100000) & 0x7FFFFFFF);

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "FCM message received from: " + remoteMessage.getFrom());

        // A message can carry both payloads. In that case this block shows a general-channel
        // notification, and the data block below shows a second, typed one.
        if (remoteMessage.getNotification() != null) {
            showNotification(
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getData()
            );
        }

        if (remoteMessage.getData().size() > 0) {
            handleDataPayload(remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        LogHelper.logValue("FCM Token refreshed: ", token, TAG);
        // Firebase calls this when the token is created or rotated. sendTokenToServer decides
        // whether the token goes to the backend now or is only stored.
        sendTokenToServer(token);
    }

    private void createNotificationChannels() {
        // Channels exist only on API 26 (O) and later; older releases ignore the builder's channel
        // ID. Creating a channel whose ID already exists does not add a duplicate, so this can run
        // before every notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            NotificationChannel matchChannel = NotificationChannelFactory.createMatchChannel();
            NotificationChannelFactory.setupMatchChannel(matchChannel);
            NotificationChannelHelper.applyAlertSettings(matchChannel);
            NotificationChannelHelper.applyExtraMatchSettings(matchChannel);
            notificationManager.createNotificationChannel(matchChannel);

            NotificationChannel walletChannel = NotificationChannelHelper.createWalletChannel();
            NotificationChannelFactory.setupWalletChannel(walletChannel);
            NotificationChannelHelper.applyAlertSettings(walletChannel);
            notificationManager.createNotificationChannel(walletChannel);

            NotificationChannel generalChannel = NotificationChannelHelper.createGeneralChannel();
            NotificationChannelFactory.setupGeneralChannel(generalChannel);
            notificationManager.createNotificationChannel(generalChannel);
        }
    }

    private void showNotification(String title, String body, Map<String, String> data) {
        showNotification(title, body, data, CHANNEL_GENERAL);
    }

    /**
     * channelId must be one of the IDs registered by createNotificationChannels, which is why that
     * method runs first.
     */
    private void showNotification(String title, String body, Map<String, String> data, String channelId) {
        createNotificationChannels();

        Intent intent = getNotificationIntent(data);

        // The same ID is used as the PendingIntent request code. This gives each notification its
        // own PendingIntent; with a shared request code, FLAG_UPDATE_CURRENT would overwrite the
        // extras of an earlier notification's intent.
        int notificationId = nextNotificationId();

        // Android 12 and later require every PendingIntent to declare its mutability, which
        // FLAG_IMMUTABLE does.
        android.app.PendingIntent pendingIntent = android.app.PendingIntent.getActivity(
                this, notificationId, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_ludo)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                // all default sound, vibration and light settings
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Atomically get notification ID, wrapping around safely
     */
    private static int nextNotificationId() {
        // The counter starts at currentTimeMillis modulo 100000, so with a seed of 42 the first ID
        // is 43. The mask clears the sign bit: stepping past Integer.MAX_VALUE gives 0x80000000,
        // which masks to 0 and is then mapped to 1, so returned IDs stay positive.
        int id = NEXT_NOTIFICATION_ID.incrementAndGet() & 0x7FFFFFFF;
        if (id == 0) {
            id = 1;
        }
        return id;
    }

    /**
     * Types beginning with "match_" open MatchDetailsActivity with match_id parsed as an int. For
     * example, "57" becomes extra 57, while "abc" falls back to LudoHomeActivity. A missing
     * match_id still opens match details, just without that extra. A null type, such as a
     * notification payload with no data, opens the home screen.
     */
    private Intent getNotificationIntent(Map<String, String> data) {
        String type = data.get("type");
        Intent intent;

        if (type != null && type.startsWith("match_")) {
            intent = new Intent(this, MatchDetailsActivity.class);
            String matchId = data.get("match_id");
            if (matchId != null) {
                try {
                    intent.putExtra("match_id", Integer.parseInt(matchId));
                } catch (NumberFormatException e) {
                    intent = new Intent(this, LudoHomeActivity.class);
                }
            }
        } else {
            intent = new Intent(this, LudoHomeActivity.class);
        }

        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP finishes any
        // activities stacked above an existing instance of the target. The raw type, even when
        // null, is attached in every case.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notification_type", type);

        return intent;
    }

    /**
     * If the "type" key is missing, the method returns early. A value that matches no case falls
     * through the switch, so nothing is shown or broadcast.
     */
    private void handleDataPayload(Map<String, String> data) {
        String type = data.get("type");
        if (type == null) return;

        switch (type) {
            case TYPE_MATCH_JOINED:
                handleMatchJoined(data);
                break;
            case TYPE_ROOM_CODE_UPDATED:
                handleRoomCodeUpdated(data);
                break;
            case TYPE_RESULT_DECLARED:
                handleResultDeclared(data);
                break;
            case TYPE_MATCH_COMPLETED:
                handleMatchCompleted(data);
                break;
            case TYPE_MATCH_CANCELLED:
                handleMatchCancelled(data);
                break;
            case TYPE_PAYMENT_RECEIVED:
                handlePaymentReceived(data);
                break;
            case TYPE_WITHDRAWAL_PROCESSED:
                handleWithdrawalProcessed(data);
                break;
            case TYPE_REFERRAL_BONUS:
                handleReferralBonus(data);
                break;
        }
    }

    private void handleMatchJoined(Map<String, String> data) {
        String matchId = data.get("match_id");
        String opponentName = data.get("opponent_name");
        // String concatenation turns a missing opponent_name into the text "null". The same holds
        // for room_code, result, amount and referred_user in the handlers below.
        showNotification(
                "🎮 Match Started!",
                opponentName + " joined your match. Set room code now!",
                data,
                CHANNEL_MATCH
        );
        // The broadcast follows the notification, so a resumed match screen can refresh from the
        // same data map.
        broadcastMatchUpdate(TYPE_MATCH_JOINED, data);
    }

    private void handleRoomCodeUpdated(Map<String, String> data) {
        String roomCode = data.get("room_code");
        showNotification(
                "🔑 Room Code Set",
                "Room Code: " + roomCode + ". Start your game now!",
                data,
                CHANNEL_MATCH
        );
        broadcastMatchUpdate(TYPE_ROOM_CODE_UPDATED, data);
    }

    private void handleResultDeclared(Map<String, String> data) {
        String opponentResult = data.get("result");
        showNotification(
                "📊 Result Submitted",
                "Opponent declared: " + opponentResult + ". Please verify.",
                data,
                CHANNEL_MATCH
        );
        broadcastMatchUpdate(TYPE_RESULT_DECLARED, data);
    }

    private void handleMatchCompleted(Map<String, String> data) {
        String result = data.get("result");
        String amount = data.get("amount");

        // Only the exact string "won" produces the amount message. Any other value, or a missing
        // result, gets the consolation text without the amount.
        if ("won".equals(result)) {
            showNotification(
                    "🎉 Congratulations!",
                    "You won ₹" + amount + "!",
                    data,
                    CHANNEL_MATCH
            );
        } else {
            showNotification(
                    "😔 Match Over",
                    "Better luck next time!",
                    data,
                    CHANNEL_MATCH
            );
        }
        broadcastMatchUpdate(TYPE_MATCH_COMPLETED, data);
    }

    private void handleMatchCancelled(Map<String, String> data) {
        String reason = data.get("reason");
        showNotification(
                "❌ Match Cancelled",
                reason != null ? reason : "Match has been cancelled.",
                data,
                CHANNEL_MATCH
        );
        broadcastMatchUpdate(TYPE_MATCH_CANCELLED, data);
    }

    private void handlePaymentReceived(Map<String, String> data) {
        String amount = data.get("amount");
        showNotification(
                "💰 Payment Received",
                "₹" + amount + " added to your Ludo Wallet!",
                data,
                CHANNEL_WALLET
        );
        broadcastWalletUpdate(TYPE_PAYMENT_RECEIVED, data);
    }

    private void handleWithdrawalProcessed(Map<String, String> data) {
        String amount = data.get("amount");
        String status = data.get("status");

        // Only "done" or "success" counts as paid out; every other status, including null, shows
        // the rejected text. The wallet broadcast is sent in both branches.
        if ("done".equals(status) || "success".equals(status)) {
            showNotification(
                    "✅ Withdrawal Successful",
                    "₹" + amount + " sent to your UPI/Bank account.",
                    data,
                    CHANNEL_WALLET
            );
        } else {
            showNotification(
                    "❌ Withdrawal Rejected",
                    "Please contact support for assistance.",
                    data,
                    CHANNEL_WALLET
            );
        }
        broadcastWalletUpdate(TYPE_WITHDRAWAL_PROCESSED, data);
    }

    private void handleReferralBonus(Map<String, String> data) {
        String amount = data.get("amount");
        String referredUser = data.get("referred_user");
        showNotification(
                "🎁 Referral Bonus",
                "You earned ₹" + amount + " from " + referredUser + "'s activity!",
                data,
                CHANNEL_WALLET
        );
        broadcastWalletUpdate(TYPE_REFERRAL_BONUS, data);
    }

    /**
     * Before login (no Ludo token), the FCM token is only saved in preferences. After login it is
     * sent as {"fcm_token": token}. It is saved only when the raw response succeeds and the body's
     * isSuccess() is true. An unsuccessful status or body, or onFailure, leaves the stored token
     * unchanged.
     */
    private void sendTokenToServer(String token) {
        LudoPrefsManager prefsManager = LudoPrefsManager.getInstance(this);
        if (!prefsManager.hasLudoToken()) {
            // Not logged in yet, so the token is only saved locally
            LudoPrefsManager.getInstance(this).saveFcmToken(token);
            return;
        }

        HashMap<String, String> body = new HashMap<>();
        body.put("fcm_token", token);

        ApiClient.getApi()
                .registerFcmToken(body)
                .enqueue(new ApiCallback<LudoApiResponse<Void>>() {
                    @Override
                    public void onResponse(ApiCall<LudoApiResponse<Void>> call, ApiResponse<LudoApiResponse<Void>> response) {
                        // HTTP status check on the raw response before reading the body
                        if (response.raw.isSuccessful()) {
                            LudoApiResponse<Void> body = response.body;
                            if (body != null && body.isSuccess()) {
                                prefsManager.saveFcmToken(token);
                                Log.d(TAG, "FCM token registered successfully");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<LudoApiResponse<Void>> call, Throwable t) {
                        LogHelper.logThrowable(t, new StringBuilder("Failed to register FCM token: "), TAG);
                    }
                });
    }

    /**
     * "type" is put first and then overwritten by the copied data entries. The handlers pass the
     * same value that data already holds under "type", so it stays unchanged. All extras are
     * strings, so receivers read them with getStringExtra.
     */
    private void broadcastMatchUpdate(String type, Map<String, String> data) {
        Intent intent = new Intent(ACTION_MATCH_UPDATE);
        intent.putExtra("type", type);

        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Works like broadcastMatchUpdate but uses ACTION_WALLET_UPDATE, so only wallet listeners
     * receive it.
     */
    private void broadcastWalletUpdate(String type, Map<String, String> data) {
        Intent intent = new Intent(ACTION_WALLET_UPDATE);
        intent.putExtra("type", type);

        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
