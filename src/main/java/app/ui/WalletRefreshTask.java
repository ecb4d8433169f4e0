package app.ui;

import android.app.Activity;
import android.widget.TextView;

import com.dp.matkaking.WalletHeaderHelper;

/** Shows the cached wallet balance in a header view, on the activity's UI thread. */
public final class WalletRefreshTask implements Runnable {
    private final Activity activity;
    private final TextView view;

    public WalletRefreshTask(Activity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Same task with the arguments swapped; both orders build an identical task.
     */
    public WalletRefreshTask(TextView view, Activity activity) {
        this(activity, view);
    }

    @Override
    public void run() {
        // run may be called on any thread; the text view is touched only on the UI thread.
        activity.runOnUiThread(() -> WalletHeaderHelper.updateWalletText(view, activity));
    }
}
