/*
 * Sends a click on ManualDepositActivity to one of the activity's static handlers, chosen by the
 * kind number fixed when the listener is built.
 */
package app.ui;

import android.view.View;

import com.dp.matkaking.ManualDepositActivity;

// Click listener for ManualDepositActivity: 0 back, 1 QR card, any other value the bank card.
public final class ManualDepositClickListener implements View.OnClickListener {
    private final ManualDepositActivity activity;
    /**
     * Fixed at construction, so each view gets its own instance with its own kind.
     */
    private final int kind;

    public ManualDepositClickListener(ManualDepositActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Only 0 and 1 have their own cases; 2 or any other value, including a negative one, goes
        // to the bank-card handler.
        switch (kind) {
            case 0: ManualDepositActivity.handleBackClick(activity, v); break;
            case 1: ManualDepositActivity.handleQrCardClick(activity, v); break;
            default: ManualDepositActivity.handleBankCardClick(activity, v); break;
        }
    }
}
