/*
 * Shows the signed-in user's withdrawal history: onCreate reads the session token and user ID from
 * AuthManager, builds a RecyclerView over a shared list and requests the history from ApiService
 * with a WithdrawalHistoryCallback. That callback calls parseWithdrawalHistoryResponse or
 * updateUIWithEmptyList, which refill the list, recompute the total of successful withdrawals and
 * notify the adapter. The list is created once in initializeViews and shared by reference with the
 * adapter, so it is cleared and refilled in place, never replaced. The loading indicator shown
 * before the request is hidden by the callback, which is why loadingHelper is package-visible.
 */
package com.dp.matkaking;

import app.ui.ErrorLogger;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalHistoryActivity extends AppCompatActivity {
    private static final String TAG = "WithdrawalHistory";

    // UI Components
    private ImageView backButton;
    /**
     * Holds the adapter attached in initializeViews. updateUI and updateUIWithEmptyList read the
     * adapter back from here to notify it.
     */
    private RecyclerView withdrawalHistoryRecycler;
    /**
     * Shows the sum of successful withdrawals with two decimals, or ₹0.00 when the list is
     * emptied.
     */
    private TextView totalWithdrawalsText;

    // Data
    private List<WithdrawalTransaction> withdrawalTransactions;

    // API Service
    private com.dp.matkaking.ApiService apiService;
    private com.dp.matkaking.AuthManager authManager;

    // Session data
    private String sessionToken;
    /**
     * Parsed from the stored ID. It falls back to 1 when the stored ID is missing, blank or not a
     * number.
     */
    private int userId;

    /**
     * Package-visible so WithdrawalHistoryCallback can hide it when the request finishes or fails.
     */
    com.dp.matkaking.LoadingHelper loadingHelper;
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_history);

        // Initialize API service and auth manager
        apiService = com.dp.matkaking.ApiService.getInstance(this);
        authManager = com.dp.matkaking.AuthManager.getInstance(this);
        loadingHelper = new com.dp.matkaking.LoadingHelper(this);
        // Get session data
        getSessionData();

        // Views and the shared list must exist before the request starts, because the response
        // handlers write into the list and the total view. If getSessionData has already called
        // finish(), these steps still run, and loadWithdrawalHistory then stops on the missing
        // token.
        initializeViews();
        loadWithdrawalHistory();
        setClickListeners();
    }

    private void getSessionData() {
        sessionToken = authManager.getSessionToken();

        // The stored user ID is used when present; otherwise the default ID is used
        try {
            String userIdStr = authManager.getUserId();
            if (userIdStr != null && !userIdStr.isEmpty()) {
                // trim lets a value like " 42 " parse as 42. A non-numeric value throws
                // NumberFormatException, which is caught below and leaves the ID at 1.
                userId = Integer.parseInt(userIdStr.trim());
                Log.d(TAG, "Using stored user ID: " + userId);
            } else {
                userId = 1; // Default user ID for withdrawal history
                Log.d(TAG, "No user ID found, using default: " + userId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting user ID", e);
            userId = 1; // Default user ID
        }

        // finish() only asks for the activity to close. onCreate carries on after this method
        // returns.
        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "Session token is null or empty");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        withdrawalHistoryRecycler = findViewById(R.id.withdrawal_history_recycler);
        totalWithdrawalsText = findViewById(R.id.total_withdrawals_text);

        // Initialize data list
        withdrawalTransactions = new ArrayList<>();

        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        withdrawalHistoryRecycler.setLayoutManager(layoutManager);
        // The adapter keeps this same list object, so later clear and add calls on
        // withdrawalTransactions are what the RecyclerView shows after a notify.
        WithdrawalHistoryAdapter adapter = new WithdrawalHistoryAdapter(withdrawalTransactions);
        withdrawalHistoryRecycler.setAdapter(adapter);
    }

    private void loadWithdrawalHistory() {
        // Checks the token again, because the earlier finish() does not stop onCreate from
        // reaching this call.
        if (apiService == null || sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "API service or session token not available");
            Toast.makeText(this, "Unable to load withdrawal history. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "Loading withdrawal history for user ID: " + userId);
        if (loadingHelper != null) {
            // Shown before the call and hidden only in WithdrawalHistoryCallback, on both its
            // success and error paths.
            loadingHelper.show("Loading Withdrawal History...", true);
        }
        // The callback keeps a reference to this activity and calls its package-visible methods
        // and loadingHelper once the result comes back.
        apiService.getWithdrawHistory(sessionToken, userId, new com.dp.matkaking.WithdrawalHistoryCallback(this));
    }

    /**
     * Receives the API response. A response without a true success flag, or without a data array,
     * ends with an empty list and a ₹0.00 total. JSON errors inside single records are caught per
     * record, so a malformed entry is logged and skipped while the others are still shown.
     */
    void parseWithdrawalHistoryResponse(JSONObject response) throws JSONException {
        Log.d(TAG, "Parsing withdrawal history response: " + response.toString());

        // Clear existing data
        withdrawalTransactions.clear();

        // Check if response is successful
        boolean success = response.optBoolean("success", false);
        // msg is read with a null fallback so that an absent message can be replaced by the
        // generic text below.
        String message = response.optString("msg", null);

        if (!success) {
            if (message == null) {
                message = "Failed to fetch withdrawal history";
            }
            Log.e(TAG, "API returned success: false - " + message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            updateUIWithEmptyList();
            return;
        }

        // Parse data array
        JSONArray dataArray = response.optJSONArray("data");
        // optJSONArray returns null both when data is absent and when it is not an array; either
        // way the screen shows no records.
        if (dataArray == null) {
            Log.w(TAG, "Data array is null or missing");
            updateUIWithEmptyList();
            return;
        }

        Log.d(TAG, "Found " + dataArray.length() + " withdrawal records");

        for (int i = 0; i < dataArray.length(); i++) {
            try {
                JSONObject transaction = dataArray.getJSONObject(i);
                // Missing fields become empty strings, so status is never null when bind() later
                // lowercases it.
                String amount = transaction.optString("amount", "");
                String ac = transaction.optString("ac", ""); // Account number
                String date = transaction.optString("date", ""); // Date
                String status = transaction.optString("status", "");
                String bank = transaction.optString("bank", ""); // Bank name
                String holder = transaction.optString("holder", ""); // Account holder
                String ifsc = transaction.optString("ifsc", ""); // IFSC code

                WithdrawalTransaction transactionObj = new WithdrawalTransaction(
                        amount, ac, date, status, bank, holder, ifsc);

                withdrawalTransactions.add(transactionObj);
                Log.d(TAG, "Parsed transaction: " + amount + " - " + status);
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing transaction at index " + i, e);
            }
        }

        // Update UI
        updateUI();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish(); // Go back to previous activity
    }

    /**
     * Sums only transactions whose status equals successful, ignoring case. Pending and cancelled
     * entries are listed but not counted.
     */
    private void updateUI() {
        // Calculate total withdrawals (sum of successful transactions)
        double totalAmount = 0;
        for (WithdrawalTransaction transaction : withdrawalTransactions) {
            if ("successful".equalsIgnoreCase(transaction.status)) {
                try {
                    // Strips the rupee sign and thousands commas first, so "₹1,250.50" becomes
                    // "1250.50" and adds 1250.5. An amount that still fails to parse is logged and
                    // left out of the total.
                    String amountStr = transaction.amount.replace("₹", "").replace(",", "").trim();
                    totalAmount += Double.parseDouble(amountStr);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Error parsing amount: " + transaction.amount, e);
                }
            }
        }

        // String.format uses the default locale here, so the decimal separator follows the device
        // settings.
        totalWithdrawalsText.setText(String.format("₹%.2f", totalAmount));

        // Update adapter
        WithdrawalHistoryAdapter adapter = (WithdrawalHistoryAdapter) withdrawalHistoryRecycler.getAdapter();
        // Normally the adapter from initializeViews is found and only notified. A new adapter over
        // the same list is attached only when none is present.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // Create new adapter if it doesn't exist
            adapter = new WithdrawalHistoryAdapter(withdrawalTransactions);
            withdrawalHistoryRecycler.setAdapter(adapter);
        }
    }

    /**
     * Empties the shared list in place and resets the total. Unlike updateUI, it does not attach
     * an adapter when none is present.
     */
    void updateUIWithEmptyList() {
        withdrawalTransactions.clear();
        totalWithdrawalsText.setText("₹0.00");

        WithdrawalHistoryAdapter adapter = (WithdrawalHistoryAdapter) withdrawalHistoryRecycler.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // Data class for withdrawal transactions
    public static class WithdrawalTransaction {
        /**
         * Amount as sent by the API, kept as text. updateUI parses it only to build the total.
         */
        public final String amount;
        public final String accountNumber; // A/C field
        public final String dateTime; // Date field
        public final String status;
        public final String bankName; // Bank field
        public final String holder; // Account holder
        public final String ifsc; // IFSC code

        public WithdrawalTransaction(String amount, String accountNumber, String dateTime,
                                     String status, String bankName, String holder, String ifsc) {
            this.amount = amount;
            this.accountNumber = accountNumber;
            this.dateTime = dateTime;
            this.status = status;
            this.bankName = bankName;
            this.holder = holder;
            this.ifsc = ifsc;
        }

        /**
         * Builds one line per non-empty field in the order bank, account, IFSC, holder, joined by
         * newlines. With no account number it returns the fixed not-available text even if other
         * fields are set. For example, bank B, account 123 and an empty IFSC and holder give
         * "B\nA/C: 123".
         */
        public String getDetails() {
            // Build details string using bank account information
            StringBuilder details = new StringBuilder();

            // Cache field values for null checking
            String accountNum = this.accountNumber;
            String bank = this.bankName;
            String ifscCode = this.ifsc;
            String accountHolder = this.holder;

            // Return early if no account number
            if (accountNum == null || accountNum.isEmpty()) {
                return "Bank details not available";
            }

            // One line per available field
            if (bank != null && !bank.isEmpty()) {
                details.append(bank);
            }

            if (accountNum != null && !accountNum.isEmpty()) {
                if (details.length() > 0) {
                    details.append("\n");
                }
                details.append("A/C: ").append(accountNum);
            }

            if (ifscCode != null && !ifscCode.isEmpty()) {
                if (details.length() > 0) {
                    details.append("\n");
                }
                details.append("IFSC: ").append(ifscCode);
            }

            if (accountHolder != null && !accountHolder.isEmpty()) {
                if (details.length() > 0) {
                    details.append("\n");
                }
                details.append("Holder: ").append(accountHolder);
            }

            return details.toString();
        }

        /**
         * Returns the bank name if set, otherwise a generic label when only the account number is
         * known, otherwise N/A.
         */
        public String getBankTitle() {
            if (bankName != null && !bankName.isEmpty()) {
                return bankName;
            } else if (accountNumber != null && !accountNumber.isEmpty()) {
                return "Bank Account";
            }
            return "N/A";
        }

        /**
         * Reads a 24-hour yyyy-MM-dd HH:mm:ss string and rewrites it as day, short month name,
         * year and a 12-hour time with an AM/PM marker, using the default locale for the names. A
         * null or empty value gives N/A, and any parse failure returns the original text
         * unchanged.
         */
        public String getFormattedDate() {
            if (dateTime == null || dateTime.isEmpty()) {
                return "N/A";
            }

            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());

                Date date = inputFormat.parse(dateTime);
                return date != null ? outputFormat.format(date) : dateTime;
            } catch (Exception e) {
                return dateTime; // Return original if parsing fails
            }
        }
    }

    // RecyclerView Adapter for withdrawal transactions
    public class WithdrawalHistoryAdapter extends RecyclerView.Adapter<WithdrawalHistoryAdapter.WithdrawalViewHolder> {
        /**
         * The same list object as the activity's withdrawalTransactions, so changes made there
         * appear after notifyDataSetChanged.
         */
        public final List<WithdrawalTransaction> transactions;

        public WithdrawalHistoryAdapter(List<WithdrawalTransaction> transactions) {
            this.transactions = transactions;
        }

        @Override
        public WithdrawalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ErrorLogger.inflate(parent, R.layout.item_withdrawal_history, parent, false);
            return new WithdrawalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WithdrawalViewHolder holder, int position) {
            WithdrawalTransaction transaction = transactions.get(position);
            holder.bind(transaction);
        }

        @Override
        public int getItemCount() {
            return transactions.size();
        }

        public class WithdrawalViewHolder extends RecyclerView.ViewHolder {
            public final TextView amountText;
            public final TextView statusText;
            public final TextView dateText;
            public final View indicatorView;

            public WithdrawalViewHolder(View itemView) {
                super(itemView);
                amountText = itemView.findViewById(R.id.withdrawal_amount);
                statusText = itemView.findViewById(R.id.withdrawal_status);
                dateText = itemView.findViewById(R.id.withdrawal_datetime);
                indicatorView = itemView.findViewById(R.id.status_indicator);
            }

            public void bind(WithdrawalTransaction transaction) {
                // Set amount
                amountText.setText(transaction.amount);

                // Format status with proper colors and readable text
                String statusTextStr = transaction.status;
                int statusColor;
                String displayText;

                // Status is matched case-insensitively. Any other value, an empty one included, is
                // shown as sent, in gray.
                switch (transaction.status.toLowerCase()) {
                    case "successful":
                        displayText = "Successfully Processed";
                        statusColor = Color.parseColor("#4CAF50"); // Green
                        break;
                    case "pending":
                        displayText = "Pending Approval";
                        statusColor = Color.parseColor("#FF9800"); // Orange
                        break;
                    case "cancelled":
                        displayText = "Cancelled";
                        statusColor = Color.parseColor("#F44336"); // Red
                        break;
                    default:
                        displayText = statusTextStr;
                        statusColor = Color.parseColor("#9E9E9E"); // Gray
                        break;
                }

                statusText.setText(displayText);
                // The same color is then applied to the indicator view, so the indicator and the
                // status text always agree.
                statusText.setTextColor(statusColor);

                // Set date and time
                dateText.setText(transaction.getFormattedDate());

                // Set status indicator color
                indicatorView.setBackgroundColor(statusColor);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release the loading helper
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }
}
