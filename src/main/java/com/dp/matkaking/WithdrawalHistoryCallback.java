/*
 * Receives the withdrawal history API result and hands it to the activity's UI thread: onSuccess
 * and onError wrap this callback, the payload and a code (3 or 4) in a CallbackDispatchTask passed
 * to runOnUiThread. handleResponse and showError do the UI work on the activity, and both hide its
 * loading helper when done.
 */
package com.dp.matkaking;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

// Withdrawal history API callbacks
class WithdrawalHistoryCallback implements com.dp.matkaking.ApiService.ApiCallback {
    private final com.dp.matkaking.WithdrawalHistoryActivity activity;

    WithdrawalHistoryCallback(com.dp.matkaking.WithdrawalHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new com.dp.matkaking.CallbackDispatchTask(this, response, 3));
    }

    void handleResponse(JSONObject response) {
        // Any exception from parsing, not only JSONException, shows a toast and empties the list.
        // The finally block hides the loading indicator on both paths.
        try {
            activity.parseWithdrawalHistoryResponse(response);
        } catch (Exception e) {
            Log.e("WithdrawalHistory", "Error parsing withdrawal history response", e);
            Toast.makeText(activity, "Error loading withdrawal history", Toast.LENGTH_SHORT).show();
            activity.updateUIWithEmptyList();
        } finally {
            if (activity.loadingHelper != null) {
                activity.loadingHelper.hide();
            }
        }
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(new com.dp.matkaking.CallbackDispatchTask(this, error, 4));
    }

    void showError(String error) {
        Log.e("WithdrawalHistory", "Withdrawal history API error: " + error);
        // The raw error text is appended to a fixed prefix, so an empty error still gives a
        // readable message.
        String errorMessage = "Failed to load withdrawal history: " + error;
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        activity.updateUIWithEmptyList();
        if (activity.loadingHelper != null) {
            activity.loadingHelper.hide();
        }
    }
}
