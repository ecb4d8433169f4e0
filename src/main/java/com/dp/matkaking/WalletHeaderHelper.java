/*
 * Keeps a wallet balance label in step with the balance held by AppConfig. The cached value is
 * shown at once, then refreshBalance asks the server through getHome2Data, stores any "wallet"
 * value it returns and runs a completion task. setupWalletHeader passes a WalletRefreshTask for
 * the header label as that task.
 */
package com.dp.matkaking;

import app.ui.WalletRefreshTask;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import org.json.JSONObject;

public class WalletHeaderHelper {

    public static void updateWalletText(TextView tv, Context context) {
        if (tv != null && context != null) {
            String formattedBalance = formatRupees(AppConfig.getInstance(context).getWalletBalance());
            tv.setText(formattedBalance);
        }
    }

    /**
     * Rounds to whole rupees: "1234.56" gives "₹1235", while null, empty or non-numeric input
     * gives "₹0". String.format uses the default locale, so the digits follow it.
     */
    public static String formatRupees(String balance) {
        if (balance == null || balance.isEmpty()) return "₹0";
        try {
            double amount = Double.parseDouble(balance);
            return "₹" + String.format("%.0f", amount);
        } catch (Exception e) {
            return "₹0";
        }
    }

    public static void setupWalletHeader(Activity activity) {
        if (activity == null) return;

        // The view is looked up by resource name at run time, so a screen whose layout has no
        // "header_wallet" id simply returns here.
        int resId = activity.getResources().getIdentifier("header_wallet", "id", activity.getPackageName());
        if (resId == 0) return;

        final TextView tv = (TextView) activity.findViewById(resId);
        if (tv == null) return;

        updateWalletText(tv, activity);
        refreshBalance(activity, new WalletRefreshTask(activity, tv));
    }

    public static void refreshWallet(Activity activity, TextView tv) {
        refreshWalletView(tv, activity);
    }

    /**
     * refreshWallet redraws on the calling thread, while this variant posts the redraw to the UI
     * thread.
     */
    public static void refreshWalletOnUi(Activity activity, TextView tv) {
        postWalletUpdate(activity, tv);
    }

    private static void refreshWalletView(TextView tv, Activity activity) {
        updateWalletText(tv, activity);
    }

    private static void postWalletUpdate(Activity activity, TextView tv) {
        activity.runOnUiThread(new WalletRefreshTask(tv, activity));
    }

    public static void refreshBalance(Context ctx, Runnable onComplete) {
        // A null context returns without running onComplete. Every other path (logged out, missing
        // token, success or error) runs it exactly once.
        if (ctx == null) return;
        AuthManager authManager = AuthManager.getInstance(ctx);

        if (!authManager.isLoggedIn()) {
            if (onComplete != null) onComplete.run();
            return;
        }

        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null || sessionToken.isEmpty()) {
            if (onComplete != null) onComplete.run();
            return;
        }

        ApiService.getInstance(ctx).getHome2Data(sessionToken, "", "",
            new ApiService.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A response without "wallet", or with a non-numeric one, leaves the
                        // stored balance unchanged; the exception is swallowed so onComplete still
                        // runs.
                        if (response.has("wallet")) {
                            AppConfig.getInstance(ctx).setWalletBalance(response.getDouble("wallet"));
                        }
                    } catch (Exception e) {
                    }
                    if (onComplete != null) onComplete.run();
                }

                @Override
                public void onError(String error) {
                    if (onComplete != null) onComplete.run();
                }
            });
    }
}
