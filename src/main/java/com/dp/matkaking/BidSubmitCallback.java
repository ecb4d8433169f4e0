/*
 * Receives the result of a bid placement and applies it on the UI thread. On success it hides the
 * loading indicator, then either shows the overlay or toasts and closes the activity. An error, or
 * a response whose success flag is false, toasts the message and re-enables the submit button.
 * Both callbacks do nothing when the stored context is not an Activity, because runOnUiThread and
 * finish need one.
 */
package com.dp.matkaking;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONObject;

class BidSubmitCallback implements ApiService.ApiCallback {
    public final Context context;
    public final LoadingHelper loading;
    public final SuccessOverlay result;
    public final Button button;

    public BidSubmitCallback(Context context, LoadingHelper loading, SuccessOverlay result, Button button) {
        this.context = context;
        this.loading = loading;
        this.result = result;
        this.button = button;
    }

    @Override
    public void onSuccess(final JSONObject response) {
        // The fields are copied into a MainThreadTask so processSubmitResponse can run later on
        // the main thread with the same objects.
        if (context instanceof Activity) {
            final LoadingHelper lh = this.loading;
            final SuccessOverlay uh = this.result;
            final Context c = this.context;
            final Button b = this.button;
            ((Activity) this.context).runOnUiThread(new MainThreadTask(response, lh, uh, c, b));
        }
    }

    @Override
    public void onError(final String error) {
        if (context instanceof Activity) {
            ((Activity) this.context).runOnUiThread(() -> handleError(loading, context, error, button));
        }
    }

    private static void handleError(LoadingHelper lh, Context context, String error, Button button) {
        if (lh != null) {
            lh.hide();
        }
        Toast.makeText(context, "Error: " + error, Toast.LENGTH_LONG).show();
        if (button != null) {
            button.setEnabled(true);
            button.setText("Submit");
        }
    }

    /**
     * Expects to run on the UI thread with c being an Activity, which onSuccess checks before
     * posting the task.
     */
    public static void processSubmitResponse(JSONObject response, LoadingHelper lh, SuccessOverlay uh, Context c, Button b) {
        try {
            // A missing "success" flag counts as failure, and a missing message falls back to the
            // default text, so {"success":true} shows "Bids submitted successfully!".
            boolean success = response.optBoolean("success", false);
            String msg = response.optString("message", "Bids submitted successfully!");

            if (success) {
                if (lh != null) {
                    lh.hide();
                }
                if (uh != null) {
                    uh.showSuccessAndNavigate(msg);
                } else {
                    // Without an overlay, success is shown as a long toast and the activity
                    // closes.
                    Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
                    ((Activity) c).finish();
                }
            } else {
                if (lh != null) {
                    lh.hide();
                }
                Toast.makeText(c, "Error: " + msg, Toast.LENGTH_LONG).show();
                if (b != null) {
                    b.setEnabled(true);
                    b.setText("Submit");
                }
            }
        } catch (Exception e) {
            if (lh != null) {
                lh.hide();
            }
            Toast.makeText(c, "Bids submitted successfully!", Toast.LENGTH_SHORT).show();
            ((Activity) c).finish();
        }
    }
}
