/*
 * Lets the user pick an entry amount for a game and creates a match through ApiClient. Typing and
 * the seven quick-amount buttons both set selectedAmount. Each change refreshes the quick-button
 * highlight, the win preview and the create button. Create checks the min/max bounds and the
 * balance from LudoPrefsManager, sends game_id and amount, and disables input while the request
 * runs. On a successful reply, it hands the new LudoMatch to OnMatchCreatedListener and dismisses.
 * onCreate must find the views before the listeners and updateUI touch them.
 */
package com.dp.matkaking.ludotournament.ui.match;

import androidx.annotation.NonNull;
import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiClient;
import app.ui.ApiResponse;
import app.ui.ErrorLogger;
import app.ui.LogHelper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.dp.matkaking.ludotournament.utils.LudoConstants;
import com.google.android.material.button.MaterialButton;

import java.util.HashMap;

/**
 * Create Match Dialog
 */
public class CreateMatchDialog extends Dialog {

    private static final String TAG = "CreateMatchDialog";

    /**
     * Bounds for the entry amount. Both are inclusive in every check in this class.
     */
    private int gameId;
    private int minAmount;
    private int maxAmount;
    private OnMatchCreatedListener listener;

    /**
     * Supplies the balance and platform commission used for display and validation. No balance is
     * fetched from the API here.
     */
    private LudoPrefsManager prefsManager;

    // Views
    private EditText etAmount;
    private TextView tvMinMax;
    private TextView tvBalance;
    private TextView tvWinAmount;
    private TextView btn50, btn100, btn200, btn500, btn1000, btn2000, btn5000;
    private MaterialButton btnCreate;
    private MaterialButton btnCancel;
    private ProgressBar progressBar;
    private View btnClose;

    /**
     * The single current amount. 0 means nothing chosen or unparseable text, and fails validation
     * whenever minAmount is positive.
     */
    private int selectedAmount = 0;

    public interface OnMatchCreatedListener {
        void onMatchCreated(LudoMatch match);
    }

    public CreateMatchDialog(@NonNull Context context, int gameId, int minAmount, 
                              int maxAmount, OnMatchCreatedListener listener) {
        super(context, R.style.LudoDialogTheme);
        this.gameId = gameId;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.listener = listener;
        // Fetched in the constructor because initViews reads the balance from it during onCreate.
        this.prefsManager = LudoPrefsManager.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_dialog_create_match);

