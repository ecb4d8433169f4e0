/*
 * Turns a dialog button click into BidConfirmDialog's confirm handler. It passes the stored
 * ConfirmListener along with the dialog and the button index.
 */
package app.ui;

import android.content.DialogInterface;

import com.dp.matkaking.BidConfirmDialog;

/**
 * The plain bet slip's Submit button: kind 2 hands the click to BidConfirmDialog.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final BidConfirmDialog.ConfirmListener listener;
    public final int kind;

    public ConfirmClickListener(BidConfirmDialog.ConfirmListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any kind other than 2 makes the click do nothing.
        if (kind == 2) BidConfirmDialog.onConfirmDialogClick(listener, dialog, which);
    }
}
