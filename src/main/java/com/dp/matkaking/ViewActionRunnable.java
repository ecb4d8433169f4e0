/*
 * Stores a target object and a task type so that a single no-argument step can run later as a
 * Runnable. Such a step might finish a load, handle an error or complete a request. run() casts
 * the target to the class its task type expects and calls that step.
 */
package com.dp.matkaking;

import android.view.View;

/**
 * Runs one posted no-argument step, chosen by task type, on the given target.
 */
public final class ViewActionRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public ViewActionRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case casts target differently, so the poster must pass an object of the class its
        // task type names, for example a View for task 9.
        switch (taskType) {
            case 0: LaunchDialogDismissListener.runReferralPromo((LaunchDialogDismissListener) target); break;
            case 1: BellNotificationCallback.onBellError((BellNotificationCallback) target); break;
            case 2: BellSeenCallback.onBellSeenDone((BellSeenCallback) target); break;
            case 3: HowToPlayActivity.LoadingCallback.finishLoading((HowToPlayActivity.LoadingCallback) target); break;
            case 4: JackpotCallback.handleError((JackpotCallback) target); break;
            case 5: PanelListActivity.PanelAdapter.warmUpHolder((PanelListActivity.PanelAdapter.PanelViewHolder) target); break;
            case 6: ((PaymentDetailsActivity.OtpUpdateCallback) target).showUpdateSuccess(); break;
            case 7: ReferralVerificationActivity.SubmitCodeCallback.onSubmitDone((ReferralVerificationActivity.SubmitCodeCallback) target); break;
            case 8: UpdateCheckCallback.invokeHandleError((UpdateCheckCallback) target); break;
            case 9: SingleDigitBulkActivity.DigitAdapter.DigitHolder.refreshView((View) target); break;
            case 10: UpiWalletDetailsActivity.WalletUpdater.ResultCallback.finishUpdate((UpiWalletDetailsActivity.WalletUpdater.ResultCallback) target); break;
            // Task 11 and every unlisted value land here and cast target to
            // WithdrawalResponseHandler.
            default: WithdrawalResponseHandler.completeRequest((WithdrawalResponseHandler) target); break;
        }
    }
}
