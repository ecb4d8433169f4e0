/*
 * Moves money from the reward wallet to the main wallet through a dialog. The reward balance given
 * to the constructor sets the limit for both the typed amount and the quick-amount buttons. A
 * transfer tap checks the input and then calls transferReward, which posts the amount to the API.
 * While the call runs, the progress bar is shown and the button is disabled. On success the toast
 * appears, the listener gets the new balances and the dialog closes. On any failure a toast
 * appears and the dialog stays open so the user can try again.
 */
package com.dp.matkaking.ludotournament.ui.wallet;

import androidx.annotation.NonNull;
import app.ui.ApiCallback;
import app.ui.ApiCall;
import app.ui.ApiClient;
import app.ui.ApiResponse;
import app.ui.ErrorLogger;
import app.ui.HttpResponseStatus;
import app.ui.KeyboardUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Transfer Reward Dialog
 *
 * Allows users to transfer funds from reward wallet to main deposit wallet
 */
public class TransferRewardDialog extends Dialog {

    private EditText etAmount;
    private TextView tvAvailableBalance;
    private TextView tvNote;
    private Button btnTransfer;
    private Button btnCancel;
    private ProgressBar progressBar;

    /**
     * Set once in the constructor and not updated after a transfer, so it remains the limit for
     * the whole life of the dialog.
     */
    private double availableRewardBalance;
    private OnTransferSuccessListener listener;

    public interface OnTransferSuccessListener {
        void onTransferSuccess(double transferredAmount, double newMainBalance, double newRewardBalance);
    }

    public TransferRewardDialog(@NonNull Context context, double availableRewardBalance) {
        super(context);
        this.availableRewardBalance = availableRewardBalance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_dialog_transfer_reward);

        // A transparent window background lets the layout's own shape show, and the full-width,
        // wrap-height size makes the dialog span the screen.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        initViews();
        setupListeners();
    }

    private void initViews() {
        etAmount = findViewById(R.id.etAmount);
        tvAvailableBalance = findViewById(R.id.tvAvailableBalance);
        tvNote = findViewById(R.id.tvNote);
        btnTransfer = findViewById(R.id.btnTransfer);
        btnCancel = findViewById(R.id.btnCancel);
        progressBar = findViewById(R.id.progressBar);

        // Shown with no decimals, so a balance of 120.0 reads "Available: ₹120".
        tvAvailableBalance.setText(String.format("Available: ₹%.0f", availableRewardBalance));
    }

    private void setupListeners() {
        btnCancel.setOnClickListener(v -> dismiss());

        // Checks run in order: empty input, then unparseable text, then a zero or negative value,
        // then an amount above the balance. The first check that fails shows its toast and stops,
        // and only an amount that passes all of them reaches transferReward.
        btnTransfer.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(getContext(), etAmount);
            String amountStr = ErrorLogger.getText(
                    etAmount);

            if (amountStr.isEmpty()) {
                Toast.makeText(getContext(), "Enter amount to transfer", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                double amount = Double.parseDouble(amountStr);

                if (amount <= 0) {
                    Toast.makeText(getContext(), "Enter valid amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                // With a balance of 120, typing 150 is rejected here and no request is sent.
                if (amount > availableRewardBalance) {
                    Toast.makeText(getContext(), "Insufficient reward balance", Toast.LENGTH_SHORT).show();
                    return;
                }

                transferReward(amount);

            } catch (NumberFormatException e) {
                Toast.makeText(getContext(), "Invalid amount", Toast.LENGTH_SHORT).show();
            }
        });

        // Quick amount buttons
        View btn50 = findViewById(R.id.btn50);
        View btn100 = findViewById(R.id.btn100);
        View btn500 = findViewById(R.id.btn500);
        View btnAll = findViewById(R.id.btnAll);

        // Each quick button is optional in the layout, so a missing view is skipped instead of
        // throwing.
        if (btn50 != null) btn50.setOnClickListener(v -> setAmount(50));
        if (btn100 != null) btn100.setOnClickListener(v -> setAmount(100));
        if (btn500 != null) btn500.setOnClickListener(v -> setAmount(500));
        if (btnAll != null) btnAll.setOnClickListener(v -> setAmount(availableRewardBalance));
    }

    /**
     * Quick amounts are capped at the reward balance. With a balance of 80, tapping 100 fills in
     * "80". The value is written without decimals.
     */
    private void setAmount(double amount) {
        if (amount > availableRewardBalance) {
            amount = availableRewardBalance;
        }
        etAmount.setText(String.format("%.0f", amount));
    }

    private void transferReward(double amount) {
        // Disabling the button during the call keeps repeated taps from sending more transfer
        // requests. Both callbacks turn it back on.
        progressBar.setVisibility(View.VISIBLE);
        btnTransfer.setEnabled(false);

        Map<String, Object> body = new HashMap<>();
        // Sent as a whole number, so 50.9 is sent as 50, and the toast and listener get that same
        // whole number.
        body.put("amount", (int) amount);

        ApiClient.getApi().transferRewardToMain(body).enqueue(
                new ApiCallback<LudoApiResponse<Map<String, Object>>>() {
                    @Override
                    public void onResponse(ApiCall<LudoApiResponse<Map<String, Object>>> call,
                                           ApiResponse<LudoApiResponse<Map<String, Object>>> response) {
                        progressBar.setVisibility(View.GONE);
                        btnTransfer.setEnabled(true);

                        HttpResponseStatus status = response.raw;
                        // This response body is the server's reply and is separate from the
                        // request map of the same name built above.
                        LudoApiResponse<Map<String, Object>> body = response.body;

                        // Success needs a successful HTTP status, a non-null body and the body's
                        // own success flag. A 200 reply whose flag is false goes to the error
                        // branch.
                        if (status.isSuccessful() && body != null && body.isSuccess()) {
                            Map<String, Object> data = body.getData();
                            double newMainBalance = 0;
                            double newRewardBalance = 0;

                            // A missing data map or a missing key leaves that balance at 0 in the
                            // listener call. A present value must be a Number or the cast throws.
                            if (data != null) {
                                if (data.containsKey("main_balance")) {
                                    newMainBalance = ((Number) data.get("main_balance")).doubleValue();
                                }
                                if (data.containsKey("reward_balance")) {
                                    newRewardBalance = ((Number) data.get("reward_balance")).doubleValue();
                                }
                            }

                            Toast.makeText(getContext(), "₹" + (int) amount + " transferred to main wallet!",
                                    Toast.LENGTH_SHORT).show();

                            if (listener != null) {
                                // The int amount is widened back to double for the listener, so
                                // 50.9 typed is reported as 50.0.
                                listener.onTransferSuccess((int) amount, newMainBalance, newRewardBalance);
                            }

                            // The dialog closes only after the listener has received the new
                            // balances.
                            dismiss();
                        } else {
                            // When the body is present, its message replaces the default text,
                            // even if that message is null.
                            String message = "Transfer failed";
                            if (body != null) {
                                message = body.getMessage();
                            }
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Runs when no response arrives at all, for example because of a connection
                    // error. It restores the controls so the user can try again.
                    @Override
                    public void onFailure(ApiCall<LudoApiResponse<Map<String, Object>>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        btnTransfer.setEnabled(true);
                        Toast.makeText(getContext(), "Network error. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Must be set before a transfer completes, or the new balances are not passed on.
     */
    public void setOnTransferSuccessListener(OnTransferSuccessListener listener) {
        this.listener = listener;
    }
}
