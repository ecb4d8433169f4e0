/*
 * Builds and shows a bet-slip confirmation for a batch of bids and calls back when the user
 * submits. showBidConfirmation inflates a custom layout, reads the wallet balance from AppConfig
 * and attaches listener objects to the cancel and submit buttons. If building that layout throws,
 * a plain AlertDialog with Submit and Cancel buttons is shown instead. In both paths the
 * ConfirmListener is called only on submit, and a null listener is tolerated.
 */
package com.dp.matkaking;

import app.ui.ConfirmClickListener;
import app.ui.DismissClickListener2;
import app.ui.SubmitClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class to show bid confirmation dialogs.
 * Bet Slip Popup: Market name, Date (dd/mm/yyyy), Total Bets Placed,
 * Total Bid Amount, Remaining Balance.
 */
public final class BidConfirmDialog {

    /**
     * Private constructor: the class offers only static methods.
     */
    private BidConfirmDialog() {}

    public interface ConfirmListener {
        void onConfirm();
    }

    // ===== Click handlers =====
    private static void notifyConfirmed(ConfirmListener listener, DialogInterface d, int w) {
        if (listener != null) listener.onConfirm();
    }

    /**
     * Disables the button and shows the submitting text before dismissing, so a second tap cannot
     * start another confirmation; the listener runs after the dialog is gone.
     */
    private static void submitBid(Button submitButton, Context context,
                                   AlertDialog dialog, ConfirmListener listener,
                                   View v) {
        submitButton.setEnabled(false);
        submitButton.setText(context.getString(R.string.submitting));
        dialog.dismiss();
        if (listener != null) listener.onConfirm();
    }

    private static void dismissAlert(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    // ===== Entry points for the click listener classes =====
    public static void dismissDialog(AlertDialog dialog, View v) {
        dismissAlert(dialog, v);
    }

    public static void onSubmitButtonClick(Button submitButton, Context context,
                                            AlertDialog dialog, ConfirmListener listener, View v) {
        submitBid(submitButton, context, dialog, listener, v);
    }

    public static void onConfirmDialogClick(ConfirmListener listener, DialogInterface d, int w) {
        notifyConfirmed(listener, d, w);
    }

    /**
     * @param context      Activity context
     * @param marketName   Market name
     * @param totalBids    Number of bids placed
     * @param totalAmount  Total bid amount
     * @param listener     Called when user confirms submission
     */
    public static void showBidConfirmation(Context context, String marketName, int totalBids,
                                           int totalAmount, ConfirmListener listener) {
        // Without a context nothing is shown and the listener is never called.
        if (context == null) return;
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.dialog_bid_confirmation, null);

            // Date in dd/mm/yyyy
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            // Uses a fixed dd/MM/yyyy pattern with the device locale, taking the current time when
            // the dialog opens.
            String date = dateFormat.format(new Date());

            // Wallet balance from AppConfig, integer part only
            int currentBalance = 0;
            // Any parse failure, such as a balance string with no digits left, is logged and
            // leaves currentBalance at 0 instead of aborting the dialog.
            try {
                String walletStr = AppConfig.getInstance(context).getWalletBalance();
                if (walletStr != null && !walletStr.isEmpty()) {
                    // Example: "1,250.75" becomes "1,250" here and "1250" after the non-digits are
                    // stripped, giving 1250.
                    String numStr = walletStr.contains(".") ? walletStr.substring(0, walletStr.indexOf('.')) : walletStr;
                    numStr = numStr.replaceAll("[^0-9]", "");
                    currentBalance = Integer.parseInt(numStr);
                }
            } catch (Exception e) {
                Log.e("BidConfirm", "Failed to parse wallet from AppConfig", e);
            }
            // Clamped at zero so the slip never shows a negative remaining balance; for example, a
            // balance of 100 and bids of 150 show 0.
            int afterDeduction = Math.max(0, currentBalance - totalAmount);

            // Bind views
            TextView dialogHeader = dialogView.findViewById(R.id.dialog_header);
            TextView totalBidsText = dialogView.findViewById(R.id.total_bids);
            TextView totalAmountText = dialogView.findViewById(R.id.total_amount);
            TextView beforeDeductionText = dialogView.findViewById(R.id.wallet_before);
            TextView afterDeductionText = dialogView.findViewById(R.id.wallet_after);
            Button cancelButton = dialogView.findViewById(R.id.cancel_button);
            Button submitButton = dialogView.findViewById(R.id.submit_button);

            // A null market name falls back to a placeholder, so the header always reads "name -
            // dd/MM/yyyy".
            dialogHeader.setText((marketName != null ? marketName : "Unknown Market") + " - " + date);
            totalBidsText.setText(String.valueOf(totalBids));
            totalAmountText.setText("\u20B9" + totalAmount);
            beforeDeductionText.setText("\u20B9" + currentBalance);
            afterDeductionText.setText("\u20B9" + afterDeduction);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();

            // The listeners are attached after create so that each one holds the built dialog it
            // has to dismiss.
            cancelButton.setOnClickListener(new DismissClickListener2(dialog, 0));
            submitButton.setOnClickListener(new SubmitClickListener(submitButton, context, dialog, listener, 1));
            dialog.show();
        } catch (Exception e) {
            // Fallback if the custom layout cannot be shown
            new AlertDialog.Builder(context)
                .setTitle("Confirm Bids")
                .setMessage("Total Bids: " + totalBids + "\nTotal Amount: \u20B9" + totalAmount)
                .setPositiveButton("Submit", new ConfirmClickListener(listener, 2))
                .setNegativeButton("Cancel", null)
                .show();
        }
    }
}
