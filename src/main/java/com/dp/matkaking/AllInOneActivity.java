/*
 * Supplies BoxGridActivity with the All In One grid's numbers and its bet callback. The grid lists
 * the digits 1 to 9 and then 0, followed by the pana list that BidListActivity.panas builds with
 * all three kinds switched on and a filter that keeps every entry. Each callback result is posted
 * to the UI thread and then passed back to the activity's bet handlers.
 */
package com.dp.matkaking;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** All In One: the ten digits and every pana (SP, DP, TP) in one grid, each with its points box. */
public class AllInOneActivity extends BoxGridActivity {

    @Override
    protected String[] numbers() {
        List<String> all = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
        all.addAll(Arrays.asList(BidListActivity.panas(true, true, true, p -> true)));
        return all.toArray(new String[0]);
    }

    @Override
    protected String panelName() {
        return "All In One";
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new AllInOneCallback(this);
    }

    static class AllInOneCallback implements ApiService.ApiCallback {
        final AllInOneActivity activity;

        AllInOneCallback(AllInOneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // The value is handed to ApiCallbackRunnable with tag 0 for success, while onError
            // below uses tag 1 for the same runnable.
            activity.runOnUiThread(new ApiCallbackRunnable(this, response, 0));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, error, 1));
        }

        void handleSuccess(JSONObject response) {
            activity.onBetResponse(response);
        }

        void handleError(String error) {
            activity.onBetError(error);
        }
    }
}
