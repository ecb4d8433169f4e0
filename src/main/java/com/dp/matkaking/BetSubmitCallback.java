/*
 * Turns the result of a bet-placement request into screen updates on the SpDpTpActivity that
 * started it. Both callback methods repost their work through runOnUiThread. The handlers reach
 * the activity's loading overlay, success overlay, submit button and submitting flag only through
 * its static accessors. The submitting flag decides the end state: every failure path clears it
 * and restores the submit button, while a true "success" leaves it set.
 */
package com.dp.matkaking;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class BetSubmitCallback implements ApiService.ApiCallback {
    public final SpDpTpActivity owner;

    public BetSubmitCallback(SpDpTpActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Posting to the UI thread lets the handlers touch views and show toasts whichever thread
        // the API layer calls back on.
        owner.runOnUiThread(() -> handleResponse(response));
    }

    @Override
    public void onError(String errorMessage) {
        owner.runOnUiThread(() -> handleError(errorMessage));
    }

    private void handleResponse(JSONObject response) {
        SpDpTpActivity activity = owner;
        Log.d("SpDpTp", "=== API SUCCESS RESPONSE ===");
        Log.d("SpDpTp", "Full response: " + response.toString());
        try {
            // The "error" key is checked first, so it wins even when the body also carries
            // "success". A "success" value that is not a boolean makes getBoolean throw and lands
            // in the catch below.
            if (response.has("error")) {
                String errorMsg = response.getString("error");
                Log.e("SpDpTp", "Backend error: " + errorMsg);
                SpDpTpActivity.clearSubmitting(activity);
                SpDpTpActivity.getLoadingHelper(activity).hide();
                Toast.makeText(activity, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
            } else if (response.has("success")) {
                if (response.getBoolean("success")) {
                    Log.d("SpDpTp", "Bet placed successfully - showing success GIF");
                    SpDpTpActivity.getLoadingHelper(activity).hide();
                    // The submitting flag stays set on this path, so the finally block leaves the
                    // button disabled and labelled "Submitting..." while the success overlay takes
                    // over.
                    SpDpTpActivity.getSuccessHelper(activity).showSuccessAndNavigate("Bets placed successfully!");
                } else {
                    String message = response.optString("message", "Unknown error occurred");
                    Log.e("SpDpTp", "API returned success=false: " + message);
                    SpDpTpActivity.getLoadingHelper(activity).hide();
                    SpDpTpActivity.clearSubmitting(activity);
                    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e("SpDpTp", "Unexpected response format: " + response.toString());
                SpDpTpActivity.getLoadingHelper(activity).hide();
                SpDpTpActivity.clearSubmitting(activity);
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("SpDpTp", "Error parsing API response: " + e.getMessage());
            SpDpTpActivity.getLoadingHelper(activity).hide();
            SpDpTpActivity.clearSubmitting(activity);
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            // Runs after every branch, including a parse failure. The button comes back only if a
            // branch above cleared the flag, which every branch except a true "success" does.
            if (!SpDpTpActivity.isSubmitting(activity)) {
                SpDpTpActivity.getSubmitButton(activity).setEnabled(true);
                SpDpTpActivity.getSubmitButton(activity).setText("Submit Bids");
            }
        }
    }

    private void handleError(String errorMessage) {
        SpDpTpActivity activity = owner;
        Log.e("SpDpTp", "=== API ERROR ===");
        Log.e("SpDpTp", "Error: " + errorMessage);
        // A reported error always ends the attempt: the flag is cleared and the button restored
        // without condition, so the user can submit again.
        SpDpTpActivity.clearSubmitting(activity);
        SpDpTpActivity.getLoadingHelper(activity).hide();
        Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
        SpDpTpActivity.getSubmitButton(activity).setEnabled(true);
        SpDpTpActivity.getSubmitButton(activity).setText("Submit Bids");
    }
}
