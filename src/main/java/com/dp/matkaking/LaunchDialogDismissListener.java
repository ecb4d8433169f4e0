package com.dp.matkaking;

/** Shows Home's referral promo once the launch step is done. */
class LaunchDialogDismissListener {
    final HomeActivity activity;

    LaunchDialogDismissListener(HomeActivity activity) {
        this.activity = activity;
    }

    static void runReferralPromo(LaunchDialogDismissListener listener) {
        // Skipped when Home is finishing, so the promo never opens over a closing screen.
        if (!listener.activity.isFinishing()) listener.activity.showReferralPromo();
    }
}
