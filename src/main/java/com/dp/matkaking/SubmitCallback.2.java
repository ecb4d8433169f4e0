package com.dp.matkaking;

import app.ui.ErrorLogger;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Delivers placeBet results to the UI thread and sets the activity's submit state. After every
 * non-success outcome, isSubmitting must be cleared so the user can try again.
 */
class SubmitCallback implements ApiService.ApiCallback {
    private final TriplePanaActivity activity;

    public SubmitCallback(TriplePanaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        // The callback may arrive off the main thread, and views and Toasts must be touched on the
        // UI thread.
        activity.runOnUiThread(() -> showError(error));
    }

    private void showError(String error) {
        ErrorLogger.logErrorDetails("TriplePana", "=== API ERROR ===", "Error: ", error, "TriplePana");
        activity.isSubmitting = false; // Reset flag on error
        activity.loadingHelper.hide();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        
        // Re-enable submit button
        activity.submitButton.setEnabled(true);
        activity.submitButton.setText("Submit Bids");
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleSuccessResponse(response));
    }

    private void handleSuccessResponse(JSONObject response) {
        ErrorLogger.logResponse(response, ErrorLogger.buildLogLine("TriplePana", "=== API SUCCESS RESPONSE ===", "Full response: "), "TriplePana");
        
        try {
            // Check if backend returned an error
            if (response.has("error")) {
                String backendError = response.getString("error");
                Log.e("TriplePana", "Backend error: " + backendError);
                activity.isSubmitting = false; // Reset flag on backend error
                activity.loadingHelper.hide();
                Toast.makeText(activity, "Error: " + backendError, Toast.LENGTH_LONG).show();
                return;
            }
            
            // Check for success response
            if (response.has("success")) {
                boolean success = response.getBoolean("success");
                if (success) {
                    Log.d("TriplePana", "Bet placed successfully - showing success GIF");
                    activity.loadingHelper.hide();
                    // isSubmitting stays true on success, so the finally block leaves the button
                    // disabled and no second submission can start while the overlay navigates
                    // away.
                    activity.successHelper.showSuccessAndNavigate("Bets placed successfully!");
                } else {
                    // A response with success=false shows the server's message when there is one,
                    // and a generic fallback otherwise.
                    String message = response.optString("message", "Unknown error occurred");
                    Log.e("TriplePana", "API returned success=false: " + message);
                    activity.loadingHelper.hide();
                    activity.isSubmitting = false; // Reset flag on API failure
                    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                }
            } else {
                // Unexpected response format
                Log.e("TriplePana", "Unexpected response format: " + response.toString());
                activity.loadingHelper.hide();
                activity.isSubmitting = false; // Reset flag on unexpected response
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("TriplePana", "Error parsing API response: " + e.getMessage());
            activity.loadingHelper.hide();
            activity.isSubmitting = false; // Reset flag on parsing error
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            // Re-enable submit button only if not submitting (success case keeps it disabled)
            if (!activity.isSubmitting) {
                activity.submitButton.setEnabled(true);
                activity.submitButton.setText("Submit Bids");
            }
        }
    }
}
