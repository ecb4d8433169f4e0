package com.dp.matkaking;

import android.os.Bundle;
import android.view.View;

import app.ui.TwoDigitPanelClickListener;

/** Two Digit Panel (CP): every pana holding both entered digits (a repeated digit: panas holding it twice). */
public class TwoDigitPanelActivity extends BidListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.header_back).setOnClickListener(new TwoDigitPanelClickListener(this, 0));
        gameTypeButton.setOnClickListener(new TwoDigitPanelClickListener(this, 1));
        findViewById(R.id.add_bid_button).setOnClickListener(new TwoDigitPanelClickListener(this, 2));
        submitButton.setOnClickListener(new TwoDigitPanelClickListener(this, 3));
    }

    public static void onFirstActionClick(TwoDigitPanelActivity activity, View view) {
        activity.finish();
    }

    public static void onSecondActionClick(TwoDigitPanelActivity activity, View view) {
        activity.showGameTypeDialog();
    }

    public static void onThirdActionClick(TwoDigitPanelActivity activity, View view) {
        activity.addBid();
    }

    public static void onOtherActionClick(TwoDigitPanelActivity activity, View view) {
        activity.submitBids();
    }

    @Override
    protected String[] numbersFor(String input, String second) {
        if (!input.matches("\\d\\d")) return null;
        return panas(true, true, true, p -> {
            String rest = p.replaceFirst(input.substring(0, 1), "");
            return rest.length() == 2 && rest.contains(input.substring(1));
        });
    }

    @Override
    protected int inputLength() {
        return 2;
    }

    @Override
    protected String panelName() {
        return "Two Digit Panel";
    }

    @Override
    protected int bidItemKind() {
        return 23;
    }
}
