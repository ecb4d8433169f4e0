/*
 * Keeps the submit button, context, dialog and confirm listener, and on click passes them with the
 * clicked view to BidConfirmDialog's static handler.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dp.matkaking.BidConfirmDialog;

/**
 * The bet slip's Submit button: kind 1 hands the click to BidConfirmDialog.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final Button button;
    public final Context context;
    public final AlertDialog dialog;
    public final BidConfirmDialog.ConfirmListener listener;
    /**
     * Chooses what onClick does; only the value 1 has an action.
     */
    public final int kind;

    public SubmitClickListener(Button button, Context context, AlertDialog dialog,
                               BidConfirmDialog.ConfirmListener listener, int kind) {
        this.button = button;
        this.context = context;
        this.dialog = dialog;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Any kind other than 1 makes the click do nothing.
        if (kind == 1) BidConfirmDialog.onSubmitButtonClick(button, context, dialog, listener, v);
    }
}
