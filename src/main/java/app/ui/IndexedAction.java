package app.ui;

import androidx.appcompat.app.AlertDialog;

/** A dialog action chosen by index: 12 is the optional update dialog's "Later", which closes it. */
public final class IndexedAction implements TransactionDetailsNavigator.DialogCallback {
    private final int index;

    public IndexedAction(int index) {
        this.index = index;
    }

    @Override
    public void onAction(AlertDialog dialog) {
        // Every other index does nothing, and the dialog stays open.
        if (index == 12) dialog.dismiss();
    }
}
