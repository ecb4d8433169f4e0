/*
 * Decides from the feed status response whether the winners screen stays open and which tabs it
 * shows. Any error, a false success flag, a disabled or missing feature, or zero enabled verticals
 * hides the loader, shows a toast and finishes the activity. On success it rebuilds tabEntries and
 * the TabLayout together in a fixed order, attaches a TabSelectionListener and starts the first
 * feed load with the loader still visible. Results reach the UI thread through ApiCallbackRunnable
 * before the handle methods touch any views.
 */
package com.dp.matkaking;

import app.ui.JsonUtils;
import app.ui.LogHelper;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Handles the {@code getWinningFeedStatus} response and builds a tab for each enabled vertical:
 * {@code game_provider}, {@code starline}, {@code jackpot}.
 */
class DailyWinnersStatusCallback implements ApiService.ApiCallback {

    /**
     * Package-private so TabSelectionListener can reach the activity through this callback.
     */
    final DailyWinnersActivity activity;

    public DailyWinnersStatusCallback(DailyWinnersActivity a) {
        this.activity = a;
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(new ApiCallbackRunnable(this, message, 11));
    }

    @Override
    public void onSuccess(JSONObject json) {
        activity.runOnUiThread(new ApiCallbackRunnable(this, json, 10));
    }

    /**
     * Without a status response there is nothing to build tabs from, so the screen closes.
     */
    void handleStatusError(String message) {
        if (activity.loadingHelper != null) activity.loadingHelper.hide();
        LogHelper.logMessage("getWinningFeedStatus error: ", message, "DailyWinners");
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    void handleStatus(JSONObject json) {
        try {
            if (!JsonUtils.optBoolean(json, "success", true)) {
                if (activity.loadingHelper != null) activity.loadingHelper.hide();
                String msg = json.optString("message", activity.getString(R.string.daily_winners_load_error));
                Log.d("DailyWinners", "status: success=false msg=" + msg);
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }

            JSONObject data = json.optJSONObject("data");
            // "enabled" is given false as its fallback, unlike "success", so a response lacking
            // the flag closes the screen.
            if (data == null || !JsonUtils.optBoolean(data, "enabled", false)) {
                if (activity.loadingHelper != null) activity.loadingHelper.hide();
                Log.d("DailyWinners", "status: feature disabled or no data");
                Toast.makeText(activity, R.string.daily_winners_feature_off, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }

            JSONObject ve = data.optJSONObject("verticals_enabled");
            // Both collections are cleared together so list indexes and tab positions stay aligned
            // if a status response is handled again.
            activity.tabEntries.clear();
            activity.tabLayout.removeAllTabs();

            // Tabs always appear in the order game_provider, starline, jackpot; with only starline
            // and jackpot enabled, position 0 maps to "starline".
            if (ve != null) {
                if (JsonUtils.optBoolean(ve, "game_provider", false)) {
                    activity.tabEntries.add(new DailyWinnersActivity.TabEntry("game_provider", "Game"));
                }
                if (JsonUtils.optBoolean(ve, "starline", false)) {
                    activity.tabEntries.add(new DailyWinnersActivity.TabEntry("starline", "Starline"));
                }
                if (JsonUtils.optBoolean(ve, "jackpot", false)) {
                    activity.tabEntries.add(new DailyWinnersActivity.TabEntry("jackpot", "Jackpot"));
                }
            }

            if (activity.tabEntries.isEmpty()) {
                if (activity.loadingHelper != null) activity.loadingHelper.hide();
                Log.d("DailyWinners", "status: no verticals enabled");
                Toast.makeText(activity, R.string.daily_winners_feature_off, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }

            Log.d("DailyWinners", "status OK, tabs=" + activity.tabEntries.size());

            for (DailyWinnersActivity.TabEntry e : activity.tabEntries) {
                // Tab text comes from the TabEntry labels rather than string resources.
                activity.tabLayout.addTab(activity.tabLayout.newTab().setText(e.label));
            }
            activity.tabLayout.setVisibility(View.VISIBLE);
            // Registered after the tabs are added, so the automatic selection of the first added
            // tab does not reach it; the first load is started explicitly below.
            activity.tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));

            // Matches the initially selected tab at position 0; loadDaily reuses the visible
            // loader.
            activity.currentVertical = activity.tabEntries.get(0).key;
            activity.loadDaily();

        } catch (Exception e) {
            // A parse failure hides the loader and shows the exception message but, unlike the
            // other failures, keeps the activity open.
            if (activity.loadingHelper != null) activity.loadingHelper.hide();
            Log.d("DailyWinners", "status parse error: " + e.getMessage());
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
