package com.dp.matkaking;

import app.ui.ErrorLogger;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Handles API callback for Full Sangam Family bet submissions.
 */
class SubmitCallback implements ApiService.ApiCallback {

    private final FullSangamFamilyActivity activity;

    public SubmitCallback(FullSangamFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The API may call back off the main thread. All view and Toast work is posted to the UI
        // thread.
        activity.runOnUiThread(() -> handleResponse(response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showError(error));
    }

    private void handleResponse(JSONObject response) {
        ErrorLogger.logJsonResponse(response,
                ErrorLogger.logAndBegin("FullSangamFamily", "=== API SUCCESS RESPONSE ===", "Full response: "),
                "FullSangamFamily");
        try {
            // Check for backend error
            if (response.has("error")) {
                String error = response.getString("error");
                Log.e("FullSangamFamily", "Backend error: " + error);
                FullSangamFamilyActivity.clearSubmitting(activity);
                FullSangamFamilyActivity.getLoadingHelper(activity).hide();
                Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
                return;
            }

            if (response.has("success")) {
                boolean success = response.getBoolean("success");
                // On success, the submitting flag is left set. The finally block then keeps the
                // submit button disabled while the overlay navigates away.
                if (success) {
                    Log.d("FullSangamFamily", "Bet placed successfully - showing success GIF");
                    FullSangamFamilyActivity.getLoadingHelper(activity).hide();
                    FullSangamFamilyActivity.getSuccessHelper(activity).showSuccessAndNavigate("Bets placed successfully!");
                } else {
                    String message = response.optString("message", "Unknown error occurred");
                    Log.e("FullSangamFamily", "API returned success=false: " + message);
                    FullSangamFamilyActivity.getLoadingHelper(activity).hide();
                    FullSangamFamilyActivity.clearSubmitting(activity);
                    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e("FullSangamFamily", "Unexpected response format: " + response.toString());
                FullSangamFamilyActivity.getLoadingHelper(activity).hide();
                FullSangamFamilyActivity.clearSubmitting(activity);
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("FullSangamFamily", "Error parsing API response: " + e.getMessage());
            FullSangamFamilyActivity.getLoadingHelper(activity).hide();
            FullSangamFamilyActivity.clearSubmitting(activity);
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            // Re-enable the button unless the submission is still marked as in progress
            if (!FullSangamFamilyActivity.isSubmitting(activity)) {
                FullSangamFamilyActivity.getSubmitButton(activity).setEnabled(true);
                FullSangamFamilyActivity.getSubmitButton(activity).setText("Submit Bids");
            }
        }
    }

    private void showError(String error) {
        ErrorLogger.logError("FullSangamFamily", "=== API ERROR ===", "Error: ", error, "FullSangamFamily");
        // A transport error always re-enables submission. The bid list is left unchanged, so the
        // same bids can be retried.
        FullSangamFamilyActivity.clearSubmitting(activity);
        FullSangamFamilyActivity.getLoadingHelper(activity).hide();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        FullSangamFamilyActivity.getSubmitButton(activity).setEnabled(true);
        FullSangamFamilyActivity.getSubmitButton(activity).setText("Submit Bids");
    }
}
