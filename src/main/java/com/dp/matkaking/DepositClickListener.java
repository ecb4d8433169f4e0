package com.dp.matkaking;

import android.view.View;

// Click listener for the deposit payment options.
// Each instance carries (activity, option, kind) and dispatches by kind integer.
public final class DepositClickListener implements View.OnClickListener {
    /**
     * 0 handles a tap on the option itself. Any other value handles its action control.
     */
    public final int kind;
    public final DepositActivity activity;
    public final DepositActivity.PaymentOption handler;

    /**
     * The activity and option are kept so the static handler knows which option was tapped.
     */
    public DepositClickListener(DepositActivity activity, DepositActivity.PaymentOption handler, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: DepositActivity.onOptionClick(activity, handler, v); break;
            default: DepositActivity.onOptionActionClick(activity, handler, v); break;
        }
    }
}
