/*
 * Odd Even bid screen built on BidListActivity. The overrides supply its layout, panel name, item
 * kind and result callback. numbersFor ignores both inputs and picks one fixed digit set from the
 * radio buttons. OddEvenCallback posts the server's answer to the main thread, and its handle
 * methods pass it to onBetResponse or onBetError.
 */
package com.dp.matkaking;

import android.widget.RadioButton;

import org.json.JSONObject;

/** Odd Even: all five odd digits (1 3 5 7 9) or all five even ones (0 2 4 6 8) as single digit bids. */
public class OddEvenActivity extends BidListActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        // The even set is used whenever the odd button is not checked, including when neither
        // button is checked.
        return ((RadioButton) findViewById(R.id.odd_radio)).isChecked() ? new String[]{"1", "3", "5", "7", "9"}
                : new String[]{"0", "2", "4", "6", "8"};
    }

    @Override
    protected int layout() {
        return R.layout.activity_odd_even;
    }

    @Override
    protected int[] inputIds() {
        // There are no text inputs: both ids are 0 and inputLength is 0, since the digits come
        // only from the radio choice.
        return new int[]{0, 0};
    }

    @Override
    protected int inputLength() {
        return 0;
    }

    @Override
    protected String panelName() {
        return "Odd Even";
    }

    @Override
    protected int bidItemKind() {
        return 14;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new OddEvenCallback(this);
    }

    /**
     * Posts through ActivityCallbackRunnable with kinds 23 and 24. PanelGroupCallback uses 25 and
     * 26 with the same runnable.
     */
    static class OddEvenCallback implements ApiService.ApiCallback {
        final OddEvenActivity activity;

        OddEvenCallback(OddEvenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ActivityCallbackRunnable(23, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ActivityCallbackRunnable(24, this, error));
        }

        void handleSuccess(JSONObject response) {
            activity.onBetResponse(response);
        }

        void handleError(String error) {
            activity.onBetError(error);
        }
    }
}
