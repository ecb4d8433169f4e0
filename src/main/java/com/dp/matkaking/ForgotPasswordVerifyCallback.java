/*
 * Sends a successful forgotten-password OTP reply, with the typed OTP and case 2, to the UI thread
 * through ApiCallbackRunnable2. Transport errors go straight to the activity. handleSuccess is
 * static and reaches the private activity through the callback it is given.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Checks the forgotten-password OTP (ApiCallbackRunnable2 case 2); a wrong one comes back refused. */
class ForgotPasswordVerifyCallback implements ApiService.ApiCallback {
    private final ForgotPasswordActivity activity;
    private final String otp;

    ForgotPasswordVerifyCallback(ForgotPasswordActivity activity, String otp) {
        this.activity = activity;
        this.otp = otp;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new ApiCallbackRunnable2(this, response, otp, 2));
    }

    @Override
    public void onError(String error) {
        activity.showError(error);
    }

    static void handleSuccess(ForgotPasswordVerifyCallback callback, JSONObject response, String otp) {
        // optBoolean defaults to true here, so a reply with no success key counts as accepted.
        // Only an explicit false shows the server's msg and stops before onOtpVerified.
        if (!response.optBoolean("success", true)) {
            callback.activity.showError(response.optString("msg"));
            return;
        }
        callback.activity.onOtpVerified(otp);
    }
}
