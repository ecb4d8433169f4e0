/*
 * Turns the result of the bet request into UI changes on the betting screen. onSuccess and onError
 * log the payload and then move to the main thread, where handleResponse or showError does the
 * work. A response with an "error" key, a false or missing "success" flag, a thrown exception, or
 * a reported error all take the same recovery path: clear the activity's submitting flag, hide the
 * loading view, show a toast and restore the Submit button. Only a true "success" hides the
 * loading view and passes the server message to the success overlay. The static forward methods
 * call the same handlers directly, without any thread switch.
 */
package com.dp.matkaking;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class BetResponseCallback implements ApiService.ApiCallback {
    /**
     * All screen state is reached through this activity's static accessors, because its fields are
     * private.
     */
    private final SingleDigitBoxActivity activity;

    public BetResponseCallback(SingleDigitBoxActivity activity) {
        this.activity = activity;
    }

    // Entry points used by the UI-thread runnable
    public static void forwardResponse(BetResponseCallback callback, JSONObject response) {
        // Runs the handler on the caller's thread, so the caller must already be on the main
        // thread.
        callback.handleResponse(response);
    }

    public static void forwardError(BetResponseCallback callback, String error) {
        callback.showError(error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.d("SingleDigitBox", "=== API SUCCESS RESPONSE ===");
        Log.d("SingleDigitBox", "Full response: " + response);
        // runOnUiThread posts the work to the main thread, or runs it at once if already there.
        // The view and Toast calls in handleResponse need the main thread.
        activity.runOnUiThread(() -> handleResponse(response));
    }

    @Override
    public void onError(String error) {
        Log.d("SingleDigitBox", "=== API ERROR RESPONSE ===");
        Log.d("SingleDigitBox", "Error message: " + error);
        activity.runOnUiThread(() -> showError(error));
    }

    private void showError(String error) {
        SingleDigitBoxActivity activity = this.activity;
        // The flag is cleared before the button is re-enabled, so a new tap reaches
        // performFinalSubmission and is not dropped by its guard.
        SingleDigitBoxActivity.resetSubmitting(activity);
        SingleDigitBoxActivity.getLoadingHelper(activity).hideLoading();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        SingleDigitBoxActivity.getSubmitButton(activity).setEnabled(true);
        SingleDigitBoxActivity.getSubmitButton(activity).setAlpha(1.0f);
        SingleDigitBoxActivity.getSubmitButton(activity).setText("Submit");
    }

    private void handleResponse(JSONObject response) {
        SingleDigitBoxActivity activity = this.activity;
        try {
            // An "error" key takes precedence: a body that has both "error" and "success":true is
            // still treated as a failure.
            if (response.has("error")) {
                String errorMsg = response.optString("error", "Unknown error occurred");
                Log.e("SingleDigitBox", "Backend error: " + errorMsg);

                SingleDigitBoxActivity.resetSubmitting(activity);
                SingleDigitBoxActivity.getLoadingHelper(activity).hideLoading();
                Toast.makeText(activity, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
                SingleDigitBoxActivity.getSubmitButton(activity).setEnabled(true);
                SingleDigitBoxActivity.getSubmitButton(activity).setAlpha(1.0f);
                SingleDigitBoxActivity.getSubmitButton(activity).setText("Submit");
            } else {
                // A missing "success" counts as false. In that case the default message, which
                // reads as a success text, is what appears in the error toast.
                boolean success = response.optBoolean("success", false);
                String message = response.optString("message", "Bids submitted successfully!");
                int status = response.optInt("status", 0);

                Log.d("SingleDigitBox", "Response success: " + success);
                Log.d("SingleDigitBox", "Response message: " + message);
                Log.d("SingleDigitBox", "Response status: " + status);

                if (success) {
                    Log.d("SingleDigitBox", "Bet submission successful - showing success GIF");
                    SingleDigitBoxActivity.getLoadingHelper(activity).hideLoading();
                    // The submitting flag is not cleared on this path, so further submissions stay
                    // blocked while the overlay shows.
                    SingleDigitBoxActivity.getSuccessHelper(activity).showSuccessAndNavigate(message);
                } else {
                    Log.e("SingleDigitBox", "Bet submission failed - success=false");

                    SingleDigitBoxActivity.resetSubmitting(activity);
                    SingleDigitBoxActivity.getLoadingHelper(activity).hideLoading();
                    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                    SingleDigitBoxActivity.getSubmitButton(activity).setEnabled(true);
                    SingleDigitBoxActivity.getSubmitButton(activity).setAlpha(1.0f);
                    SingleDigitBoxActivity.getSubmitButton(activity).setText("Submit");
                }
            }
        } catch (Exception e) {
            // Any runtime exception from reading the JSON or from the UI calls above ends here,
            // with the same recovery and a generic short toast.
            Log.e("SingleDigitBox", "Exception in onSuccess: " + e.getMessage(), e);

            SingleDigitBoxActivity.resetSubmitting(activity);
            SingleDigitBoxActivity.getLoadingHelper(activity).hideLoading();
            Toast.makeText(activity, "Error processing response", Toast.LENGTH_SHORT).show();
            SingleDigitBoxActivity.getSubmitButton(activity).setEnabled(true);
            SingleDigitBoxActivity.getSubmitButton(activity).setAlpha(1.0f);
            SingleDigitBoxActivity.getSubmitButton(activity).setText("Submit");
        }
    }

}
