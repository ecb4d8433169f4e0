/*
 * Collects a list of bids, joins each bid's key and amount into two comma-separated strings
 * through a caller-supplied BidFormatter, and sends them with the market, panel and current time
 * to ApiService.placeBet. The two shorter entry points pass null for the success overlay and then
 * for the loading helper, and both end in submitBids. The submit button stays disabled while the
 * request is pending. BidSubmitCallback re-enables it on a failed result, and the catch block here
 * re-enables it when building the request throws.
 */
package com.dp.matkaking;

import app.ui.ErrorLogger;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BettingSubmissionHelper {

    /**
     * Turns one element of the untyped bid list into the strings sent to the server; the same
     * formatter is called once per bid, so it must understand every element in the list.
     */
    public interface BidFormatter {
        String getBetAmount(Object bid);
        String getBetKey(Object bid);
    }

    public static void placeBets(Context context, List<?> bids, String marketId,
                                  String panelType, String betType, Button submitBtn,
                                  BidFormatter formatter) {
        placeBetsWithResult(context, bids, marketId, panelType, betType, submitBtn, formatter, null);
    }

    public static void placeBetsWithResult(Context context, List<?> bids, String marketId,
                                            String panelType, String betType, Button submitBtn,
                                            BidFormatter formatter, SuccessOverlay result) {
        submitBids(context, bids, marketId, panelType, betType, submitBtn, formatter, result, null);
    }

    public static void submitBids(Context context, List<?> bids, String marketId,
                                   String panelName, String betType, Button submitBtn,
                                   BidFormatter formatter,
                                   SuccessOverlay result, LoadingHelper loading) {
        try {
            // A null list throws here and lands in the catch block, which shows the generic error
            // toast.
            if (bids.isEmpty()) {
                Toast.makeText(context, "No bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }

            SharedPreferences prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
            // The stored session token is sent as the user id; an empty or absent token stops
            // here, before the button is touched.
            String uid = prefs.getString("session_token", "");

            if (uid.isEmpty()) {
                Toast.makeText(context, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Disabled before the request is built, so further taps do nothing until a result or
            // an error re-enables it.
            if (submitBtn != null) {
                submitBtn.setEnabled(false);
                submitBtn.setText("Submitting...");
            }

            StringBuilder allKeys = new StringBuilder();
            StringBuilder allAmounts = new StringBuilder();

            for (int i = 0; i < bids.size(); i++) {
                Object bid = bids.get(i);

                // A separator goes before every element but the first, so keys 12 and 34 with
                // amounts 10 and 20 give "12,34" and "10,20", keeping keys and amounts aligned by
                // position.
                if (i > 0) {
                    allKeys.append(",");
                    allAmounts.append(",");
                }

                String key = formatter.getBetKey(bid);
                String amt = formatter.getBetAmount(bid);

                allKeys.append(key);
                allAmounts.append(amt);
            }

            String keyString = allKeys.toString();
            String amtString = allAmounts.toString();
            // Panel and bet type travel as one value, e.g. "single" and "open" become
            // "single_open".
            String fullPanel = panelName + "_" + betType;

            // Submission time on the device clock as 24-hour hours and minutes, e.g. 14:05.
            String currentTime = new SimpleDateFormat("HH:mm", Locale.getDefault())
                    .format(new Date());

            ApiService api = ApiService.getInstance(context);
            api.placeBet(keyString, amtString, marketId, uid, fullPanel, currentTime,
                    new BidSubmitCallback(context, loading, result, submitBtn));

        } catch (Exception e) {
            // Any failure while building the request rolls the UI back, and the button always gets
            // the fixed label "Submit", whatever text it had before.
            ErrorLogger.logError(e, new StringBuilder("Error in submitBids: "), "BettingSubmissionHelper");

            if (loading != null) {
                loading.hide();
            }

            Toast.makeText(context, "Error submitting bids", Toast.LENGTH_SHORT).show();

            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText("Submit");
            }
        }
    }
}
