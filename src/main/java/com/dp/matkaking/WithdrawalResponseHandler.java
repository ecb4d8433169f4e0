/*
 * Carries a withdrawal request's answer back to WithdrawalActivity. A success answer is handled on
 * the UI thread: its msg is toasted, whether the server took the request is recorded, and
 * requestDone gets that flag. A failed call toasts the error and posts a ViewActionRunnable.
 */
package com.dp.matkaking;

import android.widget.Toast;

import org.json.JSONObject;

// Answer to a withdrawal request: the server's message, then the screen is released
class WithdrawalResponseHandler implements ApiService.ApiCallback {
    private final WithdrawalActivity activity;
    /**
     * Stays false unless a success answer sets it, so an answer not marked success reaches
     * requestDone as not taken.
     */
    private boolean taken;

    WithdrawalResponseHandler(WithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new CallbackDispatchTask(this, response, 0));
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
        activity.runOnUiThread(new ViewActionRunnable(this, -1));
    }

    static void handleSuccess(WithdrawalResponseHandler handler, JSONObject response) {
        handler.taken = response.optBoolean("success", false);
        Toast.makeText(handler.activity, response.optString("msg"), Toast.LENGTH_LONG).show();
        completeRequest(handler);
    }

    static void completeRequest(WithdrawalResponseHandler handler) {
        handler.activity.requestDone(handler.taken);
    }
}
