/*
 * Shared base for Ludo screens that ties background work and push updates to the activity
 * lifecycle. Subclasses that implement MatchUpdateReceiver.MatchUpdateListener or
 * WalletUpdateReceiver.WalletUpdateListener receive LudoFcmService's local broadcasts, but only
 * between onResume and onPause. In onDestroy, calls passed to registerCall are cancelled and
 * queued main-thread posts are removed. WeakCallback lets a late response arrive without keeping
 * the callback alive.
 */
package com.dp.matkaking.ludotournament.ui.base;

import androidx.annotation.Nullable;
import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiResponse;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.dp.matkaking.ludotournament.services.LudoFcmService;
import com.dp.matkaking.ludotournament.utils.MatchUpdateReceiver;
import com.dp.matkaking.ludotournament.utils.NetworkUtils;
import com.dp.matkaking.ludotournament.utils.WalletUpdateReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base Activity for Ludo Tournament screens
 */
public abstract class LudoBaseActivity extends AppCompatActivity {

    private static final String TAG = "LudoBaseActivity";

    /**
     * Created in onCreate. The post helpers check it for null, so runnables posted before then are
     * dropped instead of throwing.
     */
    protected Handler mainHandler;

    // Ongoing API calls tracker for cancellation
    private List<ApiCall<?>> pendingCalls = new ArrayList<>();

    // Receivers for match and wallet update broadcasts
    private MatchUpdateReceiver matchUpdateReceiver;
    private WalletUpdateReceiver walletUpdateReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingCalls();
        if (mainHandler != null) {
            // A null token removes every queued runnable and message, so delayed posts never run
            // against a destroyed activity.
            mainHandler.removeCallbacksAndMessages(null);
        }
        try {
            // Any exception from Glide is swallowed so it cannot escape onDestroy.
            Glide.with(getApplicationContext()).pauseRequests();
        } catch (Exception ignored) {
        }
    }

    // ==================== UPDATE RECEIVERS ====================

    private void registerReceivers() {
        // Register Match Updates if the activity implements the listener
        if (this instanceof MatchUpdateReceiver.MatchUpdateListener) {
            // A new receiver is created on each resume and unregistered in onPause. A screen
            // therefore gets broadcasts only while in the foreground and never holds two
            // registrations.
            matchUpdateReceiver = new MatchUpdateReceiver((MatchUpdateReceiver.MatchUpdateListener) this);
            IntentFilter filter = new IntentFilter(LudoFcmService.ACTION_MATCH_UPDATE);
            LocalBroadcastManager.getInstance(this).registerReceiver(matchUpdateReceiver, filter);
        }

        // Register Wallet Updates if the activity implements the listener
        if (this instanceof WalletUpdateReceiver.WalletUpdateListener) {
            walletUpdateReceiver = new WalletUpdateReceiver((WalletUpdateReceiver.WalletUpdateListener) this);
            IntentFilter filter = new IntentFilter(LudoFcmService.ACTION_WALLET_UPDATE);
            LocalBroadcastManager.getInstance(this).registerReceiver(walletUpdateReceiver, filter);
        }
    }

    private void unregisterReceivers() {
        // Setting the fields to null makes a repeated pause a no-op.
        if (matchUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(matchUpdateReceiver);
            matchUpdateReceiver = null;
        }
        if (walletUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(walletUpdateReceiver);
            walletUpdateReceiver = null;
        }
    }

    // ==================== CALL AND UI HELPERS ====================

    public <T> void registerCall(ApiCall<T> call) {
        // Only registered calls are cancelled in onDestroy; a null call is ignored.
        if (call != null) {
            pendingCalls.add(call);
        }
    }

    /**
     * The wrapper holds the callback weakly, so the caller must keep its own strong reference, for
     * example in a field. An anonymous callback referenced nowhere else can be garbage-collected,
     * and its result is then silently dropped.
     */
    public <T> WeakCallback<T> createWeakCallback(ApiCallback<T> callback) {
        return new WeakCallback<>(callback);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    public void showNoInternetMessage() {
        Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
    }

    private void cancelPendingCalls() {
        for (ApiCall<?> call : pendingCalls) {
            // Already-cancelled calls are skipped. The list is then emptied so it no longer
            // references any call.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
        pendingCalls.clear();
    }

    public void executeWithNetwork(Runnable action) {
        if (isNetworkAvailable()) {
            action.run();
        } else {
            showNoInternetMessage();
        }
    }

    public void postOnMainThread(Runnable runnable) {
        // Skipped when the activity is finishing or before onCreate, so nothing is queued for a
        // screen that is going away.
        if (mainHandler != null && !isFinishing()) {
            mainHandler.post(runnable);
        }
    }

    public void postDelayedOnMainThread(Runnable runnable, long delayMs) {
        if (mainHandler != null && !isFinishing()) {
            mainHandler.postDelayed(runnable, delayMs);
        }
    }

    public void showToast(String message) {
        // Toasts are suppressed while the activity is finishing.
        if (!isFinishing()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLongToast(String message) {
        if (!isFinishing()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    public static class WeakCallback<T> implements ApiCallback<T> {
        public final WeakReference<ApiCallback<T>> callbackRef;

        public WeakCallback(ApiCallback<T> callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onResponse(ApiCall<T> call, ApiResponse<T> response) {
            // Both methods forward only while the referent is still reachable. Once it is cleared,
            // the result is discarded without an error.
            ApiCallback<T> callback = callbackRef.get();
            if (callback != null) {
                callback.onResponse(call, response);
            }
        }

        @Override
        public void onFailure(ApiCall<T> call, Throwable t) {
            ApiCallback<T> callback = callbackRef.get();
            if (callback != null) {
                callback.onFailure(call, t);
            }
        }
    }
}
