/*
 * Panel Group bid screen built on BidListActivity. numbersFor expands the entered three-digit pana
 * through panaFamily, and the other overrides give its layout, name, item kind and callback. After
 * the base setup, onCreate sets PanelGroupClickListener instances numbered 0 to 3 on back, game
 * type, add bid and submit. The four static action methods finish the screen, open the game type
 * dialog, add a bid and submit the bids. PanelGroupCallback posts bet results to the main thread
 * for onBetResponse or onBetError.
 */
package com.dp.matkaking;

import android.os.Bundle;
import android.view.View;

import app.ui.PanelGroupClickListener;

import org.json.JSONObject;

/** Panel Family Group: the entered pana's family, each digit or its cut (123: 123 128 137 178 236 268 367 678). */
public class PanelGroupActivity extends BidListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base setup runs first, so these setOnClickListener calls replace any listener it set
        // on the same views.
        super.onCreate(savedInstanceState);
        findViewById(R.id.header_back).setOnClickListener(new PanelGroupClickListener(this, 0));
        gameTypeButton.setOnClickListener(new PanelGroupClickListener(this, 1));
        findViewById(R.id.add_bid_button).setOnClickListener(new PanelGroupClickListener(this, 2));
        submitButton.setOnClickListener(new PanelGroupClickListener(this, 3));
    }

    /**
     * Static targets that take the activity as an argument; each one only forwards to the matching
     * instance method.
     */
    public static void onFirstActionClick(PanelGroupActivity activity, View view) {
        activity.finish();
    }

    public static void onSecondActionClick(PanelGroupActivity activity, View view) {
        activity.showGameTypeDialog();
    }

    public static void onThirdActionClick(PanelGroupActivity activity, View view) {
        activity.addBid();
    }

    public static void onOtherActionClick(PanelGroupActivity activity, View view) {
        activity.submitBids();
    }

    @Override
    protected String[] numbersFor(String input, String second) {
        // The second input is ignored; only the typed pana decides the family.
        return panaFamily(input);
    }

    @Override
    protected int layout() {
        // Reuses the triple pana layout, with a three-character entry.
        return R.layout.activity_triple_pana;
    }

    @Override
    protected int inputLength() {
        return 3;
    }

    @Override
    protected String panelName() {
        return "Panel Group";
    }

    @Override
    protected int bidItemKind() {
        return 15;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new PanelGroupCallback(this);
    }

    static class PanelGroupCallback implements ApiService.ApiCallback {
        final PanelGroupActivity activity;

        PanelGroupCallback(PanelGroupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ActivityCallbackRunnable(25, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ActivityCallbackRunnable(26, this, error));
        }

        void handleSuccess(JSONObject response) {
            activity.onBetResponse(response);
        }

        void handleError(String error) {
            activity.onBetError(error);
        }
    }
}
