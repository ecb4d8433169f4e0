/*
 * Defers one of three static BettingCallbacks calls as a Runnable. Each call gets the stored
 * target and string value, and the action code fixed at construction picks which one runs.
 */
package com.dp.matkaking;

public final class BettingActionRunnable implements Runnable {
    public final int action;
    public final UniversalBettingActivity.BettingCallbacks target;
    public final String value;

    public BettingActionRunnable(UniversalBettingActivity.BettingCallbacks target, String value, int sw) {
        this.action = sw;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // Codes 0 and 1 select applyValue and showValue. Any other code, negative included, runs
        // handleValue.
        switch (this.action) {
            case 0:
                UniversalBettingActivity.BettingCallbacks.applyValue(this.target, this.value);
                return;
            case 1:
                UniversalBettingActivity.BettingCallbacks.showValue(this.target, this.value);
                return;
            default:
                UniversalBettingActivity.BettingCallbacks.handleValue(this.target, this.value);
                return;
        }
    }
}
