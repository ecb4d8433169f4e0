package app.ui;

import com.dp.matkaking.BidConfirmDialog;
import com.dp.matkaking.SingleAnkActivity;

/**
 * Sends a confirmation to its target, chosen by kind: 26 is SingleAnkActivity's bet slip.
 */
public final class AvatarSelectedListener implements BidConfirmDialog.ConfirmListener {
    public final Object target;
    public final int kind;

    public AvatarSelectedListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onConfirm() {
        switch (kind) {
            case 26: SingleAnkActivity.confirmSubmission((SingleAnkActivity) target); break;
            default: break;
        }
    }
}
