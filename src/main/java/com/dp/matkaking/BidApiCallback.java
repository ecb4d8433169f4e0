/*
 * Turns the outcome of the bid request started by CrossingActivity.performSubmitBids into changes
 * on that activity's screen. onSuccess and onError move to the UI thread, where handleResponse or
 * showError hide the loading indicator. Unless the bid succeeded, they also clear the activity's
 * submitting flag, restore the SUBMIT button and show a long error toast. All state lives on the
 * activity and is reached through its static accessors.
 */
package com.dp.matkaking;

import android.widget.Toast;

import org.json.JSONObject;

/**
 * Callback class for API responses
 */
class BidApiCallback implements ApiService.ApiCallback {
    public final CrossingActivity owner;

    public BidApiCallback(CrossingActivity owner) {
        this.owner = owner;
    }

    /**
     * Both results are posted to the UI thread because they touch views and show toasts.
     */
    // Entry points used by the UI-thread runnable
    public void dispatchSuccess(JSONObject response) {
        handleResponse(response);
    }

    public void dispatchError(String error) {
        showError(error);
    }

    @Override
    public void onSuccess(final JSONObject response) {
        owner.runOnUiThread(new Runnable() {
            public void run() {
                handleResponse(response);
            }

        });
    }

    @Override
    public void onError(final String error) {
        owner.runOnUiThread(new Runnable() {
            public void run() {
                showError(error);
            }

        });
    }

    /**
     * An "error" key counts as failure before anything else is read, and a missing "success"
     * counts as false. Only a true "success" hands off to the success overlay, without re-enabling
     * the button.
     */
    private void handleResponse(JSONObject response) {
        CrossingActivity.getLoadingHelper(owner).hide();

        if (response.has("error")) {
            CrossingActivity.resetSubmitting(owner);
            CrossingActivity.getSubmitButton(owner).setEnabled(true);
            CrossingActivity.getSubmitButton(owner).setText("SUBMIT");
            String errorMsg = response.optString("error", "Unknown error");
            Toast.makeText(owner, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
            return;
        }

        boolean success = response.optBoolean("success", false);
        if (success) {
            String message = response.optString("message", "Bids placed successfully!");
            CrossingActivity.getSuccessHelper(owner).showSuccessAndNavigate(message);
        } else {
            CrossingActivity.resetSubmitting(owner);
            CrossingActivity.getSubmitButton(owner).setEnabled(true);
            CrossingActivity.getSubmitButton(owner).setText("SUBMIT");
            // With no "error" key the toast text comes from "message", so
            // {"success":false,"message":"Market closed"} shows "Error: Market closed".
            String errorMsg = response.optString("message", "Unknown error");
            Toast.makeText(owner, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    private void showError(String error) {
        CrossingActivity.resetSubmitting(owner);
        CrossingActivity.getLoadingHelper(owner).hide();
        CrossingActivity.getSubmitButton(owner).setEnabled(true);
        CrossingActivity.getSubmitButton(owner).setText("SUBMIT");
        Toast.makeText(owner, "Error: " + error, Toast.LENGTH_LONG).show();
    }

}
