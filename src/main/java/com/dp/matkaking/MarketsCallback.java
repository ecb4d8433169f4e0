/*
 * Receives the outcome of GuessingActivity's markets request and posts it to the main thread in an
 * ActivityCallbackRunnable2 that carries this callback and a kind number. forwardSuccess and
 * forwardError are static entry points: one hands a response to onMarketsLoaded, the other hands
 * an error text to onMarketsFailed.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** GuessingActivity's markets call: hands the answer to the screen on the main thread. */
class MarketsCallback implements ApiService.ApiCallback {
    private final GuessingActivity activity;

    MarketsCallback(GuessingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new ActivityCallbackRunnable2(13, this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(new ActivityCallbackRunnable2(12, this, error));
    }

    static void forwardSuccess(MarketsCallback callback, JSONObject response) {
        callback.activity.onMarketsLoaded(response);
    }

    static void forwardError(MarketsCallback callback, String error) {
        callback.activity.onMarketsFailed(error);
    }
}
