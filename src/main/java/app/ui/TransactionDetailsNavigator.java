package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dp.matkaking.R;
import com.google.android.material.button.MaterialButton;

/**
 * Builds the compact confirm and info dialogs; button clicks go to a {@link DialogCallback},
 * or dismiss the dialog when no callback is given.
 */
public class TransactionDetailsNavigator {

    /**
     * Receives the dialog whose button was clicked. The helpers dismiss only when no callback is
     * given, so a callback that should close the dialog must dismiss it itself.
     */
    public interface DialogCallback { void onAction(AlertDialog dialog); }

    // 1. LEAVE PAYMENT CONFIRM
    public static AlertDialog leavePaymentDialog(Activity a, DialogCallback cb) {
        // Leave runs cb while Stay only dismisses; with a null cb, Leave dismisses too.
        return showCompactConfirm(a, "💳", "Leave Payment?",
                "If you've initiated the payment, it will still be processed.",
                "You can check your wallet later for updated balance",
                "Leave", "Stay", R.color.ludo_red, cb, d -> d.dismiss());
    }

    // 2. SIMPLE SUCCESS/INFO (OK runs the callback)
    public static AlertDialog simpleInfoDialog(Activity a, String title, String msg, DialogCallback cb) {
        // Uses the info layout with no details and a cancelable dialog; a null cb makes OK simply
        // dismiss.
        return showCompactInfoWithoutDetails(a, "✅", title, msg, "OK", R.color.ludo_green, cb);
    }

    // 3. TRANSACTION DETAILS (info-only popup)
    public static AlertDialog transactionDetailsDialog(Activity a,
            String txnId, String type, String amount, String status, String date) {
        // The five values are joined into one multi-line block for the details box, and the
        // message is left empty; for example, amount "100" shows as "Amount: ₹100".
        String details = "ID: " + txnId + "\nType: " + type + "\nAmount: ₹" + amount
                + "\nStatus: " + status + "\nDate: " + date;
        // Close only dismisses, and cancelable is true, so back also closes the dialog.
        return showCompactInfo(a, "📋", "Transaction Details", "",
                details, "Close", R.color.ludo_blue, d -> d.dismiss(), true);
    }

    // 4. WITHDRAWAL CONFIRMATION
    public static AlertDialog confirmWithdrawalDialog(Activity a, int amount,
            String method, String upi, DialogCallback cb) {
        // Any method other than exactly "upi", including "UPI", is shown as Bank Transfer; a null
        // method throws NullPointerException.
        String type = method.equals("upi") ? "UPI" : "Bank Transfer";
        // For example, amount 500 with method "upi" lists ₹500, UPI and the upi text on separate
        // lines, then the processing time after a blank line.
        String msg = "Amount: ₹" + amount + "\nMethod: " + type + "\n" + upi + "\n\nProcessing time: 24-48 hours";
        return showCompactConfirm(a, "💸", "Confirm Withdrawal", msg, null,
                "Confirm", "Cancel", R.color.ludo_green, cb, d -> d.dismiss());
    }

    // 5. WITHDRAWAL SUBMITTED
    public static AlertDialog withdrawalSubmittedDialog(Activity a, int amount, DialogCallback cb) {
        // Passes cancelable false, so back cannot close this dialog and only the OK button acts on
        // it, through cb or through a plain dismiss when cb is null.
        return showCompactInfo(a, "✅", "Request Submitted",
                "Withdrawal request for ₹" + amount + " has been submitted successfully.",
                "Your amount will be transferred within 24-48 hours",
                "OK", R.color.ludo_green, cb, false);
    }

    // 6. UPDATE RESULT
    public static AlertDialog updateResultDialog(Activity a, String claimed, String newResult, DialogCallback cb) {
        // For example, claimed "WON" and newResult "LOST" ask whether to change WON to LOST, and
        // the positive button reads "Change to LOST".
        String msg = "You currently claimed: " + claimed + "\n\nDo you want to change it to " + newResult + "?";
        return showCompactConfirm(a, "⚠️", "Update Result", msg,
                "False claims may result in account suspension",
                "Change to " + newResult, "Cancel", R.color.ludo_orange, cb, d -> d.dismiss());
    }

