/*
 * Receives the unread-count reply for Home's bell and posts the work to the UI thread. The static
 * handlers set the shown count from unread_count, or to 0 when the request fails.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Shows the bell's unread count on Home. */
class BellNotificationCallback implements ApiService.ApiCallback {
    final HomeActivity activity;

    BellNotificationCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(new ActivityCallbackRunnable2(27, this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(new ViewActionRunnable(this, 1));
    }

    static void onBellResponse(BellNotificationCallback cb, JSONObject response) {
        // optInt gives 0 when unread_count is missing or not a number.
        cb.activity.showUnreadCount(response.optInt("unread_count"));
    }

    static void onBellError(BellNotificationCallback cb) {
        cb.activity.showUnreadCount(0);
    }
}
