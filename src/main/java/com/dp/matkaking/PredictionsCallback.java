/*
 * Receives the outcome of GuessingActivity's predictions request and posts it to the main thread
 * in an ActivityCallbackRunnable2 that carries this callback and a kind number. forwardSuccess
 * hands a response to onPredictionsLoaded, and forwardError hands an error text to
 * onPredictionsFailed.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** GuessingActivity's predictions call: hands the answer to the screen on the main thread. */
class PredictionsCallback implements ApiService.ApiCallback {
    private final GuessingActivity activity;

    PredictionsCallback(GuessingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new ActivityCallbackRunnable2(15, this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(new ActivityCallbackRunnable2(14, this, error));
    }

    static void forwardSuccess(PredictionsCallback callback, JSONObject response) {
        callback.activity.onPredictionsLoaded(response);
    }

    static void forwardError(PredictionsCallback callback, String error) {
        callback.activity.onPredictionsFailed(error);
    }
}
