/*
 * Checks one typed three-digit pana against the double pana family only, using BidListActivity's
 * pana helper, and bids on it. The screen reuses the triple pana layout. Replies pass through
 * DoublePanaCallback to onBetResponse and onBetError on the UI thread.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Double Pana: one entered pana with a repeated digit (a pana of the DP table). */
public class DoublePanaActivity extends BidListActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        // The flags follow the SP, DP, TP order used by panas, so only the DP flag is set here.
        return pana(input, false, true, false);
    }

    @Override
    protected int layout() {
        // Shares its layout with the triple pana screen; only the family flag differs.
        return R.layout.activity_triple_pana;
    }

    @Override
    protected int inputLength() {
        // Three characters, the length of one pana.
        return 3;
    }

    @Override
    protected String panelName() {
        return "Double Pana";
    }

    @Override
    protected int bidItemKind() {
        return 2;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new DoublePanaCallback(this);
    }

    static class DoublePanaCallback implements ApiService.ApiCallback {
        final DoublePanaActivity activity;

        DoublePanaCallback(DoublePanaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, response, 19));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, error, 20));
        }

        void handleSuccess(JSONObject response) {
            activity.onBetResponse(response);
        }

        void handleError(String error) {
            activity.onBetError(error);
        }
    }
}
