/*
 * Receives the daily winners feed for the activity's currentVertical and updates the shared
 * adapter, empty view and loader. onError and onSuccess only post the result to the UI thread
 * inside an ApiCallbackRunnable. handleDaily and handleDailyError then do the view work on that
 * thread. A missing data object, a disabled vertical and an empty user list each clear the rows
 * and show the empty view.
 */
package com.dp.matkaking;

import app.ui.JsonUtils;
import app.ui.LogHelper;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class DailyWinnersFeedCallback implements ApiService.ApiCallback {

    private final DailyWinnersActivity activity;

    public DailyWinnersFeedCallback(DailyWinnersActivity a) {
        this.activity = a;
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(new ApiCallbackRunnable(this, message, 12));
    }

    @Override
    public void onSuccess(JSONObject json) {
        // runOnUiThread runs at once if already on the UI thread, otherwise it queues; either way
        // the toasts and view changes happen there.
        activity.runOnUiThread(new ApiCallbackRunnable(this, json, 13));
    }

    /**
     * Only the loader, log and toast change; the rows and the empty view stay as they were.
     */
    void handleDailyError(String message) {
        if (activity.loadingHelper != null) activity.loadingHelper.hide();
        LogHelper.logMessage("getWinningFeedDaily error: ", message, "DailyWinners");
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    void handleDaily(JSONObject json) {
        if (activity.loadingHelper != null) activity.loadingHelper.hide();
        try {
            // A response without a "success" key is given true as the fallback; this branch shows
            // the empty view but leaves earlier rows in the adapter.
            if (!JsonUtils.optBoolean(json, "success", true)) {
                String msg = json.optString("message",
                        activity.getString(R.string.daily_winners_load_error));
                Log.d("DailyWinners", "daily: success=false " + msg);
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                activity.emptyView.setVisibility(View.VISIBLE);
                return;
            }

            JSONObject data = json.optJSONObject("data");
            // Here "vertical_enabled" also uses true as its fallback, so only an explicit false or
            // a missing data object clears the list.
            if (data == null || !JsonUtils.optBoolean(data, "vertical_enabled", true)) {
                Log.d("DailyWinners", "daily: vertical disabled or no data");
                activity.adapter.setRows(new JSONArray());
                activity.emptyView.setVisibility(View.VISIBLE);
                return;
            }

            JSONArray users = data.optJSONArray("users");
            // The scope only appears in log output; it does not change what is shown.
            String scope = data.optString("leaderboard_scope", "today");

            if (users == null || users.length() == 0) {
                Log.d("DailyWinners", "daily: empty list scope=" + scope);
                activity.adapter.setRows(new JSONArray());
                activity.emptyView.setVisibility(View.VISIBLE);
                return;
            }

            activity.emptyView.setVisibility(View.GONE);
            Log.d("DailyWinners", "daily: rows=" + users.length() + " scope=" + scope);
            activity.adapter.setRows(users);

        } catch (Exception e) {
            Log.d("DailyWinners", "daily parse error: " + e.getMessage());
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
