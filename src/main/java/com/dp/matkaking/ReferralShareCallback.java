/*
 * Receives the result of a referral code fetch and moves it onto the activity's UI thread. There
 * it either caches the upper-cased code and opens the share chooser through ReferralShareHelper,
 * or shows a toast. The share text inputs are captured when the request starts, so they are still
 * available when the answer arrives.
 */
package com.dp.matkaking;

import app.ui.LogHelper;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class ReferralShareCallback implements ApiService.ApiCallback {
    /**
     * These fields hold the request-time activity and share text inputs, which are passed
     * unchanged into the static handlers.
     */
    public final Activity activity;
    public final ReferralShareHelper.ReferralCodeCallback codeCallback;
    public final String link;
    public final String joinReward;
    public final String signupBonus;
    public final String commission;

    public ReferralShareCallback(Activity activity,
                          ReferralShareHelper.ReferralCodeCallback codeCallback,
                          String link, String joinReward, String signupBonus, String commission) {
        this.activity = activity;
        this.codeCallback = codeCallback;
        this.link = link;
        this.joinReward = joinReward;
        this.signupBonus = signupBonus;
        this.commission = commission;
    }

    @Override
    public void onSuccess(final JSONObject response) {
        // Runs on the UI thread because the handler shows Toasts and starts an activity.
        activity.runOnUiThread(() -> handleReferralResponse(
                response,
                activity,
                ReferralShareCallback.this.codeCallback,
                ReferralShareCallback.this.link,
                joinReward,
                signupBonus,
                commission));
    }

    private static void handleReferralResponse(
            JSONObject response,
            Activity activity,
            ReferralShareHelper.ReferralCodeCallback codeCallback,
            String link,
            String joinReward,
            String signupBonus,
            String commission) {
        try {
            // A missing or empty data field ends here with a toast and leaves the cached code
            // unset, so the next share attempt fetches the code again.
            String raw = response.optString("data", "");
            if (raw.isEmpty()) {
                Toast.makeText(activity, "Referral code not available", 0)
                        .show();
                return;
            }
            // Upper-cases the code before caching it, so data "ab12x" is stored and shared as
            // "AB12X". Caching lets ReferralShareHelper skip the request next time.
            String code = raw.toUpperCase();
            codeCallback.setReferralCode(code);
            ReferralShareHelper.shareReferralCode(
                    activity, code, link, joinReward, signupBonus, commission);
        } catch (Exception e) {
            // Any exception from caching or launching the share is logged and reported as a toast
            // instead of propagating out of the UI-thread task.
            Log.e("ReferralShareHelper", "Error sharing referral code", e);
            Toast.makeText(activity, "Error sharing referral code", 0)
                    .show();
        }
    }

    @Override
    public void onError(String error) {
        Activity activity = this.activity;
        activity.runOnUiThread(
                () -> handleError(activity, error));
    }

    public static void handleError(Activity activity, String error) {
        logFetchError(error, activity);
    }

    private static void logFetchError(String error, Activity activity) {
        LogHelper.log("Error fetching referral code: ", error, "ReferralShareHelper");
        Toast.makeText(activity, "Failed to get referral code", 0).show();
    }
}
