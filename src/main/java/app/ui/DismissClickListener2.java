/*
 * Routes a plain View click to BidConfirmDialog.dismissDialog for the stored AlertDialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.dp.matkaking.BidConfirmDialog;

/**
 * The bet slip's Cancel button: kind 0 dismisses the dialog.
 */
public final class DismissClickListener2 implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int kind;

    public DismissClickListener2(AlertDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Any other kind ignores the click and leaves the dialog open.
        if (kind == 0) BidConfirmDialog.dismissDialog(dialog, v);
    }
}
