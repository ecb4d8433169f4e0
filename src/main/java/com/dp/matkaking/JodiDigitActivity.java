/*
 * Sets up BidListActivity for a single two-digit jodi bet placed on the close side. The bet
 * request's result is posted to the UI thread as runnables of kinds 2 and 3, then passed to the
 * shared onBetResponse and onBetError handlers.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Jodi Digit: one entered jodi (00 to 99), sent as CLOSE like JodiBulkActivity's. */
public class JodiDigitActivity extends BidListActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        // The whole input must be exactly two digits: "07" gives {"07"}, while "7" or "7a" gives
        // null.
        return input.matches("\\d\\d") ? new String[]{input} : null;
    }

    @Override
    protected int inputLength() {
        // Matches the pattern above, so a shorter entry cannot pass numbersFor.
        return 2;
    }

    @Override
    protected boolean closeOnly() {
        return true;
    }

    @Override
    protected String panelName() {
        return "Jodi Digit";
    }

    @Override
    protected int bidItemKind() {
        return 13;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new JodiDigitCallback(this);
    }

    static class JodiDigitCallback implements ApiService.ApiCallback {
        final JodiDigitActivity activity;

        JodiDigitCallback(JodiDigitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ActivityCallbackRunnable(2, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ActivityCallbackRunnable(3, this, error));
        }

        void handleSuccess(JSONObject response) {
            activity.onBetResponse(response);
        }

        void handleError(String error) {
            activity.onBetError(error);
        }
    }
}
