/*
 * Handles the server's answer to a typed MPIN. onSuccess passes the reply, the pin and case 5 to
 * ApiCallbackRunnable2 on the UI thread. handleSuccess opens home once the check passes, and
 * errors go straight to the activity.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Checks the typed MPIN (ApiCallbackRunnable2 case 5); a wrong one comes back refused. */
class MPinVerifyCallback implements ApiService.ApiCallback {
    private final MPinActivity activity;
    private final String pin;

    MPinVerifyCallback(MPinActivity activity, String pin) {
        this.activity = activity;
        this.pin = pin;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new ApiCallbackRunnable2(this, response, pin, 5));
    }

    @Override
    public void onError(String error) {
        activity.showError(error);
    }

    static void handleSuccess(MPinVerifyCallback callback, JSONObject response, String pin) {
        // optBoolean defaults to true, so a reply lacking success passes. Only false shows msg and
        // keeps the user here.
        if (!response.optBoolean("success", true)) {
            callback.activity.showError(response.optString("msg"));
            return;
        }
        android.util.Log.d("MPinActivity", "MPIN of " + pin.length() + " digits accepted");
        callback.activity.openHome();
    }
}
