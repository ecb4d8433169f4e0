/*
 * Expands one typed digit into every two-digit jodi containing it, as a tens digit or as a units
 * digit, and hands the list to BidListActivity. Replies pass through DigitBaseJodiCallback to the
 * activity's onBetResponse and onBetError on the UI thread.
 */
package com.dp.matkaking;

import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/** Digit Base Jodi: every jodi holding the entered digit (19 of them). */
public class DigitBaseJodiActivity extends BidListActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        // Only a single digit passes; empty, longer or non-digit input returns null.
        if (!input.matches("\\d")) return null;
        // LinkedHashSet keeps insertion order and drops repeats. For input "3", d=3 adds "33"
        // twice but it is kept once, so 20 adds give 19 jodis in the order 30, 03, 31, 13, and so
        // on.
        Set<String> jodis = new LinkedHashSet<>();
        for (int d = 0; d <= 9; d++) {
            jodis.add(input + d);
            jodis.add(d + input);
        }
        return jodis.toArray(new String[0]);
    }

    @Override
    protected boolean closeOnly() {
        return true;
    }

    @Override
    protected String panelName() {
        return "Digit Base Jodi";
    }

    @Override
    protected int bidItemKind() {
        return 1;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new DigitBaseJodiCallback(this);
    }

    static class DigitBaseJodiCallback implements ApiService.ApiCallback {
        final DigitBaseJodiActivity activity;

        DigitBaseJodiCallback(DigitBaseJodiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, response, 18));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, error, 17));
        }

        void handleSuccess(JSONObject response) {
            activity.onBetResponse(response);
        }

        void handleError(String error) {
            activity.onBetError(error);
        }
    }
}
