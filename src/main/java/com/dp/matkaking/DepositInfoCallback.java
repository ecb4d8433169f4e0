/*
 * Fetches deposit settings: a success is handed to the UI thread, parseDepositInfo applies it
 * through DepositActivity.applyDepositInfo, and errors are only logged.
 */
package com.dp.matkaking;

import app.ui.LogHelper;

import android.util.Log;

import org.json.JSONObject;

class DepositInfoCallback implements ApiService.ApiCallback {
    private final DepositActivity activity;
    
    public DepositInfoCallback(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        activity.runOnUiThread(new ApiCallbackRunnable(this, json, 14));
    }

    @Override
    public void onError(String error) {
        LogHelper.logApiError("Deposit info API error: ", error, "DepositActivity");
    }

    void parseDepositInfo(JSONObject json) {
        try {
            // Any exception from applying the response is caught and logged, so a malformed
            // response leaves the screen unchanged.
            DepositActivity.applyDepositInfo(activity, json);
        } catch (Exception e) {
            Log.e("DepositActivity", "Error parsing deposit info response", e);
        }
    }
}
