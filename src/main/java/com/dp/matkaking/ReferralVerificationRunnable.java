package com.dp.matkaking;

/**
 * Runs one posted no-argument step of the referral verification callback, chosen by task type.
 */
public final class ReferralVerificationRunnable implements Runnable {
    public final int taskType;
    public final ReferralVerificationActivity.VerifyCallback owner;

    public ReferralVerificationRunnable(ReferralVerificationActivity.VerifyCallback owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // 0 marks verification done; every other value runs the retry path, so a new step needs
        // its own case before the default.
        switch (taskType) {
            case 0: ReferralVerificationActivity.VerifyCallback.onVerifyDone(owner); break;
            default: ReferralVerificationActivity.VerifyCallback.onVerifyRetry(owner); break;
        }
    }
}
