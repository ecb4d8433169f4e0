/*
 * A Runnable that carries a callback, a payload and a mode number, and when run hands the payload
 * to one of the withdrawal-related handlers. It casts the callback and the payload to the types
 * that mode expects, so one task class serves several posted handlers.
 */
package com.dp.matkaking;

import org.json.JSONObject;

public final class CallbackDispatchTask implements Runnable {
    public final int mode;
    public final ApiService.ApiCallback callback;
    public final Object payload;

    public CallbackDispatchTask(ApiService.ApiCallback callback, Object payload, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.payload = payload;
    }

    // The mode selects which withdrawal handler receives the payload.
    @Override
    public final void run() {
        // Callback and payload types must match the mode. Modes 0 and 2 take a JSONObject and mode
        // 1 takes a String. Mode 3 takes a JSONObject for the history callback, and every other
        // value, negatives included, takes a String error for it. A mismatch throws
        // ClassCastException when the task runs.
        switch (this.mode) {
            case 0:
                WithdrawalResponseHandler.handleSuccess((WithdrawalResponseHandler) this.callback, (JSONObject) this.payload);
                return;
            case 1:
                WithdrawalCallback.handleError((WithdrawalCallback) this.callback, (String) this.payload);
                return;
            case 2:
                WithdrawalCallback.handleSuccess((WithdrawalCallback) this.callback, (JSONObject) this.payload);
                return;
            case 3:
                ((WithdrawalHistoryCallback) this.callback).handleResponse((JSONObject) this.payload);
                return;
            default:
                ((WithdrawalHistoryCallback) this.callback).showError((String) this.payload);
        }
    }
}
