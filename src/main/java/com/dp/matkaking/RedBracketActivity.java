/*
 * Builds the Red Bracket bid screen on top of BidListActivity by supplying its hooks: a fixed set
 * of ten jodis, an input length of zero, closeOnly as true, a panel name and an item kind. Bet
 * replies come back through BracketCallback, which moves them onto the UI thread and then hands
 * them to the activity's onBetResponse or onBetError.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Red Bracket: the ten double-digit jodis 00, 11 ... 99 at the entered points. */
public class RedBracketActivity extends BidListActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        // The entered values are ignored, and a new array is built on each call. For d = 3, the
        // leading "" makes the expression string concatenation, so the result is "33"; without it,
        // d + d would be integer addition and give 6.
        String[] brackets = new String[10];
        for (int d = 0; d <= 9; d++) {
            brackets[d] = "" + d + d;
        }
        return brackets;
    }

    @Override
    protected int inputLength() {
        return 0;
    }

    @Override
    protected boolean closeOnly() {
        return true;
    }

    @Override
    protected String panelName() {
        return "Red Bracket";
    }

    @Override
    protected int bidItemKind() {
        return 16;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new BracketCallback(this);
    }

    /**
     * Keeps the activity so replies can be posted with runOnUiThread; the static handlers then
     * pass the success JSON or the error text unchanged to the activity's bet handlers.
     */
    static class BracketCallback implements ApiService.ApiCallback {
        final RedBracketActivity activity;

        BracketCallback(RedBracketActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiSingleArgRunnable(this, response, 7));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiSingleArgRunnable(this, error, 8));
        }

        static void handleSuccess(BracketCallback callback, JSONObject response) {
            callback.activity.onBetResponse(response);
        }

        static void handleError(BracketCallback callback, String error) {
            callback.activity.onBetError(error);
        }
    }
}
