/*
 * Shows a full-screen success message with an animated image over an activity's content, then
 * hides it after a delay. The constructor inflates the overlay, adds it to the activity's content
 * root and hides it, so the activity's content must already be set. The overlayVisible flag blocks
 * a second show while one is up and turns repeated hides into no-ops. Delayed hides and navigation
 * steps run on a main-looper Handler that releaseOverlay clears.
 */
package com.dp.matkaking;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class SuccessOverlay {

    public Activity activity;
    public View overlayView;
    public ImageView gifView;
    public TextView messageView;
    public boolean overlayVisible = false;
    public final Handler mainHandler;

    public SuccessOverlay(Activity activity) {
        this.activity = activity;
        this.mainHandler = new Handler(Looper.getMainLooper());
        inflateOverlay();
    }

    private void inflateOverlay() {
        overlayView = activity.getLayoutInflater().inflate(R.layout.success_overlay, null);
        gifView = overlayView.findViewById(R.id.success_gif);
        messageView = overlayView.findViewById(R.id.success_text);

        ViewGroup rootView = activity.findViewById(android.R.id.content);
        rootView.addView(overlayView);

        overlayView.setVisibility(View.GONE);
    }

    public void showBidSubmittedMessage() {
        showOnUiThread("Bid Submitted Successfully!");
    }

    public void showOnUiThread(String message) {
        if (overlayVisible) return;
        activity.runOnUiThread(() -> displayOverlay(message));
    }

    private void displayOverlay(String message) {
        messageView.setText(message);
        Glide.with(activity).load(R.drawable.success_gif).into(gifView);

        overlayView.setBackgroundColor(Color.parseColor("#E0000000"));
        overlayView.setVisibility(View.VISIBLE);
        overlayVisible = true;

        // The hide is posted 3000 ms after display. It checks the flag again, so if the overlay
        // was hidden earlier this call does nothing.
        mainHandler.postDelayed(this::hideIfShown, 3000);
    }

    private void hideIfShown() {
        hideOnUiThread();
    }

    public void hideOnUiThread() {
        if (!overlayVisible) return;
        activity.runOnUiThread(() -> {
            overlayView.setVisibility(View.GONE);
            overlayVisible = false;
        });
    }

    public void showSuccessAndNavigate(String message) {
        showOnUiThread(message);

        try {
            // refreshBalance is handed finishActivity to run. Any exception from it is swallowed,
            // so the 2500 ms step below is still scheduled.
            WalletHeaderHelper.refreshBalance(activity, this::finishActivity);
        } catch (Exception e) {
            // ignore
        }

        mainHandler.postDelayed(SuccessOverlay.this::openNextScreen, 2500);
    }

    private void openNextScreen() {
        WalletHeaderHelper.setupWalletHeader(activity);
    }

    private void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    /**
     * Cancels every pending post, detaches the view and drops the activity reference. Show and
     * hide calls must not follow it.
     */
    public void releaseOverlay() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        overlayView = null;
        activity = null;
    }
}
