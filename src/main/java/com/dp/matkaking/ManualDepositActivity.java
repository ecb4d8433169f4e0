/*
 * Lets the user type a deposit amount and choose between a QR/UPI route and a bank transfer route,
 * then passes the amount and the first server-supplied payment detail to the matching screen.
 * onCreate reads an optional preset amount, builds the views, wires the listeners and starts the
 * payment-detail request; its success callback fills paymentDetails and shows or hides the two
 * cards. Both card handlers check the typed amount and stop with a toast until paymentDetails
 * holds at least one entry, so a tap before the request returns goes nowhere. The wallet header is
 * refreshed on create and on every resume.
 */
package com.dp.matkaking;

import app.ui.ErrorLogger;
import app.ui.ManualDepositClickListener;
import app.ui.PaymentDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManualDepositActivity extends AppCompatActivity {
    
    private static final String TAG = "ManualDepositActivity";
    
    // Header
    private ImageView headerBack;
    private TextView headerTitle;
    private TextView headerWallet;
    
    // UI Components
    private EditText amountInput;
    private CardView qrCodeCard;
    private CardView bankTransferCard;
    
    // Managers
    private AuthManager authManager;
    private ApiService apiService;
    private LoadingHelper loadingHelper;
    private AppConfig appConfig;
    
    // Data
    private List<PaymentDetail> paymentDetails = new ArrayList<>();
    /**
     * Preset from the "amount" intent extra; it stays 0 when the extra is missing or not positive,
     * and the amount field is then left blank.
     */
    private double depositAmount = 0;
    
    /**
     * Initialize views
     */
    private void initViews() {
        // Must run after setContentView in onCreate, because findViewById searches the inflated
        // layout; every handler below uses the fields set here.
        headerBack = findViewById(R.id.header_back);
        headerTitle = findViewById(R.id.header_title);
        headerWallet = findViewById(R.id.header_wallet);
        
        amountInput = findViewById(R.id.amount_input);
        qrCodeCard = findViewById(R.id.qr_code_card);
        bankTransferCard = findViewById(R.id.bank_transfer_card);
        
        // Set header title
        headerTitle.setText("Manual Deposit");
        
        // Set amount if passed
        if (depositAmount > 0) {
            // The int cast drops any fraction, so a preset of 250.75 appears as "250" and the user
            // submits 250 unless they edit it.
            amountInput.setText(String.valueOf((int) depositAmount));
        }
        
        // Update wallet display
        updateWalletBalance();
    }
    
    /**
     * Setup click listeners
     */
    private void setupClickListeners() {
        // Each view gets its own listener instance with a distinct integer (0 back, 1 QR card, 2
        // bank card), which is what tells the three clicks apart.
        headerBack.setOnClickListener(new ManualDepositClickListener(this, 0));
        qrCodeCard.setOnClickListener(new ManualDepositClickListener(this, 1));
        bankTransferCard.setOnClickListener(new ManualDepositClickListener(this, 2));
    }
    
    // Entry points used by ManualDepositClickListener
    public static void handleBackClick(ManualDepositActivity activity, View view) {
        // The static handle* bridges are the way an outside listener class reaches the private
        // on*Click handlers.
        activity.onHeaderBackClick(view);
    }
    
    public static void handleQrCardClick(ManualDepositActivity activity, View view) {
        activity.onQrCardClick(view);
    }
    
    public static void handleBankCardClick(ManualDepositActivity activity, View view) {
        activity.onBankCardClick(view);
    }
    
    private void onHeaderBackClick(View view) {
        finish();
    }
    
    /**
     * Update wallet balance display
     */
    private void updateWalletBalance() {
        // Guarded because headerWallet is null when the layout has no such view; onResume calls
        // this too, so the balance refreshes after returning from a deposit screen.
        if (headerWallet != null) {
            WalletHeaderHelper.updateWalletText(headerWallet, this);
        }
    }
    
    private void onQrCardClick(View view) {
        Log.d(TAG, "[ManualPayment] QR Code card clicked");
        
        // Checks run in a fixed order: empty text, then parsing, then a positive value, then
        // loaded details. For example "abc" stops at the parse toast, "0" at the greater-than-zero
        // toast, and "500" before the request finishes at the not-loaded toast.
        String amountStr = ErrorLogger.getInputText(amountInput);
        if (amountStr.isEmpty()) {
            Toast.makeText(this, "Please enter deposit amount", Toast.LENGTH_SHORT).show();
            return;
        }
        
        double amount;
        try {
            amount = Double.parseDouble(amountStr);
            if (amount <= 0) {
                Toast.makeText(this, "Amount must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (paymentDetails.isEmpty()) {
            Toast.makeText(this, "Payment details not loaded yet", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Only the first entry is used even when the server returned several.
        PaymentDetail details = paymentDetails.get(0); // Use first available
        Intent intent = new Intent(this, QRCodeDepositActivity.class);
        // The amount goes out as a double extra under "amount"; the optional keys are added only
        // for non-null fields.
        intent.putExtra("amount", amount);
        intent.putExtra("payment_detail_id", details.id);
        // After a load these fields hold "" rather than null when the server omits them, so the
        // extra is then sent as an empty string.
        if (details.qrCodeUrl != null) {
            intent.putExtra("qr_code_url", details.qrCodeUrl);
        }
        if (details.upiId != null) {
            intent.putExtra("upi_id", details.upiId);
        }
        startActivity(intent);
    }
    
    private void onBankCardClick(View view) {
        Log.d(TAG, "[ManualPayment] Bank Transfer card clicked");
        
        // Same validation, in the same order, as onQrCardClick; a change to one handler's checks
        // has to be copied to the other.
        String amountStr = ErrorLogger.getInputText(amountInput);
        if (amountStr.isEmpty()) {
            Toast.makeText(this, "Please enter deposit amount", Toast.LENGTH_SHORT).show();
            return;
        }
        
        double amount;
        try {
            amount = Double.parseDouble(amountStr);
            if (amount <= 0) {
                Toast.makeText(this, "Amount must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (paymentDetails.isEmpty()) {
            Toast.makeText(this, "Payment details not loaded yet", Toast.LENGTH_SHORT).show();
            return;
        }
        
        PaymentDetail details = paymentDetails.get(0);
        // This route sends "bank_details" where the QR route sends "qr_code_url"; "upi_id" goes to
        // both screens.
        Intent intent = new Intent(this, BankDepositActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("payment_detail_id", details.id);
        if (details.bankDetails != null) {
            intent.putExtra("bank_details", details.bankDetails);
        }
        if (details.upiId != null) {
            intent.putExtra("upi_id", details.upiId);
        }
        startActivity(intent);
    }
    
    /**
     * Load payment details from API
     */
    private void loadPaymentDetails() {
        Log.d(TAG, "[ManualPayment] loadPaymentDetails called");
        
        // With no token the screen closes at once, before any loading indicator is shown.
        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null) {
            Log.e(TAG, "[ManualPayment] Session token is null");
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        String userId = authManager.getUserId();
        // When no user id is stored, the session token is sent as the user parameter instead.
        if (userId == null || userId.isEmpty()) {
            Log.w(TAG, "[ManualPayment] User ID not found, using session token");
            userId = sessionToken;
        }
        
        loadingHelper.showLoading("Loading payment details...", false);
        
        // Copied to an effectively final local because userId may be reassigned above, and the
        // anonymous callback can only capture effectively final variables.
        String fUserId = userId;
        apiService.getManualPaymentDetailsForUser(sessionToken, fUserId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                // Hiding the indicator first means it is dismissed on every success path,
                // including the parse-error catch below.
                loadingHelper.hideLoading();
                Log.d(TAG, "[ManualPayment] Payment details response received");
                
                try {
                    // A missing "success" key counts as false. The list is cleared only when
                    // "data" is a non-empty array, so an empty or failed response leaves any
                    // earlier entries in place.
                    if (response.optBoolean("success", false)) {
                        JSONArray dataArray = response.optJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {
                            paymentDetails.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                // getJSONObject throws when an element is not an object; the catch
                                // below then shows a generic toast, and entries added before that
                                // element stay in the list.
                                JSONObject obj = dataArray.getJSONObject(i);
                                PaymentDetail detail = new PaymentDetail();
                                // A missing id becomes 0 and each missing string field becomes "".
                                detail.id = obj.optInt("id", 0);
                                detail.qrCodeUrl = obj.optString("qr_code", "");
                                detail.upiId = obj.optString("upi_id", "");
                                detail.bankDetails = obj.optString("bank_details", "");
                                paymentDetails.add(detail);
                            }
                            Log.d(TAG, "[ManualPayment] Loaded " + paymentDetails.size() + " payment details");
                            // Card visibility changes only here, so after any failure both cards
                            // keep the visibility set in the layout.
                            displayPaymentDetails();
                        } else {
                            Log.w(TAG, "[ManualPayment] No payment details in response");
                            Toast.makeText(ManualDepositActivity.this, 
                                "No payment options available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The server's "msg" text is shown when present, otherwise the fallback
                        // message.
                        String msg = response.optString("msg", "Failed to load payment details");
                        Log.w(TAG, "[ManualPayment] API error: " + msg);
                        Toast.makeText(ManualDepositActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "[ManualPayment] Error parsing payment details", e);
                    Toast.makeText(ManualDepositActivity.this, 
                        "Error loading payment details", Toast.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void onError(String error) {
                loadingHelper.hideLoading();
                Log.e(TAG, "[ManualPayment] API error: " + error);
                Toast.makeText(ManualDepositActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }
    
    /**
     * Display payment details and show/hide methods accordingly
     */
    private void displayPaymentDetails() {
        // Guard for a call while the list is still empty.
        if (paymentDetails.isEmpty()) {
            return;
        }
        
        PaymentDetail details = paymentDetails.get(0); // Use first payment detail
        Log.d(TAG, "[ManualPayment] Displaying payment detail - ID: " + details.id);
        
        // Show/hide payment methods based on available details
        boolean hasQrCode = details.qrCodeUrl != null && !details.qrCodeUrl.isEmpty();
        boolean hasUpi = details.upiId != null && !details.upiId.isEmpty();
        boolean hasBank = details.bankDetails != null && !details.bankDetails.isEmpty();
        
        // Show QR card only if QR code or UPI is available
        if (hasQrCode || hasUpi) {
            qrCodeCard.setVisibility(View.VISIBLE);
            Log.d(TAG, "[ManualPayment] QR/UPI method available");
        } else {
            qrCodeCard.setVisibility(View.GONE);
            Log.d(TAG, "[ManualPayment] QR/UPI method not available");
        }
        
        // Show Bank card only if bank details are available
        if (hasBank) {
            bankTransferCard.setVisibility(View.VISIBLE);
            Log.d(TAG, "[ManualPayment] Bank transfer method available");
        } else {
            bankTransferCard.setVisibility(View.GONE);
            Log.d(TAG, "[ManualPayment] Bank transfer method not available");
        }
    }
    
    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before the activity uses it, so resources
        // resolve in the locale it selects.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_deposit);
        
        // Get intent extras
        Intent intent = getIntent();
        // A missing extra reads as 0, and the check below turns any negative preset into 0 as
        // well.
        depositAmount = intent.getDoubleExtra("amount", 0);
        if (depositAmount <= 0) {
            depositAmount = 0;
        }
        
        // Initialize managers
        authManager = AuthManager.getInstance(this);
        apiService = ApiService.getInstance(this);
        loadingHelper = new LoadingHelper(this);
        appConfig = AppConfig.getInstance(this);
        
        // Setup wallet header
        WalletHeaderHelper.setupWalletHeader(this);
        
        // Build the screen, then load payment details from API
        initViews();
        // Listeners attach to views found in initViews, so the order matters; loadPaymentDetails
        // comes last because its callback changes the cards.
        setupClickListeners();
        loadPaymentDetails();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from a deposit screen.
        updateWalletBalance();
    }
}
