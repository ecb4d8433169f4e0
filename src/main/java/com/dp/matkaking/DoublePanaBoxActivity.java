/*
 * Supplies BoxGridActivity with the full list of double panas, each shown with its own points box.
 * Replies are handed to onBetResponse and onBetError on the UI thread through
 * DoublePanaBoxCallback.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Double Pana Box: the 90 double panas, each with its points box. */
public class DoublePanaBoxActivity extends BoxGridActivity {

    @Override
    protected String[] numbers() {
        // With only the DP flag set and a filter that accepts every pana, the result is the whole
        // double pana family in the order panas yields it.
        return BidListActivity.panas(false, true, false, p -> true);
    }

    @Override
    protected String panelName() {
        return "Double Pana Box";
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new DoublePanaBoxCallback(this);
    }

    static class DoublePanaBoxCallback implements ApiService.ApiCallback {
        final DoublePanaBoxActivity activity;

        DoublePanaBoxCallback(DoublePanaBoxActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, response, 21));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, error, 22));
        }

        void handleSuccess(JSONObject response) {
            activity.onBetResponse(response);
        }

        void handleError(String error) {
            activity.onBetError(error);
        }
    }
}
