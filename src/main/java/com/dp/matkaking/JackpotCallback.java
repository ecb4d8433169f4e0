/*
 * Turns the reply to the jackpot market request from MainJackpotActivity.loadData into screen
 * state on that activity. Both callbacks queue their view work with runOnUiThread, since views may
 * only be touched on the UI thread. parseResponse hides the loaders, checks the session, sets the
 * holiday banner, applies rates and filters the games array. Every path through it ends with one
 * of the list or the empty view visible and the other gone. showEmptyState, reached through the
 * static handleError, is the failure display. All view access goes through the activity's static
 * accessors, so onCreate must have bound those fields before a reply arrives.
 */
package com.dp.matkaking;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

class JackpotCallback implements ApiService.ApiCallback {
    private final MainJackpotActivity activity;

    public JackpotCallback(MainJackpotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Nothing is parsed on the calling thread; the response is only handed to a runnable
        // queued with runOnUiThread, which runs at once if this is already the UI thread.
        activity.runOnUiThread(new ActivityCallbackRunnable(18, this, response));
    }

    @Override
    public void onError(String error) {
        // The view change is queued while the log line below runs at once, so the error can be
        // logged before the views change.
        activity.runOnUiThread(new ViewActionRunnable(this, 4));
        Log.e("MainJackpotActivity", "API error: " + error);
    }

    /**
     * Static entry to the private showEmptyState for code that holds only a callback reference.
     */
    static void handleError(JackpotCallback callback) {
        callback.showEmptyState();
    }

    /**
     * The loading helper is null-checked, while the progress bar, empty view and list are
     * dereferenced directly and must already be bound.
     */
    private void showEmptyState() {
        if (MainJackpotActivity.getLoadingHelper(activity) != null) MainJackpotActivity.getLoadingHelper(activity).hide();
        MainJackpotActivity.getProgressBar(activity).setVisibility(View.GONE);
        MainJackpotActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
        MainJackpotActivity.getRecyclerView(activity).setVisibility(View.GONE);
    }

    void parseResponse(JSONObject response) {
        // Loaders are hidden before anything else, so every exit below, including the session and
        // parse-error paths, leaves no spinner running.
        if (MainJackpotActivity.getLoadingHelper(activity) != null) MainJackpotActivity.getLoadingHelper(activity).hide();
        MainJackpotActivity.getProgressBar(activity).setVisibility(View.GONE);

        try {
            Log.d("MainJackpotActivity", "Delhi response: " + response.toString());

            // A true result is treated as an expired session: the list is hidden and nothing after
            // this point is read.
            if (SessionValidator.checkSessionValidity(response, activity)) {
                Log.d("MainJackpotActivity", "Session expired detected, stopping response processing");
                MainJackpotActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
                // The first child is cast to TextView; if it is another view type the cast throws,
                // and the catch below still leaves the empty view shown.
                if (MainJackpotActivity.getEmptyView(activity).getChildCount() > 0) {
                    TextView emptyText = (TextView) MainJackpotActivity.getEmptyView(activity).getChildAt(0);
                    emptyText.setText("Session expired. Please restart app.");
                }
                MainJackpotActivity.getRecyclerView(activity).setVisibility(View.GONE);
                return;
            }

            // Only the exact string "1" turns the holiday on; a missing field gives "0", and any
            // other text counts as off.
            boolean isHoliday = "1".equals(response.optString("holiday", "0"));
            if (isHoliday) {
                if (MainJackpotActivity.getHolidayBanner(activity) != null) MainJackpotActivity.getHolidayBanner(activity).setVisibility(View.VISIBLE);
                Log.d("MainJackpotActivity", "Delhi holiday is active");
            } else {
                if (MainJackpotActivity.getHolidayBanner(activity) != null) MainJackpotActivity.getHolidayBanner(activity).setVisibility(View.GONE);
            }

            // Rates are optional; when they are absent, the rate texts keep their previous values.
            JSONObject rates = response.optJSONObject("rates");
            if (rates != null) {
                MainJackpotActivity.applyRates(activity, rates);
            }

            JSONArray games = response.optJSONArray("games");
            if (games != null && games.length() > 0) {
                JSONArray validGames = new JSONArray();
                // Keeps only object entries whose market name has non-whitespace text. For
                // example, [{market:"A"}, {market:"  "}, 5] keeps only the first entry, because "
                // " trims to empty and 5 is not an object.
                for (int i = 0; i < games.length(); i++) {
                    JSONObject game = games.optJSONObject(i);
                    if (game != null) {
                        String marketName = game.optString("market", "");
                        if (marketName == null || marketName.trim().isEmpty()) {
                            Log.e("MainJackpotActivity", "Skipping invalid game: empty market name");
                        } else {
                            validGames.put(game);
                            Log.d("MainJackpotActivity", "Valid Delhi market found: " + marketName);
                        }
                    }
                }
                final JSONArray finalValidGames = validGames;

                // A non-empty games array can still end with zero valid entries; it then shows the
                // empty view instead of an empty grid.
                if (finalValidGames.length() > 0) {
                    MainJackpotActivity.getAdapter(activity).setMarkets(finalValidGames, isHoliday);
                    MainJackpotActivity.getRecyclerView(activity).setVisibility(View.VISIBLE);
                    MainJackpotActivity.getEmptyView(activity).setVisibility(View.GONE);
                    Log.d("MainJackpotActivity", "Loaded " + finalValidGames.length() + " valid Delhi games");
                } else {
                    MainJackpotActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
                    MainJackpotActivity.getRecyclerView(activity).setVisibility(View.GONE);
                    Log.e("MainJackpotActivity", "No valid Delhi markets found (all have empty market names)");
                }
            } else {
                MainJackpotActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
                MainJackpotActivity.getRecyclerView(activity).setVisibility(View.GONE);
                Log.d("MainJackpotActivity", "No games found in response");
            }
        } catch (Exception e) {
            // Any runtime failure, such as the TextView cast above, falls back to the empty view.
            Log.e("MainJackpotActivity", "Parse error", e);
            MainJackpotActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
            MainJackpotActivity.getRecyclerView(activity).setVisibility(View.GONE);
        }
    }
}
