/*
 * Receives the home data request's result for HomeActivity: a success is posted to the UI thread
 * as ActivityCallbackRunnable2 kind 26, and both paths skip the screen once it is finishing.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Takes the home2 answer to HomeActivity. */
class HomeDataCallback implements ApiService.ApiCallback {
    final HomeActivity activity;

    HomeDataCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new ActivityCallbackRunnable2(26, this, response));
    }

    @Override
    public void onError(String error) {
        if (!activity.isFinishing()) activity.showHomeError(error);
    }

    static void invokeHomeData(HomeDataCallback cb, JSONObject response) {
        if (!cb.activity.isFinishing()) cb.activity.showHomeData(response);
    }
}
