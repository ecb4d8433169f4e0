/*
 * Receives the result of a placeBet call and turns it into UI changes for whichever screen built
 * it, the Full Sangam Family activity or the Triple Pana activity. Exactly one of the two activity
 * fields is non-null, chosen by the constructor used, and every entry point branches on
 * tripleActivity. onSuccess and onError move the work onto the UI thread. A handler then hides the
 * loader and shows either the success overlay or a toast, and on failure it clears the submitting
 * flag so the submit button can be enabled again.
 */
package com.dp.matkaking;

import app.ui.ErrorLogger;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Handles API callback for Full Sangam Family and Triple Pana bet submissions: the constructor used
 * picks the screen. Delivers placeBet results to the UI thread and sets the activity's submit
 * state. After every non-success outcome, isSubmitting must be cleared so the user can try again.
 */
class SubmitCallback implements ApiService.ApiCallback {

    private final FullSangamFamilyActivity activity;
    private final TriplePanaActivity tripleActivity;

    public SubmitCallback(FullSangamFamilyActivity activity) {
        this.activity = activity;
        this.tripleActivity = null;
    }

    public SubmitCallback(TriplePanaActivity activity) {
        this.activity = null;
        this.tripleActivity = activity;
    }

    // Entry points used by the UI-thread runnable
    public static void deliverSuccess(SubmitCallback callback, JSONObject response) {
        // These static entry points run the same handlers as the UI-thread paths, chosen by which
        // activity field is set.
        if (callback.tripleActivity != null) callback.handleSuccessResponse(response);
        else callback.handleResponse(response);
    }

    public static void deliverError(SubmitCallback callback, String error) {
        if (callback.tripleActivity != null) callback.showTripleError(error);
        else callback.showError(error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (tripleActivity != null) {
            // The Triple Pana path posts an ActivityCallbackRunnable2 carrying this callback and
            // the response instead of a lambda.
            tripleActivity.runOnUiThread(new ActivityCallbackRunnable2(6, this, response));
            return;
        }
        // Posting to the UI thread lets the handlers change views and show toasts.
        activity.runOnUiThread(() -> handleResponse(response));
    }

    @Override
    public void onError(String error) {
        if (tripleActivity != null) {
            tripleActivity.runOnUiThread(new ActivityCallbackRunnable2(7, this, error));
            return;
        }
        activity.runOnUiThread(() -> showError(error));
    }

    private void handleResponse(JSONObject response) {
        // The whole response is logged before any branch, error responses included.
        ErrorLogger.logJsonResponse(response,
                ErrorLogger.logAndBegin("FullSangamFamily", "=== API SUCCESS RESPONSE ===", "Full response: "),
                "FullSangamFamily");
        try {
            // Check for backend error
            if (response.has("error")) {
                // An "error" key takes priority over any "success" key in the same response. The
                // early return still runs the finally block, which enables the button again
                // because the flag was just cleared.
                String error = response.getString("error");
                Log.e("FullSangamFamily", "Backend error: " + error);
                FullSangamFamilyActivity.clearSubmitting(activity);
                FullSangamFamilyActivity.getLoadingHelper(activity).hide();
                Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
                return;
            }

            if (response.has("success")) {
                // getBoolean throws JSONException when the value is neither a boolean nor the
                // string "true" or "false". That lands in the catch below and is shown as a parse
                // error.
                boolean success = response.getBoolean("success");
                if (success) {
                    Log.d("FullSangamFamily", "Bet placed successfully - showing success GIF");
                    // Success leaves isSubmitting set, so the finally block keeps the button
                    // disabled while the overlay shows and navigates.
                    FullSangamFamilyActivity.getLoadingHelper(activity).hide();
                    FullSangamFamilyActivity.getSuccessHelper(activity).showSuccessAndNavigate("Bets placed successfully!");
                } else {
                    // A missing message falls back to a fixed text.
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
        // Errors on this path always clear the flag and enable the button directly, with no check
        // in a finally block.
        FullSangamFamilyActivity.clearSubmitting(activity);
        FullSangamFamilyActivity.getLoadingHelper(activity).hide();
        Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
        FullSangamFamilyActivity.getSubmitButton(activity).setEnabled(true);
        FullSangamFamilyActivity.getSubmitButton(activity).setText("Submit Bids");
    }

    private void showTripleError(String error) {
        ErrorLogger.logErrorDetails("TriplePana", "=== API ERROR ===", "Error: ", error, "TriplePana");
        // The Triple Pana handlers write that activity's fields directly instead of going through
        // static accessors.
        tripleActivity.isSubmitting = false; // Reset flag on error
        tripleActivity.loadingHelper.hide();
        Toast.makeText(tripleActivity, "Error: " + error, Toast.LENGTH_LONG).show();
        
        // Re-enable submit button
        tripleActivity.submitButton.setEnabled(true);
        tripleActivity.submitButton.setText("Submit Bids");
    }

    private void handleSuccessResponse(JSONObject response) {
        ErrorLogger.logResponse(response, ErrorLogger.buildLogLine("TriplePana", "=== API SUCCESS RESPONSE ===", "Full response: "), "TriplePana");
        
        try {
            // Check if backend returned an error
            if (response.has("error")) {
                // Uses the same order as handleResponse: the error key first, then the success
                // flag, then the unexpected-format fallback, with the finally block deciding
                // whether the button comes back.
                String backendError = response.getString("error");
                Log.e("TriplePana", "Backend error: " + backendError);
                tripleActivity.isSubmitting = false; // Reset flag on backend error
                tripleActivity.loadingHelper.hide();
                Toast.makeText(tripleActivity, "Error: " + backendError, Toast.LENGTH_LONG).show();
                return;
            }
            
            // Check for success response
            if (response.has("success")) {
                boolean success = response.getBoolean("success");
                if (success) {
                    Log.d("TriplePana", "Bet placed successfully - showing success GIF");
                    tripleActivity.loadingHelper.hide();
                    tripleActivity.successHelper.showSuccessAndNavigate("Bets placed successfully!");
                } else {
                    String message = response.optString("message", "Unknown error occurred");
                    Log.e("TriplePana", "API returned success=false: " + message);
                    tripleActivity.loadingHelper.hide();
                    tripleActivity.isSubmitting = false; // Reset flag on API failure
                    Toast.makeText(tripleActivity, "Error: " + message, Toast.LENGTH_LONG).show();
                }
            } else {
                // Unexpected response format
                Log.e("TriplePana", "Unexpected response format: " + response.toString());
                tripleActivity.loadingHelper.hide();
                tripleActivity.isSubmitting = false; // Reset flag on unexpected response
                Toast.makeText(tripleActivity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("TriplePana", "Error parsing API response: " + e.getMessage());
            tripleActivity.loadingHelper.hide();
            tripleActivity.isSubmitting = false; // Reset flag on parsing error
            Toast.makeText(tripleActivity, "Error parsing server response", Toast.LENGTH_LONG).show();
        } finally {
            // Re-enable submit button only if not submitting (success case keeps it disabled)
            if (!tripleActivity.isSubmitting) {
                tripleActivity.submitButton.setEnabled(true);
                tripleActivity.submitButton.setText("Submit Bids");
            }
        }
    }
}
