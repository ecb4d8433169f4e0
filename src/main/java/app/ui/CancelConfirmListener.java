package app.ui;

import android.content.DialogInterface;

import com.dp.matkaking.SingleAnkActivity;

/**
 * A list dialog's row click, sent by kind to the screen that showed the rows: 16 is
 * SingleAnkActivity's game type choice.
 */
public final class CancelConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    /** The rows the dialog shows, so the clicked index can be read back. */
    public final String[] items;

    public CancelConfirmListener(int kind, Object target, String[] items) {
        this.kind = kind;
        this.target = target;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // which is the index of the clicked row in items, so the dialog must show this same
            // array.
            case 16: SingleAnkActivity.selectGameType((SingleAnkActivity) target, items, dialog, which); break;
            // Any other kind ignores the click.
            default: break;
        }
    }
}
