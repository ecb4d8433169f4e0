/*
 * Handles the reply to the bet-placement request that SingleAnkActivity starts. onSuccess and
 * onError log the payload, then hand it to a runnable posted with runOnUiThread, so Toasts and
 * button changes happen on the UI thread. The static deliver methods give outside code access to
 * the private handlers. Every failure path clears the activity's submitting flag, hides the
 * loading view and restores the submit button. A response with success true instead hides the
 * loader and shows the success overlay.
 */
package com.dp.matkaking;

import app.ui.ErrorLogger;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class BidCallback implements ApiService.ApiCallback {
    /**
     * Activity whose submitting flag, loading helper and submit button are reset through its
     * static accessors.
     */
    public final SingleAnkActivity activity;

    public BidCallback(SingleAnkActivity this$0) {
        this.activity = this$0;
    }

    // Entry points used by the UI-thread runnable
    public static void deliverError(BidCallback callback, String error) {
        callback.showError(error);
    }

    public static void deliverResponse(BidCallback callback, JSONObject result) {
        callback.showResponse(result);
    }

    @Override
    public void onSuccess(final JSONObject result) {
        ErrorLogger.logJson(result, ErrorLogger.logAndBuild("DigitDisplay", "=== API SUCCESS RESPONSE ===", "Full response: "), "DigitDisplay");
        // runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
        // queues it there.
        ApiSingleArgRunnable apiSingleArgRunnable = new ApiSingleArgRunnable(this, result, 23);
        this.activity.runOnUiThread(apiSingleArgRunnable);
    }

    private void showResponse(JSONObject result) {
        try {
            // The error key is checked before success, so a body holding both an error key and
            // success true still takes this failure path.
            if (result.has("error")) {
                String errorMessage = result.optString("error", "Unknown error occurred");
                Log.e("DigitDisplay", "Backend error: " + errorMessage);
                SingleAnkActivity.resetSubmitting(this.activity);
                SingleAnkActivity.getLoadingHelper(this.activity).hide();
                Toast.makeText(this.activity, "Error: " + errorMessage, 1).show();
                SingleAnkActivity.getSubmitButton(this.activity).setEnabled(true);
                SingleAnkActivity.getSubmitButton(this.activity).setText("Submit");
                return;
            }
            // A missing success key counts as false, so a body with neither error nor success ends
            // in the failure branch. The message default is used only when the key is absent. The
            // status is only logged.
            boolean success = result.optBoolean("success", false);
            String message = result.optString("message", "Bids submitted successfully!");
            int statusCode = result.optInt("status", 0);
            Log.d("DigitDisplay", "Response success: " + success);
            Log.d("DigitDisplay", "Response message: " + message);
            Log.d("DigitDisplay", "Response status: " + statusCode);
            if (success) {
                Log.d("DigitDisplay", "Bet submission successful - showing success GIF");
                SingleAnkActivity.getLoadingHelper(this.activity).hide();
                // The submitting flag and disabled button are left as performFinalSubmission set
                // them, so no second submission can start from this screen.
                SingleAnkActivity.getSuccessHelper(this.activity).showSuccessAndNavigate(message);
            } else {
                Log.e("DigitDisplay", "Bet submission failed - success=false");
                SingleAnkActivity.resetSubmitting(this.activity);
                SingleAnkActivity.getLoadingHelper(this.activity).hide();
                Toast.makeText(this.activity, "Error: " + message, 1).show();
                SingleAnkActivity.getSubmitButton(this.activity).setEnabled(true);
                SingleAnkActivity.getSubmitButton(this.activity).setText("Submit");
            }
        } catch (Exception e) {
            Log.e("DigitDisplay", "Exception in onSuccess: " + e.getMessage(), e);
            SingleAnkActivity.resetSubmitting(this.activity);
            SingleAnkActivity.getLoadingHelper(this.activity).hide();
            Toast.makeText(this.activity, "Error processing response", 0).show();
            SingleAnkActivity.getSubmitButton(this.activity).setEnabled(true);
            SingleAnkActivity.getSubmitButton(this.activity).setText("Submit");
        }
    }

    @Override
    public void onError(final String error) {
        ErrorLogger.logMessages("DigitDisplay", "=== API ERROR RESPONSE ===", "Error message: ", error, "DigitDisplay");
        ApiSingleArgRunnable apiSingleArgRunnable = new ApiSingleArgRunnable(this, error, 24);
        this.activity.runOnUiThread(apiSingleArgRunnable);
    }

    private void showError(String error) {
        // Clearing the flag first lets a later confirm reach performFinalSubmission again.
        SingleAnkActivity.resetSubmitting(this.activity);
        SingleAnkActivity.getLoadingHelper(this.activity).hide();
        Toast.makeText(this.activity, "Error: " + error, 1).show();
        SingleAnkActivity.getSubmitButton(this.activity).setEnabled(true);
        SingleAnkActivity.getSubmitButton(this.activity).setText("Submit");
    }
}
