/*
 * Runnable that carries an activity and a wallet text view and, when run, hands both to one of two
 * static MainStarlineActivity methods, picked by the mode fixed at construction.
 */
package app.ui;

import android.widget.TextView;

import com.dp.matkaking.MainStarlineActivity;

public final class ActivityRunnable implements Runnable {
    public final MainStarlineActivity activity;
    public final TextView textView;

    public ActivityRunnable(MainStarlineActivity activity, TextView textView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.textView = textView;
    }

    public final int mode;

    @Override
    public final void run() {
        // Mode 0 calls postWalletUpdate; every other value, such as 1 or -1, falls through to
        // refreshWalletView.
        switch (mode) {
            case 0:
                MainStarlineActivity activity = this.activity;
                TextView walletText = this.textView;
                MainStarlineActivity.postWalletUpdate(activity, walletText);
                break;
            default:
                MainStarlineActivity activity2 = this.activity;
                TextView walletText2 = this.textView;
                MainStarlineActivity.refreshWalletView(activity2, walletText2);
                break;
        }
    }
}
