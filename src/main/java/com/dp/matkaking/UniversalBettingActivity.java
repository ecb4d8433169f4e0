package com.dp.matkaking;

import android.widget.Toast;

import app.ui.ErrorLogger;

/**
 * A generic betting panel (no card opens it): numbers of any game entered one by one, submitted
 * through BettingSubmissionHelper as "panel_betType" with the local time. Extras: market_name,
 * panel, bet_type.
 */
public class UniversalBettingActivity extends BidListActivity {
    private final BettingCallbacks callbacks = new BettingCallbacks(this);

    @Override
    protected void addBid() {
        // The entry goes through BettingActionRunnable: 0 adds it, 1 reports a refused one.
        String entry = ErrorLogger.getText(digitInput);
        boolean valid = entry.matches("\\d{1,3}");
        runOnUiThread(new BettingActionRunnable(callbacks, valid ? entry : "Invalid number", valid ? 0 : 1));
    }

    @Override
    protected void submitBids() {
        if (bidList.isEmpty()) {
            runOnUiThread(new BettingActionRunnable(callbacks, "Please add at least one bid", 1));
            return;
        }
        BidConfirmDialog.showBidConfirmation(this, marketName, bidList.size(), totalPoints, () ->
                BettingSubmissionHelper.submitBids(this, bidList, marketName, panelName(),
                        String.valueOf(getIntent().getStringExtra("bet_type")), submitButton,
                        new BettingSubmissionHelper.BidFormatter() {
                            public String getBetAmount(Object bid) {
                                return ((String[]) bid)[1];
                            }

                            public String getBetKey(Object bid) {
                                return ((String[]) bid)[0];
                            }
                        }, successHelper, loadingHelper));
    }

    @Override
    protected String[] numbersFor(String input, String second) {
        return new String[]{input};
    }

    @Override
    protected int inputLength() {
        return 3;
    }

    @Override
    protected String panelName() {
        String panel = getIntent().getStringExtra("panel");
        return panel != null ? panel : "Universal";
    }

    @Override
    protected int bidItemKind() {
        return 24;
    }

    @Override
    protected BidAdapter newBidAdapter() {
        return new BidPanel.BidAdapter(this);
    }

    /** The panel's bid list; its rows' delete comes through DispatchClickListener's default case. */
    static class BidPanel {
        static class BidAdapter extends BidListActivity.BidAdapter {
            BidAdapter(UniversalBettingActivity activity) {
                super(activity);
            }

            public static void onBidItemClick(BidAdapter adapter, int position, android.view.View view) {
                adapter.activity.removeBid(position);
            }
        }
    }

    /** What BettingActionRunnable runs: add an entry, show a message, or take a session. */
    static class BettingCallbacks {
        final UniversalBettingActivity activity;

        BettingCallbacks(UniversalBettingActivity activity) {
            this.activity = activity;
        }

        static void applyValue(BettingCallbacks callbacks, String value) {
            callbacks.activity.addBids(value, "");
        }

        static void showValue(BettingCallbacks callbacks, String value) {
            Toast.makeText(callbacks.activity, value, Toast.LENGTH_SHORT).show();
        }

        static void handleValue(BettingCallbacks callbacks, String value) {
            callbacks.activity.selectedGameType = value;
        }
    }
}
