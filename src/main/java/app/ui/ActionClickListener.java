package app.ui;

import android.view.View;

import com.dp.matkaking.SingleAnkActivity;

/**
 * Sends one click on a SingleAnkActivity view to its handler, chosen by kind: 0 back, 1 game type,
 * 2 add bid, any other value submit.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final SingleAnkActivity activity;
    public final int kind;

    public ActionClickListener(SingleAnkActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Any kind outside 0 to 2 falls to submit, so a wrong kind submits the bids instead of
        // failing.
        switch (kind) {
            case 0: SingleAnkActivity.clickBack(activity, view); break;
            case 1: SingleAnkActivity.clickGameType(activity, view); break;
            case 2: SingleAnkActivity.clickAddBid(activity, view); break;
            default: SingleAnkActivity.clickSubmit(activity, view); break;
        }
    }
}
