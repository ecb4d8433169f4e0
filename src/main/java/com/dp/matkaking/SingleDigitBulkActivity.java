package com.dp.matkaking;

import org.json.JSONObject;

/** Single Ank Bulk: the ten digits, each with its points box, all on one slip. */
public class SingleDigitBulkActivity extends BoxGridActivity {

    @Override
    protected String[] numbers() {
        return new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    }

    @Override
    protected String panelName() {
        return "Single Ank Bulk";
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new BulkBidCallback(this);
    }

    static class BulkBidCallback implements ApiService.ApiCallback {
        final SingleDigitBulkActivity activity;

        BulkBidCallback(SingleDigitBulkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiSingleArgRunnable(this, response, 27));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiSingleArgRunnable(this, error, 28));
        }

        static void handleSuccess(BulkBidCallback callback, JSONObject response) {
            callback.activity.onBetResponse(response);
        }

        static void handleError(BulkBidCallback callback, String error) {
            callback.activity.onBetError(error);
        }
    }
}
