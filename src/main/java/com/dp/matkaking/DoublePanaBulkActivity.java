/*
 * Lets each of ten digit buttons add a group of double pana bids at once. A tap calls addBids with
 * that digit. numbersFor then looks the digit up in SpDpTpActivity.DOUBLE_PANA_MAP to get the
 * panas to add. Replies pass through DoublePanaBulkCallback to the activity's bet handlers on the
 * UI thread.
 */
package com.dp.matkaking;

import android.os.Bundle;

import org.json.JSONObject;

/** Double Pana Bulk: a digit button adds that digit's nine double panas, as SinglePanaBulkActivity does the single ones. */
public class DoublePanaBulkActivity extends BidListActivity {
    /**
     * Index d must hold the button for digit d, because onCreate pairs DIGIT_BUTTONS[d] with
     * String.valueOf(d).
     */
    private static final int[] DIGIT_BUTTONS = {R.id.digit_0, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4,
            R.id.digit_5, R.id.digit_6, R.id.digit_7, R.id.digit_8, R.id.digit_9};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int d = 0; d <= 9; d++) {
            // A fresh effectively-final string for each pass, so every lambda captures its own
            // digit.
            String digit = String.valueOf(d);
            // The second argument is empty because only the digit selects the group.
            findViewById(DIGIT_BUTTONS[d]).setOnClickListener(v -> addBids(digit, ""));
        }
    }

    @Override
    protected String[] numbersFor(String input, String second) {
        // The digit string is the map key; the array stored under it becomes the bid list.
        return SpDpTpActivity.DOUBLE_PANA_MAP.get(input);
    }

    @Override
    protected int layout() {
        // Shares its layout, and so the digit buttons, with the single pana bulk screen.
        return R.layout.activity_single_pana_bulk;
    }

    @Override
    protected int[] inputIds() {
        return new int[]{0, 0};
    }

    @Override
    protected String panelName() {
        return "Double Pana Bulk";
    }

    @Override
    protected int bidItemKind() {
        return 3;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new DoublePanaBulkCallback(this);
    }

    static class DoublePanaBulkCallback implements ApiService.ApiCallback {
        final DoublePanaBulkActivity activity;

        DoublePanaBulkCallback(DoublePanaBulkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, response, 24));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, error, 23));
        }

        void handleSuccess(JSONObject response) {
            activity.onBetResponse(response);
        }

        void handleError(String error) {
            activity.onBetError(error);
        }
    }
}
