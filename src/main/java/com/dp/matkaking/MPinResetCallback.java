/*
 * Handles the reply to a forgotten-MPIN reset. onSuccess passes the reply, the new pin and case 6
 * to ApiCallbackRunnable2 on the UI thread. When handleSuccess sees the reset accepted, it
 * confirms with a toast and opens home. Transport errors go straight to showError.
 */
package com.dp.matkaking;

import android.widget.Toast;

import org.json.JSONObject;

/** Resets a forgotten MPIN with the OTP (ApiCallbackRunnable2 case 6). */
class MPinResetCallback implements ApiService.ApiCallback {
    private final MPinActivity activity;
    private final String pin;

    MPinResetCallback(MPinActivity activity, String pin) {
        this.activity = activity;
        this.pin = pin;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new ApiCallbackRunnable2(this, response, pin, 6));
    }

    @Override
    public void onError(String error) {
        activity.showError(error);
    }

    static void handleSuccess(MPinResetCallback callback, JSONObject response, String pin) {
        // A reply without a success key counts as accepted, because optBoolean defaults to true.
        // Only false shows msg.
        if (!response.optBoolean("success", true)) {
            callback.activity.showError(response.optString("msg"));
            return;
        }
        // Only the PIN's length is logged, never its digits.
        android.util.Log.d("MPinActivity", "New MPIN of " + pin.length() + " digits saved");
        Toast.makeText(callback.activity, R.string.mpin_saved, Toast.LENGTH_SHORT).show();
        callback.activity.openHome();
    }
}
