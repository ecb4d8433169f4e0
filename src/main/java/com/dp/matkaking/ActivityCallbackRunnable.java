package com.dp.matkaking;

import android.app.Activity;

import org.json.JSONObject;

// Runs one of several callback handlers, chosen by kind, with the given payload
public final class ActivityCallbackRunnable implements Runnable {
    /**
     * Each kind value selects both the callback type and the method to call. A kind that does not
     * match the target's class throws ClassCastException at run time.
     */
    public final int kind;
    public final Object target;
    /**
     * A String for error handlers, a JSONObject for success handlers, and an Activity for kind 22.
     */
    public final Object payload;

    public ActivityCallbackRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ((com.dp.matkaking.JodiBulkActivity.JodiBulkCallback) target).handleError((String) payload); break;
            case 1: ((com.dp.matkaking.JodiBulkActivity.JodiBulkCallback) target).handleSuccess((JSONObject) payload); break;
            case 2: ((com.dp.matkaking.JodiDigitActivity.JodiDigitCallback) target).handleSuccess((JSONObject) payload); break;
            case 3: ((com.dp.matkaking.JodiDigitActivity.JodiDigitCallback) target).handleError((String) payload); break;
            case 4: ((com.dp.matkaking.JodiDigitBoxActivity.JodiDigitBoxCallback) target).handleSuccess((JSONObject) payload); break;
            case 5: ((com.dp.matkaking.JodiDigitBoxActivity.JodiDigitBoxCallback) target).handleError((String) payload); break;
            case 6: ((com.dp.matkaking.LoginActivity.LoginCallbackE) target).handleSuccess((JSONObject) payload); break;
            case 7: ((com.dp.matkaking.LoginActivity.LoginCallbackE) target).handleError((String) payload); break;
            case 8: ((com.dp.matkaking.LoginActivity.LoginCallbackF) target).handleError((String) payload); break;
            case 9: ((com.dp.matkaking.LoginActivity.LoginCallbackF) target).handleSuccess((JSONObject) payload); break;
            case 10: ((com.dp.matkaking.LoginActivity.LoginCallbackG) target).handleSuccess((JSONObject) payload); break;
            case 11: ((com.dp.matkaking.LoginActivity.LoginCallbackG) target).handleError((String) payload); break;
            case 12: ((com.dp.matkaking.LoginActivity.LoginCallbackH) target).handleError((String) payload); break;
            case 13: ((com.dp.matkaking.LoginActivity.LoginCallbackH) target).handleSuccess((JSONObject) payload); break;
            case 14: ((com.dp.matkaking.MPinActivity.MPinCallbackA) target).handleError((String) payload); break;
            case 15: ((com.dp.matkaking.MPinActivity.MPinCallbackI) target).handleSuccess((JSONObject) payload); break;
            case 16: ((com.dp.matkaking.MPinActivity.MPinCallbackI) target).handleError((String) payload); break;
            case 17: ((com.dp.matkaking.MPinActivity.MPinCallbackJ) target).handleError((String) payload); break;
            case 18: ((com.dp.matkaking.MainJackpotActivity.JackpotCallback) target).handleResponse((JSONObject) payload); break;
            case 19: ((com.dp.matkaking.MainStarlineActivity.StarlineResponseCallback) target).handleResponse((JSONObject) payload); break;
            case 20: com.dp.matkaking.MarketListCallback.deliverError((com.dp.matkaking.MarketListCallback) target, (String) payload); break;
            case 21: com.dp.matkaking.MarketListCallback.deliverSuccess((com.dp.matkaking.MarketListCallback) target, (JSONObject) payload); break;
            case 22: ((com.dp.matkaking.MyApplication.MyApplicationCallback) target).onActivityReady((Activity) payload); break;
            case 23: ((com.dp.matkaking.OddEvenActivity.OddEvenCallback) target).handleSuccess((JSONObject) payload); break;
            case 24: ((com.dp.matkaking.OddEvenActivity.OddEvenCallback) target).handleError((String) payload); break;
            case 25: ((com.dp.matkaking.PanelGroupActivity.PanelGroupCallback) target).handleSuccess((JSONObject) payload); break;
            case 26: ((com.dp.matkaking.PanelGroupActivity.PanelGroupCallback) target).handleError((String) payload); break;
            case 27: ((com.dp.matkaking.PaymentDetailsActivity.WithdrawDetailsCallback) target).showResponse((JSONObject) payload); break;
            case 28: ((com.dp.matkaking.PaymentDetailsActivity.WithdrawDetailsCallback) target).showError((String) payload); break;
            // Every kind outside 0 to 28, including negative values, ends up here.
            default: ((com.dp.matkaking.PaymentDetailsActivity.OtpSendCallback) target).showSendError((String) payload); break;
        }
    }
}
