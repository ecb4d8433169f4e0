/*
 * Drives a withdrawal from the saved payout details. onResume refreshes the wallet header and asks
 * the server for withdraw info, which WithdrawalCallback hands to applyInfo to fill in the method,
 * the limits and the quick-amount buttons. submit parses the typed amount, locks the button and
 * sends the request through WithdrawalResponseHandler, whose answer comes back through
 * requestDone. requestDone unlocks the screen. When the request was taken, it either closes with
 * RESULT_OK for a ludo caller or reloads the info.
 */
package com.dp.matkaking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Withdraw to the saved payout details: the amount (typed or a quick amount), the time window and
 * limits from the server, submit. With source=ludo it answers RESULT_OK once a request is taken.
 */
public class WithdrawalActivity extends AppCompatActivity {
    private EditText amountInput;
    private TextView methodText;
    private TextView limitsText;
    private Button submitButton;
    /**
     * Shared with the response path: submit shows it and requestDone hides it.
     */
    LoadingHelper loadingHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        amountInput = findViewById(R.id.amount_input);
        methodText = findViewById(R.id.method_text);
        limitsText = findViewById(R.id.limits_text);
        submitButton = findViewById(R.id.submit_button);
        loadingHelper = new LoadingHelper(this);
        findViewById(R.id.header_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_payment_details).setOnClickListener(v -> startActivity(new Intent(this, PaymentDetailsActivity.class)));
        findViewById(R.id.btn_withdraw_history).setOnClickListener(v -> startActivity(new Intent(this, WithdrawalHistoryActivity.class)));
        submitButton.setOnClickListener(v -> submit());
    }

    @Override
    public void onResume() {
        super.onResume();
        WalletHeaderHelper.setupWalletHeader(this);
        // This runs on every resume, not only once, so returning from PaymentDetailsActivity shows
        // a newly saved payout method.
        ApiService.getInstance(this).getWithdrawInfo(AuthManager.getInstance(this).getSessionToken(), new WithdrawalCallback(this));
    }

    /** The payout method, window, limits and quick amounts from the withdraw info. */
    void applyInfo(JSONObject info) {
        String method = info.optString("method");
        // optString returns an empty string for a missing method key, which counts as no payout
        // details saved.
        methodText.setText(method.isEmpty() ? getString(R.string.no_payout_details) : getString(R.string.withdraw_to, method));
        // Missing min_withdraw or max_withdraw keys show as 0 through optInt's default.
        limitsText.setText(getString(R.string.withdraw_limits, info.optInt("min_withdraw"), info.optInt("max_withdraw"),
                info.optString("open_time"), info.optString("close_time")));
        JSONArray quick = info.optJSONArray("quick_amounts");
        LinearLayout container = findViewById(R.id.quick_amount_container);
        // Clearing first keeps repeated loads (every resume and after each taken request) from
        // stacking duplicate buttons.
        container.removeAllViews();
        // The null check sits in the loop condition, so a missing quick_amounts array adds no
        // buttons.
        for (int i = 0; quick != null && i < quick.length(); i++) {
            QuickAmountsRunnable button = new QuickAmountsRunnable(this, quick.optDouble(i));
            // Called directly rather than posted, so each button is added at once, in array order.
            button.run();
        }
    }

    private void submit() {
        double amount;
        try {
            // Trimmed text that is empty or not a number throws and ends at the toast, and no
            // request is sent.
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.funds_enter_valid_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled until requestDone, so repeat taps cannot send a second request
        // while one is pending.
        submitButton.setEnabled(false);
        loadingHelper.show(getString(R.string.submitting_withdrawal), false);
        ApiService.getInstance(this).submitWithdrawal(AuthManager.getInstance(this).getSessionToken(), amount,
                new WithdrawalResponseHandler(this));
    }

    /** Called once a withdrawal request is answered, taken or not. */
    void requestDone(boolean taken) {
        loadingHelper.hide();
        submitButton.setEnabled(true);
        // On a refused request the typed amount stays in place so it can be corrected and sent
        // again.
        if (!taken) return;
        amountInput.setText("");
        WalletHeaderHelper.setupWalletHeader(this);
        // getStringExtra gives null without the extra; calling equals on the literal keeps that
        // case from throwing.
        if ("ludo".equals(getIntent().getStringExtra("source"))) {
            setResult(RESULT_OK);
            finish();
        } else {
            ApiService.getInstance(this).getWithdrawInfo(AuthManager.getInstance(this).getSessionToken(), new WithdrawalCallback(this));
        }
    }

    /** Adds one quick-amount button; a tap fills the amount. */
    static class QuickAmountsRunnable implements Runnable {
        private final WithdrawalActivity activity;
        private final double amount;

        QuickAmountsRunnable(WithdrawalActivity activity, double amount) {
            this.activity = activity;
            this.amount = amount;
        }

        @Override
        public void run() {
            Button button = new Button(activity);
            // The cast truncates, so a quick amount of 500.75 is labelled as 500. A non-numeric
            // entry comes back from optDouble as NaN and casts to 0.
            button.setText(activity.getString(R.string.rupees, (int) amount));
            button.setOnClickListener(new AmountClickListener(this, amount, 1));
            ((LinearLayout) activity.findViewById(R.id.quick_amount_container)).addView(button,
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }

        static void onAmountClick(QuickAmountsRunnable runnable, double amount, View view) {
            // Fills the input with the same truncated whole amount the label shows; the withdrawal
            // is only sent when submit is tapped.
            runnable.activity.amountInput.setText(String.valueOf((int) amount));
        }
    }
}
