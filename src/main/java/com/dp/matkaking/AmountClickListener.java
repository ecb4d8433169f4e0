/*
 * Routes a quick-amount button click to one of two handlers chosen by kind, passing along the
 * fixed amount and the clicked view.
 */
package com.dp.matkaking;

import android.view.View;

// Click listener for the quick amount buttons on the deposit and withdrawal screens.
public final class AmountClickListener implements View.OnClickListener {
    public final int kind;
    public final Runnable listener;
    public final double value;

    public AmountClickListener(Runnable listener, double value, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        // Kind 0 expects listener to be an AmountButtonsRunnable, and any other kind expects a
        // WithdrawalActivity.QuickAmountsRunnable; a mismatch throws ClassCastException.
        switch (kind) {
            case 0: ((AmountButtonsRunnable) listener).onAmountSelected(value, v); break;
            default: WithdrawalActivity.QuickAmountsRunnable.onAmountClick((WithdrawalActivity.QuickAmountsRunnable) listener, value, v); break;
        }
    }
}
