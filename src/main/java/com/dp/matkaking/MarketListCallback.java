/*
 * Receives the market-list response for MarketChartActivity, moves handling onto the UI thread,
 * then either replaces the three name lists and resets the screen to the main tab, or shows the
 * error. Every value it changes belongs to the activity and is reached through that activity's
 * static accessors.
 */
package com.dp.matkaking;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class MarketListCallback implements ApiService.ApiCallback {
    /**
     * Kept for as long as the request holds this callback, since every result is applied to this
     * activity.
     */
    public final MarketChartActivity activity;

    public MarketListCallback(MarketChartActivity activity) {
        this.activity = activity;
    }

    // Entry points used by ActivityCallbackRunnable on the UI thread
    public static void deliverSuccess(MarketListCallback callback, JSONObject data) {
        callback.populateMarkets(data);
    }

    public static void deliverError(MarketListCallback callback, String err) {
        callback.showFailure(err);
    }

    @Override
    public void onSuccess(JSONObject data) {
        // runOnUiThread runs the runnable at once when already on the main thread and posts it
        // otherwise, so the lists and views are touched only there.
        activity.runOnUiThread(new ActivityCallbackRunnable(21, this, data));
    }

    @Override
    public void onError(String err) {
        activity.runOnUiThread(new ActivityCallbackRunnable(20, this, err));
    }

    private void showFailure(String err) {
        MarketChartActivity host = this.activity;
        if (MarketChartActivity.getLoadingHelper(host) != null) MarketChartActivity.getLoadingHelper(host).hideLoading();
        Toast.makeText(host, "Failed: " + err, Toast.LENGTH_LONG).show();
    }

    private void populateMarkets(JSONObject data) {
        MarketChartActivity host = this.activity;
        try {
            // All three lists are cleared before parsing; a missing array key leaves that tab
            // empty, and if getString throws, a list keeps the names added before the failure.
            MarketChartActivity.getMainMarkets(host).clear();
            MarketChartActivity.getStarlineMarkets(host).clear();
            MarketChartActivity.getJackpotMarkets(host).clear();

            JSONArray main = data.optJSONArray("markets");
            if (main != null) for (int i = 0; i < main.length(); i++) MarketChartActivity.getMainMarkets(host).add(main.getString(i));
            JSONArray star = data.optJSONArray("starline_markets");
            if (star != null) for (int i = 0; i < star.length(); i++) MarketChartActivity.getStarlineMarkets(host).add(star.getString(i));
            JSONArray jack = data.optJSONArray("jackpot_markets");
            if (jack != null) for (int i = 0; i < jack.length(); i++) MarketChartActivity.getJackpotMarkets(host).add(jack.getString(i));

            // Default to Main tab and list
            MarketChartActivity.setCurrentTab(host, 0);
            if (MarketChartActivity.getChartTabs(host) != null && MarketChartActivity.getChartTabs(host).getTabAt(0) != null) {
                MarketChartActivity.getChartTabs(host).getTabAt(0).select();
            }
            MarketChartActivity.reapplySearchFilter(host);
        } catch (Exception e) {
            Log.e("MarketChartActivity", "Parse error", e);
            Toast.makeText(host, "Parse error", Toast.LENGTH_SHORT).show();
        }
        // Placed after the try/catch so the loading indicator closes whether parsing succeeded or
        // failed.
        if (MarketChartActivity.getLoadingHelper(host) != null) MarketChartActivity.getLoadingHelper(host).hideLoading();
    }
}
