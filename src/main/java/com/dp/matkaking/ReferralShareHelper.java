/*
 * Builds and shares a referral message for the logged-in user. shareReferralLink checks login and
 * reads the bonus, commission, reward and download link from AppConfig. It then shares at once if
 * the callback already holds a code, or otherwise requests one with the session token. In that
 * case ReferralShareCallback later calls shareReferralCode with the fetched code. Both routes end
 * in launchShareChooser, which assembles the text and starts a system chooser.
 */
package com.dp.matkaking;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/** Shared utility for sharing referral codes. */
public final class ReferralShareHelper {

    /**
     * Lets the caller keep the referral code between calls; a non-empty value from getReferralCode
     * skips the network request.
     */
    public interface ReferralCodeCallback {
        String getReferralCode();
        void setReferralCode(String code);
    }

    /**
     * Fetches referral code from API (if needed) and opens the system share chooser with the user's
     * referral code.
     */
    public static void shareReferralLink(
            Activity activity,
            AppConfig appConfig,
            ApiService apiService,
            ReferralCodeCallback callback) {
        AuthManager authManager = AuthManager.getInstance(activity);

        // Login is checked first, so a logged-out user gets only a toast, even when a code is
        // cached.
        if (!authManager.isLoggedIn()) {
            Toast.makeText(activity, "Please login to share your referral code", 0).show();
            return;
        }

        String signupBonus = appConfig.getSignupBonus();
        String commission = appConfig.getReferralCommission();
        String appDownloadLink = appConfig.getAppDownloadLink();
        String joinReward = appConfig.getJoinReward();

        String referralCode = callback.getReferralCode();
        // A cached code short-circuits the fetch; null and empty both count as absent.
        if (referralCode != null && !referralCode.isEmpty()) {
            launchShareChooser(activity, referralCode, appDownloadLink, joinReward, signupBonus, commission);
            return;
        }

        // The token is needed only for the fetch, so it is checked after the cache.
        String token = authManager.getSessionToken();
        if (token == null || token.isEmpty()) {
            Toast.makeText(activity, "Session expired, please login again", 0).show();
            return;
        }

        // The result comes back asynchronously through ReferralShareCallback, which stores the
        // code via the callback and then shares it.
        apiService.getReferral(
                token,
                new ReferralShareCallback(
                        activity,
                        callback,
                        appDownloadLink,
                        joinReward,
                        signupBonus,
                        commission));
    }

    public static void shareReferralCode(Activity activity, String referralCode,
                                          String appDownloadLink, String joinReward,
                                          String signupBonus, String commission) {
        launchShareChooser(activity, referralCode, appDownloadLink, joinReward, signupBonus, commission);
    }

    private static void launchShareChooser(Activity activity, String referralCode,
                                            String appDownloadLink, String joinReward,
                                            String signupBonus, String commission) {
        StringBuilder shareText = new StringBuilder();
        shareText.append("\uD83C\uDF81 *Join me and earn rewards!*\n\n");
        shareText.append("Use my referral code: *").append(referralCode).append("*\n\n");
        // Each optional line is skipped when its value is null, empty or exactly "0". For example,
        // signupBonus "50", joinReward "0", commission "5" and an empty link give the bonus and
        // commission lines but no reward or download line. A value like "0.00" is not equal to
        // "0", so it is still shown.
        if (signupBonus != null
                && !signupBonus.isEmpty()
                && !signupBonus.equals("0")) {
            shareText.append("\uD83D\uDCB0 You get \u20B9")
                    .append(signupBonus)
                    .append(" bonus on signup!\n");
        }
        if (joinReward != null
                        && !joinReward.isEmpty()
                        && !joinReward.equals("0")) {
            shareText.append("\uD83D\uDCB0 I get \u20B9")
                    .append(joinReward)
                    .append(" when you join!\n");
        }
        if (commission != null
                && !commission.isEmpty()
                && !commission.equals("0")) {
            shareText.append("\uD83D\uDCC8 Plus ").append(commission)
                    .append("% commission on your bids!\n");
        }
        if (appDownloadLink != null && !appDownloadLink.isEmpty()) {
            shareText.append("\n\uD83D\uDD17 Download now: ").append(appDownloadLink);
        }

        // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the receiving app each
        // time.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