        // Make dialog width 92% of screen and transparent window
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
            // This setLayout overrides the MATCH_PARENT width set just above. For example, a 1080
            // px wide screen gives 1080 × 0.92 = 993.6, truncated to 993 px.
            getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.92),
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        }

        initViews();
        setupListeners();
        // Runs with selectedAmount still 0: no quick button is highlighted, the win line is
        // hidden, and create is disabled when minAmount is above 0.
        updateUI();
    }

    private void initViews() {
        etAmount = findViewById(R.id.etAmount);
        tvMinMax = findViewById(R.id.tvMinMax);
        tvBalance = findViewById(R.id.tvBalance);
        tvWinAmount = findViewById(R.id.tvWinAmount);

        btn50 = findViewById(R.id.btn50);
        btn100 = findViewById(R.id.btn100);
        btn200 = findViewById(R.id.btn200);
        btn500 = findViewById(R.id.btn500);
        btn1000 = findViewById(R.id.btn1000);
        btn2000 = findViewById(R.id.btn2000);
        btn5000 = findViewById(R.id.btn5000);

        btnCreate = findViewById(R.id.btnCreate);
        btnCancel = findViewById(R.id.btnCancel);
        progressBar = findViewById(R.id.progressBar);
        btnClose = findViewById(R.id.ivClose);

        tvMinMax.setText("Min: ₹" + minAmount + " | Max: ₹" + maxAmount);
        // The "%.0f" pattern shows the balance without decimals.
        ErrorLogger.formatInto("%.0f", new Object[]{prefsManager.getTotalBalance()}, "Balance: ₹", tvBalance);
    }

    private void setupListeners() {
        // Close button
        if (btnClose != null) {
            btnClose.setOnClickListener(v -> dismiss());
        }

        // Cancel button
        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> dismiss());
        }

        // Quick amount buttons
        View.OnClickListener quickButtonListener = this::onQuickAmountClicked;
        // Each tag holds the button's amount as text, so one listener can serve all seven buttons
        // by parsing the tag.
        btn50.setTag("50");
        btn100.setTag("100");
        btn200.setTag("200");
        btn500.setTag("500");
        btn1000.setTag("1000");
        btn2000.setTag("2000");
        btn5000.setTag("5000");

        btn50.setOnClickListener(quickButtonListener);
        btn100.setOnClickListener(quickButtonListener);
        btn200.setOnClickListener(quickButtonListener);
        btn500.setOnClickListener(quickButtonListener);
        btn1000.setOnClickListener(quickButtonListener);
        btn2000.setOnClickListener(quickButtonListener);
        btn5000.setOnClickListener(quickButtonListener);

        // Amount input
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty, non-numeric or out-of-int-range text such as "" or "99999999999" makes
                // parseInt throw, and the amount falls back to 0.
                try {
                    selectedAmount = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    selectedAmount = 0;
                }
                // These refreshes run after selectedAmount is updated, so they all see the new
                // value.
                updateQuickButtonStates();
                updateWinAmount();
                updateCreateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Create button
        btnCreate.setOnClickListener(v -> {
            if (validateAmount()) {
                createMatch();
            }
        });
    }

    /**
     * Out-of-range amounts only show a toast and leave the current amount unchanged.
     */
    private void onQuickAmountClicked(View view) {
        String amountStr = (String) view.getTag();
        if (amountStr == null) return;

        int amount = Integer.parseInt(amountStr);
        if (amount >= minAmount && amount <= maxAmount) {
            // setText fires the TextWatcher, which already parses the amount and also refreshes
            // the create button. The lines after it set the same amount and refresh again.
            etAmount.setText(String.valueOf(amount));
            selectedAmount = amount;
            updateQuickButtonStates();
            updateWinAmount();
        } else {
            Toast.makeText(getContext(), "Amount not in allowed range", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a button whose value equals the amount is highlighted, so a typed 150 highlights none.
     */
    private void updateQuickButtonStates() {
        updateButtonState(btn50, selectedAmount == 50);
        updateButtonState(btn100, selectedAmount == 100);
        updateButtonState(btn200, selectedAmount == 200);
        updateButtonState(btn500, selectedAmount == 500);
        updateButtonState(btn1000, selectedAmount == 1000);
        updateButtonState(btn2000, selectedAmount == 2000);
        updateButtonState(btn5000, selectedAmount == 5000);
    }

    private void updateButtonState(TextView button, boolean selected) {
        if (button == null) return;
        
        // Special styling for 5000 button
        if (button.getId() == R.id.btn5000) {
            button.setBackgroundResource(selected ? 
                    R.drawable.bg_quick_amount_button_gold_selected : R.drawable.bg_quick_amount_button_gold);
        } else {
            button.setBackgroundResource(selected ? 
                    R.drawable.bg_quick_amount_button_selected : R.drawable.bg_quick_amount_button);
        }
    }

    private void updateWinAmount() {
        if (selectedAmount > 0) {
            double commission = prefsManager.getPlatformCommission();
            // The commission is read again on every change, so the preview uses its current value.
            double winAmount = LudoConstants.deductCommission(selectedAmount, commission);
            ErrorLogger.formatInto("%.0f", new Object[]{winAmount}, "Win: ₹", tvWinAmount);
            tvWinAmount.setVisibility(View.VISIBLE);
        } else {
            tvWinAmount.setVisibility(View.GONE);
        }
    }

    private void updateCreateButton() {
        // Inclusive range check: with min 10 and max 1000, 1000 enables the button and 1001 does
        // not. The balance is checked only in validateAmount, when create is tapped.
        boolean valid = selectedAmount >= minAmount && selectedAmount <= maxAmount;
        btnCreate.setEnabled(valid);
        btnCreate.setAlpha(valid ? 1.0f : 0.5f);
    }

    private void updateUI() {
        updateQuickButtonStates();
        updateWinAmount();
        updateCreateButton();
    }

    private void showLoading(boolean loading) {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        // While loading, create and all inputs are disabled so the amount cannot change during the
        // request.
        btnCreate.setEnabled(!loading && selectedAmount >= minAmount);
        etAmount.setEnabled(!loading);
        btn50.setEnabled(!loading);
        btn100.setEnabled(!loading);
        btn200.setEnabled(!loading);
        btn500.setEnabled(!loading);
        btn1000.setEnabled(!loading);
        btn2000.setEnabled(!loading);
        btn5000.setEnabled(!loading);
    }

    /**
     * Checks run in order (minimum, maximum, balance), and only the first failure is shown. The
     * int amount is compared with the double balance, so 500 against 499.5 counts as insufficient.
     */
    private boolean validateAmount() {
        if (selectedAmount < minAmount) {
            Toast.makeText(getContext(), "Minimum entry is ₹" + minAmount, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedAmount > maxAmount) {
            Toast.makeText(getContext(), "Maximum entry is ₹" + maxAmount, Toast.LENGTH_SHORT).show();
            return false;
        }
        double balance = prefsManager.getTotalBalance();
        if (selectedAmount > balance) {
            Toast.makeText(getContext(), "Insufficient balance", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void createMatch() {
        showLoading(true);

        // Request body keys sent to createMatch.
        HashMap<String, Object> data = new HashMap<>();
        data.put("game_id", gameId);
        data.put("amount", selectedAmount);

        ApiClient.getInstance().createMatch(data).enqueue(new ApiCallback<LudoApiResponse<LudoMatch>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoMatch>> call,
                                 ApiResponse<LudoApiResponse<LudoMatch>> response) {
                // Loading ends first on every response, so the inputs are usable again before any
                // toast.
                showLoading(false);

                // Success needs HTTP success, a body, and the body's own success flag. Success
                // with no match data shows a generic failure and keeps the dialog open.
                if (response.status.isSuccessful() && response.body != null && response.body.isSuccess()) {
                    LudoMatch match = response.body.getData();
                    if (match != null) {
                        if (listener != null) {
                            listener.onMatchCreated(match);
                        }
                        dismiss();
                    } else {
                        Toast.makeText(getContext(), "Failed to create match", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The server's message is shown when a body exists; otherwise a generic
                    // message is shown.
                    String errorMsg = response.body != null ? response.body.getMessage() : "Failed to create match";
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoMatch>> call, Throwable t) {
                // Reached when the call fails without a response, such as a network error. Loading
                // is cleared here too.
                showLoading(false);
                LogHelper.logWithTag(t, new StringBuilder("Create match failed: "), "CreateMatchDialog");
                Toast.makeText(getContext(), "Network error. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
