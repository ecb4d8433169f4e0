/*
 * Relays the winning-feed API answer to HomeActivity. Both ApiCallback methods post an
 * ActivityCallbackRunnable2 through runOnUiThread. The static handlers pass the answer's text, or
 * an empty string on error, to showWinningFeed.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Shows the winning-feed text on Home's bar; no text or an error hides the bar. */
class WinningFeedCallback implements ApiService.ApiCallback {
    final HomeActivity activity;

    WinningFeedCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new ActivityCallbackRunnable2(25, this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(new ActivityCallbackRunnable2(24, this, error));
    }

    /**
     * optString gives an empty string when the answer has no text key, so a missing key behaves
     * like the error path.
     */
    static void onWinningFeedSuccess(WinningFeedCallback cb, JSONObject response) {
        cb.activity.showWinningFeed(response.optString("text"));
    }

    static void onWinningFeedError(WinningFeedCallback cb, String error) {
        cb.activity.showWinningFeed("");
    }
}
