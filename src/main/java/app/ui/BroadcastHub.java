/*
 * Wraps LocalBroadcastManager so broadcasts stay inside the app process. registerReceiver takes
 * the filter first and swaps the order for the manager. getInstance builds a new wrapper on each
 * call, but all wrappers share the manager's per-process instance.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** The app-local broadcast bus (LocalBroadcastManager, the one LudoFcmService sends on), filter first. */
public final class BroadcastHub {
    private final LocalBroadcastManager manager;

    private BroadcastHub(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static BroadcastHub getInstance(Context context) {
        return new BroadcastHub(LocalBroadcastManager.getInstance(context));
    }

    public void registerReceiver(IntentFilter filter, BroadcastReceiver receiver) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Removes the receiver from every filter it was registered under.
        manager.unregisterReceiver(receiver);
    }
}
