/*
 * Builds one dialog lazily on the first show and reuses it for every later show, updating only its
 * title, message line and cancelability. The message line is hidden on each show and reappears
 * only after setMessage or one of its aliases. hide dismisses the dialog without discarding it,
 * while release also drops it so that the next show builds a fresh one; the other alias methods
 * simply forward.
 */
package com.dp.matkaking;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A progress dialog that blocks the screen while a request runs: a title line and a second line. */
public class LoadingHelper {
    private final Activity activity;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;

    public LoadingHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(String title) {
        show(title, false);
    }

    public void show(String title, boolean cancelable) {
        // No dialog is built or shown for a finishing activity.
        if (activity.isFinishing()) return;
        if (dialog == null) {
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            // setPadding takes raw pixels, so this is 48 px, not dp.
            box.setPadding(48, 48, 48, 48);
            box.addView(new ProgressBar(activity));
            titleView = new TextView(activity);
            messageView = new TextView(activity);
            box.addView(titleView);
            box.addView(messageView);
            dialog = new Dialog(activity);
            dialog.setContentView(box);
        }
        titleView.setText(title);
        // Each new show starts without the previous message line.
        messageView.setVisibility(View.GONE);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void showLoading(String title, boolean cancelable) { show(title, cancelable); }

    public void setMessage(String message) {
        // Before the first show there is no view, so the message is dropped.
        if (messageView == null) return;
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setSubtitle(String message) { setMessage(message); }
    public void setLoadingMessage(String message) { setMessage(message); }
    public void updateMessage(String message) { setMessage(message); }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void hide() {
        if (isShowing()) dialog.dismiss();
    }

    public void hideLoading() { hide(); }

    public void release() {
        hide();
        dialog = null;
    }

    public void cleanup() { release(); }
    public void dispose() { release(); }
}
