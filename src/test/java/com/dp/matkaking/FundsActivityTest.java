/*
 * Drives the Funds screens end to end under Robolectric against StandInServer. Each test resets
 * the server, signs in mobile 9876543210 and walks the real navigation from the Funds hub with
 * AppDriver. It then checks the outcome on screen and in the server's state. The deposit helpers
 * chain into one another, wallet balances are read from the user record returned by signIn, and
 * payout-detail changes go through the OTP dialog in saveWithOtp.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FundsApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FundsActivityTest {
    private final StandInServer server = StandInServer.get();
    private JSONObject user;

    @Before
    public void seed() throws Exception {
        server.reset();
        // The wallet assertions read this returned record after each UI action, so they expect it
        // to follow the server's balance.
        user = AppDriver.signIn(server, "9876543210");
    }

    /** Opens the screen that the Funds hub's button starts. */
    private Activity fromFunds(int button) throws Exception {
        Activity funds = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FundsActivity.class));
        funds.findViewById(button).performClick();
        return AppDriver.start(AppDriver.nextActivity(funds));
    }

    private Activity payFromDeposit(String amount, int option) throws Exception {
        Activity deposit = fromFunds(R.id.btn_add_fund);
        // The options are filled in after the screen loads, so the test waits for both rows. The
        // tests use index 0 for the UPI route and index 1 for manual payment.
        ViewGroupWait.options(deposit);
        ((EditText) deposit.findViewById(R.id.amount_input)).setText(amount);
        android.view.ViewGroup options = deposit.findViewById(R.id.payment_options_container);
        options.getChildAt(option).findViewById(R.id.option_action).performClick();
        return AppDriver.start(AppDriver.nextActivity(deposit));
    }

    private static class ViewGroupWait {
        static void options(Activity deposit) {
            AppDriver.waitFor(() -> ((android.view.ViewGroup) deposit.findViewById(R.id.payment_options_container)).getChildCount() == 2);
        }
    }

    private void manualDeposit(int card, String utr) throws Exception {
        // Every manual deposit is 700 through option 1, which is why approving one later takes the
        // wallet from 5000 to 5700.
        Activity manual = payFromDeposit("700", 1);
        View cardView = manual.findViewById(card);
        AppDriver.waitFor(() -> cardView.getVisibility() == View.VISIBLE);
        cardView.performClick();
        Activity pay = AppDriver.start(AppDriver.nextActivity(manual));
        ((EditText) pay.findViewById(R.id.utr_input)).setText(utr);
        pay.findViewById(R.id.submit_button).performClick();
        // The pay screen finishing marks the request as submitted. Waiting here keeps the second
        // deposit from starting before the first is stored.
        AppDriver.waitFor(pay::isFinishing);
    }

    @Test
    public void qrAndBankDepositsStayPendingUntilSettled() throws Exception {
        manualDeposit(R.id.qr_code_card, "UTR123456");
        manualDeposit(R.id.bank_transfer_card, "NEFT998877");
        Activity history = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DepositHistoryActivity.class));
        android.widget.ListView list = history.findViewById(R.id.deposit_history_list);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 3);
        // Rows come newest first. Row 0 is the bank transfer, still pending, and row 1 is the QR
        // deposit, whose remark reads Deposit by QR/UPI.
        assertTrue(list.getAdapter().getItem(0).toString().contains("pending"));
        assertTrue(list.getAdapter().getItem(1).toString().contains("QR/UPI"));
        assertEquals(5000, user.getDouble("wallet"), 0.001);
        // Deposit ids follow creation order (row count plus one). Approving id 2 credits its 700,
        // so 5000 becomes 5700.
        FundsApi.settleDeposit(server, 2);
        assertEquals(5700, user.getDouble("wallet"), 0.001);
    }

    @Test
    public void upiDepositHandsPaymentToUpiAppAndShowsPending() throws Exception {
        Activity upi = payFromDeposit("500", 0);
        Intent toUpiApp = AppDriver.nextActivity(upi);
        assertEquals(Intent.ACTION_VIEW, toUpiApp.getAction());
        // The order URL carries the amount as a double, so 500 typed in appears as am=500.0.
        assertTrue(toUpiApp.getDataString().startsWith("upi://pay?pa=payments.desk@upi&am=500.0"));
        shadowOf(upi).receiveResult(toUpiApp, Activity.RESULT_CANCELED, null);
        TextView status = upi.findViewById(R.id.status_text);
        AppDriver.waitFor(() -> status.getText().toString().startsWith("Payment pending"));
    }

    @Test
    public void withdrawalDebitsWalletAndRefusesOverBalanceOrLimits() throws Exception {
        Activity withdraw = fromFunds(R.id.btn_withdraw_fund);
        TextView method = withdraw.findViewById(R.id.method_text);
        // Waits for the withdraw info to load. The payout method shows the bank name and the last
        // four digits of the account, here ****9012.
        AppDriver.waitFor(() -> method.getText().toString().contains("****9012"));
        android.view.ViewGroup quick = withdraw.findViewById(R.id.quick_amount_container);
        // This is the third quick amount. Its debit takes the wallet from 5000 to 4000, so that
        // button holds 1000.
        quick.getChildAt(2).performClick();
        withdraw.findViewById(R.id.submit_button).performClick();
        AppDriver.waitFor(() -> "Withdrawal request submitted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4000, user.getDouble("wallet"), 0.001);

        ((EditText) withdraw.findViewById(R.id.amount_input)).setText("4500");
        // Limits are checked before the balance, so 4500 gets Insufficient balance only while it
        // lies inside the withdrawal limits. 4000 is all that is left.
        withdraw.findViewById(R.id.submit_button).performClick();
        AppDriver.waitFor(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) withdraw.findViewById(R.id.amount_input)).setText("100");
        withdraw.findViewById(R.id.submit_button).performClick();
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Withdrawal amount must be between"));
        assertEquals(4000, user.getDouble("wallet"), 0.001);
    }

    private void saveWithOtp(Activity details, java.util.function.Supplier<String> otp) {
        details.findViewById(R.id.save_button).performClick();
        // Waits for a showing dialog that has the OTP field, so the OTP dialog opened by this save
        // is used and not another dialog.
        Dialog dialog = AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_otp_input) != null ? ShadowDialog.getLatestDialog() : null);
        ((EditText) dialog.findViewById(R.id.dialog_otp_input)).setText(otp.get());
        dialog.findViewById(R.id.dialog_otp_verify).performClick();
    }

    @Test
    public void payoutDetailsChangeNeedsTheSmsOtpAndBankPicker() throws Exception {
        Activity details = fromFunds(R.id.btn_payment_details);
        TextView bank = details.findViewById(R.id.bank_details_content);
        AppDriver.waitFor(() -> bank.getText().toString().contains("State Bank of India"));
        details.findViewById(R.id.edit_button).performClick();
        ((EditText) details.findViewById(R.id.ifsc_code_edit_text)).setText("");
        details.findViewById(R.id.bank_selection_container).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.search_edit_text)).setText("HDFC");
        RecyclerView banks = picker.findViewById(R.id.banks_recycler_view);
        // Robolectric does not lay out the dialog's list by itself. Measuring and laying it out
        // creates the row views that getChildAt needs.
        banks.measure(0, 0);
        banks.layout(0, 0, 320, 400);
        // The HDFC search narrowed the list, so row 0 is HDFC Bank, which the assertion checks
        // reached the form.
        banks.getChildAt(0).performClick();
        assertEquals("HDFC Bank", ((TextView) details.findViewById(R.id.bank_name_edit_text)).getText().toString());
        ((EditText) details.findViewById(R.id.ifsc_code_edit_text)).setText("HDFC0004321");

        // This OTP is wrong on purpose: 1111 when the stored one is 0000, otherwise 0000, so it
        // can never match by chance.
        saveWithOtp(details, () -> "0000".equals(otpOrNull()) ? "1111" : "0000");
        AppDriver.waitFor(() -> "Update failed: Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // Now the real code is sent, read from the server's otps entry for this mobile once it
        // exists.
        saveWithOtp(details, () -> AppDriver.waitFor(this::otpOrNull));
        AppDriver.waitFor(() -> "Payment details updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Payout details are keyed by user id as a string. Entry 1 is checked as the signed-in
        // user's.
        assertEquals("HDFC Bank", server.state().getJSONObject("payout_details").getJSONObject("1").getString("bank"));
    }

    @Test
    public void payoutDetailsAreTheSignedInUsersOwn() throws Exception {
        // A second sign-in switches to mobile 9123456780, whose form must open empty rather than
        // showing the first user's bank.
        AppDriver.signIn(server, "9123456780");
        Activity details = fromFunds(R.id.btn_payment_details);
        AppDriver.waitFor(() -> details.findViewById(R.id.save_button).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) details.findViewById(R.id.bank_name_edit_text)).getText().toString().isEmpty());
    }

    private String otpOrNull() {
        JSONObject otps = server.state().optJSONObject("otps");
        // Returns null until an OTP was sent for 9876543210. The null fallback keeps waitFor
        // polling instead of returning an empty code.
        return otps == null ? null : otps.optString("9876543210", null);
    }

    @Test
    public void walletNumberIsSavedForThePickedWallet() throws Exception {
        Activity wallet = fromFunds(R.id.btn_upi_wallet_details);
        wallet.findViewById(R.id.provider_text).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.wallet_provider_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 320, 800);
        // Row 1 is picked, and the number is then expected under the phonepe key, where the wallet
        // save stores it per provider.
        list.getChildAt(1).performClick();
        ((EditText) wallet.findViewById(R.id.number_input)).setText("9876500000");
        wallet.findViewById(R.id.save_button).performClick();
        TextView result = wallet.findViewById(R.id.result_text);
        AppDriver.waitFor(() -> "Wallet details saved".equals(result.getText().toString()));
        assertEquals("9876500000", server.state().getJSONObject("payout_details").getJSONObject("1").getString("phonepe"));
    }

    @Test
    public void withdrawalHistoryTotalAndPassbookBetDetails() throws Exception {
        Activity history = fromFunds(R.id.btn_withdraw_history);
        TextView total = history.findViewById(R.id.total_withdrawals_text);
        AppDriver.waitFor(() -> "₹1000.00".equals(total.getText().toString()));

        Activity funds = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FundsActivity.class));
        funds.findViewById(R.id.nav_passbook).performClick();
        Activity passbook = AppDriver.start(AppDriver.nextActivity(funds));
        RecyclerView rows = passbook.findViewById(R.id.passbook_recycler);
        AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 1200);
        View bet = rows.getChildAt(0);
        // The first row's collapsed text holds the amounts 5500 and 5000 on consecutive lines.
        // Tapping exp_icon expands it so KALYAN appears.
        assertTrue(AppDriver.screenText(bet).contains("₹5500\n₹5000"));
        bet.findViewById(R.id.exp_icon).performClick();
        assertTrue(AppDriver.screenText(bet).contains("KALYAN"));
    }
}
