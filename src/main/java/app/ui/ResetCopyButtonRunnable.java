package app.ui;

import com.dp.matkaking.ludotournament.ui.match.RoomCodeSetDialog;

/** Puts RoomCodeSetDialog's copy button back after the "copied" feedback. */
public final class ResetCopyButtonRunnable implements Runnable {
    private final RoomCodeSetDialog dialog;

    /**
     * kind is accepted but not stored; every instance resets the copy button.
     */
    public ResetCopyButtonRunnable(RoomCodeSetDialog dialog, int kind) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        RoomCodeSetDialog.resetCopyButton(dialog);
    }
}
