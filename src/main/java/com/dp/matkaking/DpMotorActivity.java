/*
 * Expands the typed digits into every double pana accepted by madeOf for that input, using
 * BidListActivity's panas helper with only the DP family on. Replies go through DpMotorCallback to
 * onBetResponse and onBetError on the UI thread.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** DP Motor: every double pana made only of the entered digits. */
public class DpMotorActivity extends BidListActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        // Empty or non-digit input fails "\\d+" and yields null; digits go to panas with only the
        // DP flag set.
        return input.matches("\\d+") ? panas(false, true, false, p -> madeOf(p, input)) : null;
    }

    @Override
    protected int inputLength() {
        // Allows up to ten typed characters.
        return 10;
    }

    @Override
    protected String panelName() {
        return "DP Motor";
    }

    @Override
    protected int bidItemKind() {
        return 4;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new DpMotorCallback(this);
    }

    static class DpMotorCallback implements ApiService.ApiCallback {
        final DpMotorActivity activity;

        DpMotorCallback(DpMotorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, response, 26));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, error, 25));
        }

        void handleSuccess(JSONObject response) {
            activity.onBetResponse(response);
        }

        void handleError(String error) {
            activity.onBetError(error);
        }
    }
}
