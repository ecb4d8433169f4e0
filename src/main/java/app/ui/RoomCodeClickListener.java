/*
 * Sends a click to one of the dialog's static handlers, chosen by the kind set at construction,
 * and passes along the dialog and the clicked view.
 */
package app.ui;

import android.view.View;

import com.dp.matkaking.ludotournament.ui.match.RoomCodeSetDialog;

/** The clicks of RoomCodeSetDialog: 0 close, 1 copy the code, 2 open Ludo King, 3 done. */
public final class RoomCodeClickListener implements View.OnClickListener {
    private final RoomCodeSetDialog dialog;
    private final int kind;

    public RoomCodeClickListener(RoomCodeSetDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                RoomCodeSetDialog.handleCloseClick(dialog, view);
                return;
            case 1:
                RoomCodeSetDialog.handleCopyCodeClick(dialog, view);
                return;
            case 2:
                RoomCodeSetDialog.handleOpenLudoKingClick(dialog, view);
                return;
            // Covers kind 3 and any value not listed above, so an unknown kind acts as done.
            default:
                RoomCodeSetDialog.handleDoneClick(dialog, view);
        }
    }
}