    // 7. CONFLICT NOTICE
    public static AlertDialog resultConflictDialog(Activity a) {
        // Takes no callback, so OK only dismisses.
        return showCompactInfoWithoutDetails(a, "⚠️", "Result Conflict",
                "Both players claimed victory.\n\nAdmin will review screenshots and decide winner within 24 hours.",
                "OK", R.color.ludo_orange, d -> d.dismiss());
    }

    // 8. CLAIM VICTORY
    public static AlertDialog claimVictoryDialog(Activity a, DialogCallback cb) {
        return showCompactConfirm(a, "🏆", "Claim Victory", "Are you sure you WON this match?",
                "False claims may result in account suspension",
                "Yes, I Won", "Cancel", R.color.ludo_green, cb, d -> d.dismiss());
    }

    // 9. ACCEPT DEFEAT
    public static AlertDialog acceptDefeatDialog(Activity a, DialogCallback cb) {
        // The no-details variant passes a null warning, so no warning text is set.
        return showCompactConfirmWithoutDetails(a, "😔", "Accept Defeat",
                "Are you sure you LOST this match?", "Yes, I Lost", "Cancel", R.color.ludo_red, cb, d -> d.dismiss());
    }

    // 10. ACCEPT CANCELLATION (OPP REQUEST)
    public static AlertDialog acceptCancellationDialog(Activity a,
            DialogCallback onAccept, DialogCallback onReject) {
        // Both buttons take caller callbacks here; if onReject is null, Continue Playing just
        // dismisses.
        return showCompactConfirmWithoutDetails(a, "🤝", "Accept Cancellation",
                "Your opponent has requested to cancel this match.\n\nIf you agree, both players will receive a full refund.",
                "Accept & Cancel", "Continue Playing", R.color.ludo_green, onAccept, onReject);
    }

    // === HELPERS: compact dialog building ===
    private static void onAcceptClick(DialogCallback cb, AlertDialog dialog, View v) {
        if (cb != null) cb.onAction(dialog);
        else dialog.dismiss();
    }
    /**
     * Applies the same rule to the negative button.
     */
    private static void onRejectClick(DialogCallback cb, AlertDialog dialog, View v) {
        if (cb != null) cb.onAction(dialog);
        else dialog.dismiss();
    }

