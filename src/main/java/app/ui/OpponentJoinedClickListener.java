/*
 * Sends a click on OpponentJoinedDialog to the dialog's close, set-room-code or open-Ludo-King
 * handler, chosen by the kind number fixed when the listener is built.
 */
package app.ui;

import android.view.View;

import com.dp.matkaking.ludotournament.ui.match.OpponentJoinedDialog;

/** The clicks of OpponentJoinedDialog: 0 close, 1 set room code, 2 open Ludo King. */
public final class OpponentJoinedClickListener implements View.OnClickListener {
    private final OpponentJoinedDialog dialog;
    private final int kind;

    public OpponentJoinedClickListener(OpponentJoinedDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Only 0 and 1 have their own cases; 2 or any other value opens Ludo King.
        switch (kind) {
            case 0:
                OpponentJoinedDialog.handleCloseClick(dialog, view);
                // Return leaves the switch, just as break would, so only one handler runs.
                return;
            case 1:
                OpponentJoinedDialog.handleSetRoomCodeClick(dialog, view);
                return;
            default:
                OpponentJoinedDialog.handleOpenLudoKingClick(dialog, view);
        }
    }
}
