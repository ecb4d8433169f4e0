/*
 * Turns a typed digit string into Choice Pana bids. BidListActivity's panas helper builds the
 * list, filtered by madeOf, and covers each family whose flag is set. The sp, dp and tp flags are
 * written by the three static onCheckedChanged methods and read only when numbersFor runs, so a
 * list reflects the boxes ticked at the time it is built. Server replies reach ChoicePanaCallback
 * and are posted to the UI thread inside an ApiCallbackRunnable. Its handle methods forward to the
 * activity's onBetResponse and onBetError.
 */
package com.dp.matkaking;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.ui.PanaCheckListener;

import org.json.JSONObject;

/** Choice Pana: every pana of the ticked families (SP, DP, TP) made only of the entered digits. */
public class ChoicePanaSpDpTpActivity extends BidListActivity {
    /**
     * SP starts true to agree with the SP box, which onCreate ticks; dp and tp start false as Java
     * field defaults.
     */
    private boolean sp = true, dp, tp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox spCheckBox = (CheckBox) findViewById(R.id.sp_checkbox);
        // The box is ticked before its listener is attached, so this call fires no listener and
        // leaves the sp flag as initialised.
        spCheckBox.setChecked(true);
        spCheckBox.setOnCheckedChangeListener(new PanaCheckListener(this, 0));
        ((CheckBox) findViewById(R.id.dp_checkbox)).setOnCheckedChangeListener(new PanaCheckListener(this, 1));
        ((CheckBox) findViewById(R.id.tp_checkbox)).setOnCheckedChangeListener(new PanaCheckListener(this, 2));
    }

    /**
     * Records whether SP panas go into the next list built by numbersFor.
     */
    public static void onCheckedChangedFirst(ChoicePanaSpDpTpActivity activity, CompoundButton button, boolean isChecked) {
        activity.sp = isChecked;
    }

    public static void onCheckedChangedSecond(ChoicePanaSpDpTpActivity activity, CompoundButton button, boolean isChecked) {
        activity.dp = isChecked;
    }

    public static void onCheckedChangedOther(ChoicePanaSpDpTpActivity activity, CompoundButton button, boolean isChecked) {
        activity.tp = isChecked;
    }

    @Override
    protected String[] numbersFor(String input, String second) {
        // Input that is empty or holds any non-digit fails "\\d+" and yields null. Digit input
        // goes to panas with the three flags in SP, DP, TP order and a filter that keeps a pana p
        // when madeOf(p, input) holds.
        return input.matches("\\d+") ? panas(sp, dp, tp, p -> madeOf(p, input)) : null;
    }

    @Override
    protected int layout() {
        return R.layout.activity_sp_dp_tp;
    }

    @Override
    protected int inputLength() {
        return 10;
    }

    @Override
    protected String panelName() {
        return "Choice Pana";
    }

    @Override
    protected int bidItemKind() {
        return 0;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new ChoicePanaCallback(this);
    }

    /**
     * Holds the activity so that a reply, once on the UI thread, can be handed to its bet
     * handlers.
     */
    static class ChoicePanaCallback implements ApiService.ApiCallback {
        final ChoicePanaSpDpTpActivity activity;

        ChoicePanaCallback(ChoicePanaSpDpTpActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, response, 5));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, error, 4));
        }

        void handleSuccess(JSONObject response) {
            activity.onBetResponse(response);
        }

        void handleError(String error) {
            activity.onBetError(error);
        }
    }
}
