/*
 * Receives the withdraw-info answer for WithdrawalActivity and moves both outcomes to the UI
 * thread through CallbackDispatchTask. handleSuccess applies the info, or, when success is not
 * true, shows the answer's msg the way handleError shows an error.
 */
package com.dp.matkaking;

import android.widget.Toast;

import org.json.JSONObject;

// Withdraw info (payout method, window, limits) for WithdrawalActivity
class WithdrawalCallback implements ApiService.ApiCallback {
    private final WithdrawalActivity activity;

    WithdrawalCallback(WithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new CallbackDispatchTask(this, response, 2));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(new CallbackDispatchTask(this, error, 1));
    }

    static void handleSuccess(WithdrawalCallback cb, JSONObject response) {
        // A missing success key counts as false, so such an answer is shown as an error with its
        // msg, which is empty if absent.
        if (response.optBoolean("success", false)) {
            cb.activity.applyInfo(response);
        } else {
            handleError(cb, response.optString("msg"));
        }
    }

    static void handleError(WithdrawalCallback cb, String error) {
        Toast.makeText(cb.activity, error, Toast.LENGTH_SHORT).show();
    }
}
