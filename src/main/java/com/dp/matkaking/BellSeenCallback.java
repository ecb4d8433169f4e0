package com.dp.matkaking;

import org.json.JSONObject;

/** Clears the bell's count once the server has the notifications marked seen. */
class BellSeenCallback implements ApiService.ApiCallback {
    final HomeActivity activity;

    BellSeenCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The count is a view, so it is changed on the UI thread.
        activity.runOnUiThread(new ViewActionRunnable(this, 2));
    }

    @Override
    public void onError(String error) {
        // the count stays; the next load shows what the server holds
    }

    static void onBellSeenDone(BellSeenCallback cb) {
        // The bell drops to zero only after the server confirms, so a failed mark leaves the real
        // count showing.
        cb.activity.showUnreadCount(0);
    }
}