    /**
     * Inflates the confirm layout, fills the icon, title, message and button texts, tints the
     * positive button and header with colorRes, and wires both buttons before showing the dialog.
     * The dialog is cancelable, and no cancel listener is set, so back closes it without running
     * either callback.
     */
    public static AlertDialog showCompactConfirm(Activity act, String icon, String title,
            String message, String warning, String positiveBtn, String negativeBtn,
            int colorRes, DialogCallback pos, DialogCallback neg) {
        View view = LayoutInflater.from(act).inflate(R.layout.ludo_dialog_compact_confirm, null);
        TextView tvIcon = view.findViewById(R.id.tvIcon);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        LinearLayout warningBox = view.findViewById(R.id.warningBox);
        TextView tvWarning = view.findViewById(R.id.tvWarning);
        MaterialButton btnPositive = view.findViewById(R.id.btnPositive);
        MaterialButton btnNegative = view.findViewById(R.id.btnNegative);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        View headerBar = view.findViewById(R.id.headerBar);
        View iconBg = view.findViewById(R.id.iconBackground);
        tvIcon.setText(icon); tvTitle.setText(title); tvMessage.setText(message);
        btnPositive.setText(positiveBtn); btnNegative.setText(negativeBtn);
        btnPositive.setBackgroundTintList(ContextCompat.getColorStateList(act, colorRes));
        // headerBar and iconBackground are null-checked because the layout may lack them; the
        // other looked-up views are used without checks.
        if (headerBar != null) headerBar.setBackgroundColor(ContextCompat.getColor(act, colorRes));
        if (iconBg != null) {
            // Picks the light circle that matches red, blue or orange; any other colorRes, green
            // included, gets the green circle.
            int bgRes = colorRes == R.color.ludo_red ? R.drawable.bg_circle_red_light
                    : colorRes == R.color.ludo_blue ? R.drawable.bg_circle_blue_light
                    : colorRes == R.color.ludo_orange ? R.drawable.bg_circle_orange_light : R.drawable.bg_circle_green_light;
            iconBg.setBackgroundResource(bgRes);
        }
        // A null or empty warning leaves the warning box and its text as the layout defines them.
        if (warning != null && !warning.isEmpty()) { warningBox.setVisibility(View.VISIBLE); tvWarning.setText(warning); }
        AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.TransparentDialog);
        builder.setView(view);
        builder.setCancelable(true);
        AlertDialog d = builder.create();
        // Clears the default window background so that only the inflated view is drawn.
        if (d.getWindow() != null) d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The listeners are set after create because they need the dialog d to pass to the
        // callbacks.
        btnPositive.setOnClickListener(v -> onAcceptClick(pos, d, v));
        btnNegative.setOnClickListener(v -> onRejectClick(neg, d, v));
        d.show();
        return d;
    }

    public static AlertDialog showCompactConfirmWithoutDetails(Activity act, String icon, String title,
            String message, String positiveBtn, String negativeBtn, int colorRes, DialogCallback pos, DialogCallback neg) {
        return showCompactConfirm(act, icon, title, message, null, positiveBtn, negativeBtn, colorRes, pos, neg);
    }

    /**
     * Follows the same build steps as showCompactConfirm, with a single OK button, a details box
     * in place of the warning, and a caller-chosen cancelable flag.
     */
    public static AlertDialog showCompactInfo(Activity act, String icon, String title,
            String message, String details, String okBtn, int colorRes, DialogCallback cb, boolean cancelable) {
        View view = LayoutInflater.from(act).inflate(R.layout.ludo_dialog_compact_info, null);
        TextView tvIcon = view.findViewById(R.id.tvIcon);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        LinearLayout detailsBox = view.findViewById(R.id.detailsBox);
        TextView tvDetails = view.findViewById(R.id.tvDetails);
        MaterialButton btnOk = view.findViewById(R.id.btnOk);
        View headerBar = view.findViewById(R.id.headerBar);
        View iconBg = view.findViewById(R.id.iconBackground);
        tvIcon.setText(icon); tvTitle.setText(title); tvMessage.setText(message); btnOk.setText(okBtn);
        btnOk.setBackgroundTintList(ContextCompat.getColorStateList(act, colorRes));
        if (headerBar != null) headerBar.setBackgroundColor(ContextCompat.getColor(act, colorRes));
        if (iconBg != null) {
            int bgRes = colorRes == R.color.ludo_red ? R.drawable.bg_circle_red_light
                    : colorRes == R.color.ludo_blue ? R.drawable.bg_circle_blue_light
                    : colorRes == R.color.ludo_orange ? R.drawable.bg_circle_orange_light : R.drawable.bg_circle_green_light;
            iconBg.setBackgroundResource(bgRes);
        }
        // The details box is made visible only for non-null, non-empty details.
        if (details != null && !details.isEmpty()) { detailsBox.setVisibility(View.VISIBLE); tvDetails.setText(details); }
        AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.TransparentDialog);
        builder.setView(view);
        builder.setCancelable(cancelable);
        AlertDialog d = builder.create();
        if (d.getWindow() != null) d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Follows the same rule as the confirm buttons: it runs cb if one is given, and otherwise
        // dismisses.
        btnOk.setOnClickListener(v -> {
            if (cb != null) cb.onAction(d);
            else d.dismiss();
        });
        d.show();
        return d;
    }

    public static AlertDialog showCompactInfoWithoutDetails(Activity act, String icon, String title,
            String message, String okBtn, int colorRes, DialogCallback cb) {
        // Null details leave the details box as the layout defines it, and the dialog stays
        // cancelable.
        return showCompactInfo(act, icon, title, message, null, okBtn, colorRes, cb, true);
    }
}
