/*
 * Receives ApiService's outcome for the Starline fetch and changes MainStarlineActivity's views
 * only inside runOnUiThread, through the activity's static accessors. An error shows the empty
 * view. A success goes to ActivityCallbackRunnable on the UI thread, and handleResponse holds the
 * parsing. handleResponse checks the session, then applies the holiday flag, rates and games in
 * that order. On guide step 1 it also starts the step-2 spotlight on the first row. openMarket
 * sets the guide to step 2 and then opens the given market's panel list or the closed-market
 * dialog.
 */
package com.dp.matkaking;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

class StarlineResponseCallback implements ApiService.ApiCallback {
    public final MainStarlineActivity mainActivity;

    public StarlineResponseCallback(MainStarlineActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onError(String error) {
        // The views change only inside runOnUiThread, whichever thread delivers the error. The log
        // line runs right away on the calling thread.
        this.mainActivity.runOnUiThread(() -> showEmptyState());
        Log.e("MainStarlineActivity", "API error: " + error);
    }

    private void showEmptyState() {
        if (MainStarlineActivity.getLoadingHelper(this.mainActivity) != null) {
            MainStarlineActivity.getLoadingHelper(this.mainActivity).hideLoading();
        }
        // The raw 8 and 0 are the values of View.GONE and View.VISIBLE.
        MainStarlineActivity.getProgressBar(this.mainActivity).setVisibility(8);
        MainStarlineActivity.getEmptyView(this.mainActivity).setVisibility(0);
        MainStarlineActivity.getRecyclerView(this.mainActivity).setVisibility(8);
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.mainActivity.runOnUiThread(new ActivityCallbackRunnable(19, this, response));
    }

    /**
     * The guide step is set to 2 before anything else, even when an empty name makes the method
     * return. The closed check blocks only an exact "0". Here the dialog is titled with
     * panelTitle, whereas the row tap handlers pass the bare market name. The extra keys match
     * those the adapter sends.
     */
    private void openMarket(String marketName, String isOpen, String panelTitle, JSONObject market) {
        MainStarlineActivity activity = this.mainActivity;
        SpotlightGuide.setGuideStep(activity, 2);
        if (marketName.isEmpty()) {
            return;
        }
        if ("0".equals(isOpen)) {
            MainStarlineActivity.showMarketCloseDialog(panelTitle, activity, market);
            return;
        }
        Intent panelIntent = new Intent(activity, PanelListActivity.class);
        panelIntent.putExtra("market_name", marketName);
        panelIntent.putExtra("market_display", panelTitle);
        panelIntent.putExtra("game_type", "starline");
        panelIntent.putExtra("is_open", isOpen);
        panelIntent.putExtra("is_close", market.optString("is_close", "0"));
        panelIntent.putExtra("open_time", market.optString("open_time", ""));
        panelIntent.putExtra("close_time", market.optString("close_time", ""));
        activity.startActivity(panelIntent);
    }

    /**
     * Static entry point that gives code outside this class access to the private openMarket.
     */
    static void runOpenMarket(StarlineResponseCallback callback, String marketName, String isOpen, String panelTitle, JSONObject market) {
        callback.openMarket(marketName, isOpen, panelTitle, market);
    }

    /**
     * Only records guide step 2. It is the after-dismiss action used when the first game entry is
     * not a JSON object.
     */
    private void dismissSpotlight() {
        SpotlightGuide.setGuideStep(this.mainActivity, 2);
    }

    /**
     * Must run on the UI thread. Loading is hidden before the try block, so it disappears even
     * when parsing fails.
     */
    void handleResponse(JSONObject response) {
        String panelTitle = "";
        MainStarlineActivity activity = this.mainActivity;
        if (MainStarlineActivity.getLoadingHelper(activity) != null) {
            MainStarlineActivity.getLoadingHelper(activity).hideLoading();
        }
        MainStarlineActivity.getProgressBar(activity).setVisibility(8);
        try {
            Log.d("MainStarlineActivity", "Starline response: " + response.toString());
            // A false result continues with normal processing. A true result falls through to the
            // session-expired branch at the bottom.
            if (!SessionValidator.checkSessionValidity(response, activity)) {
                // Only "1" enables holiday mode. The flag shows the banner and is also passed to
                // the adapter, so every row gets the calendar icon.
                boolean holidayMode = "1".equals(response.optString("holiday", "0"));
                if (holidayMode) {
                    if (MainStarlineActivity.getHolidayBanner(activity) != null) {
                        MainStarlineActivity.getHolidayBanner(activity).setVisibility(0);
                    }
                    Log.d("MainStarlineActivity", "Starline holiday is active");
                } else if (MainStarlineActivity.getHolidayBanner(activity) != null) {
                    MainStarlineActivity.getHolidayBanner(activity).setVisibility(8);
                }
                // A missing "rates" object leaves the previously shown rates in place.
                JSONObject rates = response.optJSONObject("rates");
                if (rates != null) {
                    MainStarlineActivity.applyRates(activity, rates);
                }
                JSONArray games = response.optJSONArray("games");
                // A missing or empty "games" array shows the empty view. The adapter keeps its
                // older games, but the list is hidden.
                if (games != null && games.length() > 0) {
                    MainStarlineActivity.getAdapter(activity).setGames(games, holidayMode);
                    MainStarlineActivity.getRecyclerView(activity).setVisibility(0);
                    MainStarlineActivity.getEmptyView(activity).setVisibility(8);
                    Log.d("MainStarlineActivity", "Loaded " + games.length() + " games");
                    // The spotlight runs only while the guide is at step 1.
                    if (SpotlightGuide.getGuideStep(activity) != 1) {
                        return;
                    }
                    SpotlightGuide.ensureTts(activity);
                    JSONObject first = games.optJSONObject(0);
                    if (first != null) {
                        String marketName = first.optString("market", "").trim();
                        String displayName = first.optString("name", "").trim();
                        // A market "A" with name "B" gives "A [B]". Only "A" gives "A", only "B"
                        // gives "B", and both empty leave "". The guide falls back to the display
                        // name when the market name is empty.
                        if (!marketName.isEmpty() && !displayName.isEmpty()) {
                            panelTitle = marketName + " [" + displayName + "]";
                        } else if (!marketName.isEmpty()) {
                            panelTitle = marketName;
                        } else if (!displayName.isEmpty()) {
                            panelTitle = displayName;
                        }
                        String guideMarket = !marketName.isEmpty() ? marketName : displayName;
                        String isOpen = first.optString("is_open", "0");
                        final String guideTitle = panelTitle;
                        MainStarlineActivity.showStep2Spotlight(activity, MainStarlineActivity.getRecyclerView(activity), new MainThreadTask(this, guideMarket, isOpen, guideTitle, first));
                        return;
                    }
                    MainStarlineActivity.showStep2Spotlight(activity, MainStarlineActivity.getRecyclerView(activity), () -> dismissSpotlight());
                    return;
                }
                MainStarlineActivity.getEmptyView(activity).setVisibility(0);
                MainStarlineActivity.getRecyclerView(activity).setVisibility(8);
                Log.d("MainStarlineActivity", "No games found in response");
                return;
            }
            Log.d("MainStarlineActivity", "Session expired detected, stopping response processing");
            MainStarlineActivity.getEmptyView(activity).setVisibility(0);
            // The empty view's first child is cast to TextView for the expired-session message. A
            // different child type throws, and the catch below handles it.
            if (MainStarlineActivity.getEmptyView(activity).getChildCount() > 0) {
                TextView emptyText = (TextView) MainStarlineActivity.getEmptyView(activity).getChildAt(0);
                emptyText.setText("Session expired. Please restart app.");
            }
            MainStarlineActivity.getRecyclerView(activity).setVisibility(8);
        } catch (Exception e) {
            Log.e("MainStarlineActivity", "Parse error", e);
            MainStarlineActivity.getEmptyView(activity).setVisibility(0);
            MainStarlineActivity.getRecyclerView(activity).setVisibility(8);
        }
    }
}
