/*
 * Wraps a UpiDepositCallbacks target in a Runnable that calls runPendingAction for branch 0 and
 * runScheduledAction for any other branch value.
 */
package com.dp.matkaking;

public final class UpiDepositRunnable implements Runnable {
    public final int branch;
    public final UPIDepositActivity.UpiDepositCallbacks target;

    public UpiDepositRunnable(UPIDepositActivity.UpiDepositCallbacks target, int branch) {
        this.branch = branch;
        this.target = target;
    }

    @Override
    public final void run() {
        // The branch is fixed at construction, so a given instance always runs the same action.
        switch (this.branch) {
            case 0:
                UPIDepositActivity.UpiDepositCallbacks.runPendingAction(this.target);
                return;
            default:
                UPIDepositActivity.UpiDepositCallbacks.runScheduledAction(this.target);
                return;
        }
    }
}
