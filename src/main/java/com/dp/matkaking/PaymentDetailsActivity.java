/*
 * Loads a user's stored bank account, UPI/wallet numbers and QR image from ApiService, shows them
 * masked in a read-only panel, and lets the user edit and resubmit them. onCreate reads the
 * session, binds views and listeners, then requests the details; WithdrawDetailsCallback fills the
 * form fields and picks either the display panel or the edit form. Saving validates the fields,
 * asks the server to send an OTP, and OtpSendCallback then either submits at once or opens an OTP
 * dialog whose verify button submits. Both update callbacks reset the QR edit state and reload.
 * The QR state is shared by several methods: currentQrCodeUrl is the stored image,
 * pendingQrCodeBase64 is a new pick, and clearQrCode marks a removal; updateQrPreview reads all
 * three.
 */
package com.dp.matkaking;

import app.ui.ErrorLogger;
import app.ui.ImageUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class PaymentDetailsActivity extends AppCompatActivity {

    /**
     * Also used by the static nested callback classes, so every log line from this screen carries
     * the same tag.
     */
    private static final String TAG = "PaymentDetailsActivity";
    /**
     * 4 × 1024 × 1024 = 4,194,304 bytes. isValidQrImageSelection rejects only sizes above this, so
     * a file of exactly this length is accepted.
     */
    private static final long MAX_QR_IMAGE_SIZE_BYTES = 4L * 1024L * 1024L;

    private ImageView backButton;

    /**
     * Declared as a TextView, not an EditText. Its text comes from the bank selection dialog or
     * from the loaded details, and savePaymentDetails reads it as the bank name.
     */
    private TextView bankNameEditText;
    private LinearLayout bankSelectionContainer;
    private EditText accountNumberEditText;
    private EditText ifscCodeEditText;
    private EditText accountHolderNameEditText;
    private EditText branchNameEditText;

    private Button saveButton;
    private Button editButton;
    private Button paymentQrUploadButton;
    private Button paymentQrRemoveButton;

    /**
     * showPaymentDetails hides the form and shows this display panel. showPaymentForm shows the
     * form without hiding the display, so in edit mode both panels are visible.
     */
    private View paymentDetailsForm;
    private View paymentDetailsDisplay;
    private TextView bankDetailsContent;
    private TextView paymentQrDisplayEmpty;
    private TextView paymentQrFormEmpty;
    private ImageView paymentQrDisplayImage;
    private ImageView paymentQrFormImage;

    // UPI fields
    private EditText upiEditText;
    private EditText phonepeEditText;
    private EditText paytmEditText;
    private EditText gpayEditText;
    private TextView upiDetailsContent;


    // API & Auth
    private ApiService apiService;
    /**
     * Supplies the session token, the user id string and the mobile number that the OTP request is
     * sent for.
     */
    private AuthManager authManager;
    /**
     * Parsed from AuthManager in getSessionData and passed to every get and update request. It
     * falls back to 1 when parsing throws.
     */
    private int userId;
    private String sessionToken;
    private LoadingHelper loadingHelper;

    /**
     * Set from the bank selection dialog and overwritten on load and on Edit.
     */
    private String selectedBankName = "";
    /**
     * Copied into the IFSC field only when that field is blank.
     */
    private String selectedIfscPrefix = "";

    /**
     * These hold the last wallet values the server returned and are written through the public
     * setters by WithdrawDetailsCallback.
     */
    private String currentUpi = "";
    private String currentPhonepe = "";
    private String currentPaytm = "";
    private String currentGpay = "";
    /**
     * URL of the QR image the server has stored; empty means none. savePaymentDetails counts a
     * non-empty value as enough to allow saving, and showPaymentDetails previews it.
     */
    private String currentQrCodeUrl = "";
    /**
     * Holds the string ImageUtils returned for a newly picked image that has not been saved yet;
     * null means no new pick. It is cleared on Remove, when details are shown, and after a
     * successful update.
     */
    private String pendingQrCodeBase64;
    /**
     * True from a Remove tap until a new image is picked or details are reloaded. While it is true
     * the stored remote QR is hidden in the preview, and the flag is sent with the update request.
     */
    private boolean clearQrCode;
    /**
     * Registered in a field initializer because a result launcher has to be registered before the
     * activity is started. GetContent hands back the chosen content Uri, or null when the picker
     * is cancelled, to onQrImagePicked.
     */
    private final ActivityResultLauncher<String> pickQrImageLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            this::onQrImagePicked
    );

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper so the resources of this screen use the locale
        // it returns.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back goes to FundsActivity. REORDER_TO_FRONT brings an existing instance forward instead
        // of creating another one, and finish removes this screen from the stack.
        Intent intent = new Intent(PaymentDetailsActivity.this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);

        // Initialize API and Auth
        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingHelper(this);

        // Get session token and user ID
        getSessionData();

        initializeViews();
        setClickListeners();
        setupBottomNavigation();

        // Start state before the server answers: the read-only panel is shown and both buttons
        // stay hidden until WithdrawDetailsCallback picks a mode.
        if (paymentDetailsForm != null) paymentDetailsForm.setVisibility(View.GONE);
        if (paymentDetailsDisplay != null) paymentDetailsDisplay.setVisibility(View.VISIBLE);
        if (editButton != null) editButton.setVisibility(View.GONE);
        if (saveButton != null) saveButton.setVisibility(View.GONE);

        // Load bank details from API on startup
        loadPaymentDetailsFromApi();
    }

    private void getSessionData() {
        sessionToken = authManager.getSessionToken();
        try {
            // The id is stored as a string. A null value or a non-numeric string throws here and
            // takes the fallback branch.
            userId = Integer.parseInt(authManager.getUserId());
            Log.d(TAG, "Using userId=" + userId);
        } catch (Exception e) {
            Log.e(TAG, "Error getting user ID", e);
            userId = 1;
        }

        // A missing token means no request can be made, so the user is told and the screen closes.
        if (sessionToken == null || sessionToken.isEmpty()) {
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initializeViews() {
        // The back button, bank selection container, edit and save buttons, and the four
        // bottom-nav items are used later without null checks, so the layout must contain them.
        // The QR views and text fields are checked before use.
        backButton = findViewById(R.id.back_button);

        bankNameEditText = findViewById(R.id.bank_name_edit_text);
        bankSelectionContainer = findViewById(R.id.bank_selection_container);
        accountNumberEditText = findViewById(R.id.account_number_edit_text);
        ifscCodeEditText = findViewById(R.id.ifsc_code_edit_text);
        accountHolderNameEditText = findViewById(R.id.account_holder_name_edit_text);
        branchNameEditText = findViewById(R.id.branch_name_edit_text);

        saveButton = findViewById(R.id.save_button);
        editButton = findViewById(R.id.edit_button);
        paymentQrUploadButton = findViewById(R.id.payment_qr_upload_button);
        paymentQrRemoveButton = findViewById(R.id.payment_qr_remove_button);

        paymentDetailsForm = findViewById(R.id.payment_details_form);
        paymentDetailsDisplay = findViewById(R.id.payment_details_display);
        bankDetailsContent = findViewById(R.id.bank_details_content);
        paymentQrDisplayEmpty = findViewById(R.id.payment_qr_display_empty);
        paymentQrFormEmpty = findViewById(R.id.payment_qr_form_empty);
        paymentQrDisplayImage = findViewById(R.id.payment_qr_display_image);
        paymentQrFormImage = findViewById(R.id.payment_qr_form_image);

        upiEditText = findViewById(R.id.upi_edit_text);
        phonepeEditText = findViewById(R.id.phonepe_edit_text);
        paytmEditText = findViewById(R.id.paytm_edit_text);
        gpayEditText = findViewById(R.id.gpay_edit_text);
        upiDetailsContent = findViewById(R.id.upi_details_content);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, FundsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        bankSelectionContainer.setOnClickListener(v -> showBankSelectionDialog());

        editButton.setOnClickListener(v -> enableEditing());

        // The keyboard is dismissed before validation, so any toast below is not hidden behind it.
        saveButton.setOnClickListener(v -> {
            // Hide keyboard
            hideKeyboard();
            savePaymentDetails();
        });

        if (paymentQrUploadButton != null) {
            paymentQrUploadButton.setOnClickListener(v -> pickQrImageLauncher.launch("image/*"));
        }

        if (paymentQrRemoveButton != null) {
            paymentQrRemoveButton.setOnClickListener(v -> {
                // Removal is local until the next save. The pending pick is dropped, the flag
                // tells the server to clear its copy, and previewing with two nulls shows the
                // empty state even if a stored URL exists.
                pendingQrCodeBase64 = null;
                clearQrCode = true;
                updateQrPreview(null, null);
            });
        }

    }

    private void showBankSelectionDialog() {
        // The dialog's callback receives the chosen bank. Its name fills the bank field, and its
        // IFSC prefix is copied only into a blank IFSC field, so a code the user already typed is
        // kept.
        BankSelectionDialog dialog = new BankSelectionDialog(this, bank -> {
            selectedBankName = bank.getName();
            selectedIfscPrefix = bank.getIfscPrefix();
            bankNameEditText.setText(selectedBankName);

            if (ifscCodeEditText.getText().toString().trim().isEmpty()) {
                ifscCodeEditText.setText(selectedIfscPrefix);
            }
        });
        dialog.show();
    }

    private void enableEditing() {
        // Copies the displayed bank name into selectedBankName before switching to the form, so
        // both hold the same value while editing.
        if (bankNameEditText != null && bankNameEditText.getText() != null) {
            selectedBankName = bankNameEditText.getText().toString();
        }
        showPaymentForm();
    }

    private void savePaymentDetails() {
        // All eight values are read through ErrorLogger.getTrimmedText, except the bank name,
        // which is read from the TextView and trimmed here. A missing view counts as an empty
        // string.
        String bankName = bankNameEditText != null ? bankNameEditText.getText().toString().trim() : "";
        String accountNumber = accountNumberEditText != null ? ErrorLogger.getTrimmedText(accountNumberEditText) : "";
        String ifscCode = ifscCodeEditText != null ? ErrorLogger.getTrimmedText(ifscCodeEditText) : "";
        String accountHolder = accountHolderNameEditText != null ? ErrorLogger.getTrimmedText(accountHolderNameEditText) : "";
        String branchName = branchNameEditText != null ? ErrorLogger.getTrimmedText(branchNameEditText) : "";

        // Get UPI fields
        String upiId = upiEditText != null ? ErrorLogger.getTrimmedText(upiEditText) : "";
        String phonepeNumber = phonepeEditText != null ? ErrorLogger.getTrimmedText(phonepeEditText) : "";
        String paytmNumber = paytmEditText != null ? ErrorLogger.getTrimmedText(paytmEditText) : "";
        String gpayNumber = gpayEditText != null ? ErrorLogger.getTrimmedText(gpayEditText) : "";

        // The five bank fields form an all-or-nothing group: either none is filled or all must be.
        // Example: only an account number filled gives any = true and all = false, so the first
        // check below rejects it.
        boolean hasAnyBankDetails = !bankName.isEmpty() ||
                !accountNumber.isEmpty() ||
                !ifscCode.isEmpty() ||
                !accountHolder.isEmpty() ||
                !branchName.isEmpty();

        boolean hasAllBankDetails = !bankName.isEmpty() &&
                !accountNumber.isEmpty() &&
                !ifscCode.isEmpty() &&
                !accountHolder.isEmpty() &&
                !branchName.isEmpty();

        // Any one of the four UPI/wallet values is enough. Unlike the bank group, no other field
        // is required with it.
        boolean hasUpiId = !upiId.isEmpty() ||
                !phonepeNumber.isEmpty() ||
                !paytmNumber.isEmpty() ||
                !gpayNumber.isEmpty();

        if (hasAnyBankDetails && !hasAllBankDetails) {
            showToast("All bank details (Bank Name, Account Number, Account Holder Name, IFSC Code, Branch Name) are required");
            return;
        }

        // A new pick or a pending removal both count as a QR change worth saving.
        boolean hasQrCode = (pendingQrCodeBase64 != null && !pendingQrCodeBase64.isEmpty()) || clearQrCode;

        // The stored URL is checked separately, so a user whose only saved method is a QR image
        // can still save with every other field empty.
        if (!hasAllBankDetails && !hasUpiId && !hasQrCode &&
                (currentQrCodeUrl == null || currentQrCodeUrl.isEmpty())) {
            showToast("Please provide either bank details, UPI/Wallet details, or QR code");
            return;
        }

        if (hasAllBankDetails) {
            // Only lengths are checked. Example: "12345678" has 8 characters and is rejected;
            // "123456789" has 9 and passes. An IFSC value of 10 characters fails the exact-11 rule
            // below.
            if (accountNumber.length() < 9 || accountNumber.length() > 18) {
                showToast("Account number must be between 9-18 digits");
                return;
            }

            if (ifscCode.length() != 11) {
                showToast("IFSC code must be 11 characters");
                return;
            }
        }

        Log.d(TAG, "Attempting to UPDATE payment details - Bank: " + hasAllBankDetails + ", UPI: " + hasUpiId);

        // The QR values are passed as they are at this moment. OtpSendCallback keeps its own
        // copies, so later picks do not change what is submitted.
        promptForOtpAndSubmit(
                accountNumber,
                accountHolder,
                ifscCode,
                bankName,
                branchName,
                upiId,
                phonepeNumber,
                paytmNumber,
                gpayNumber,
                pendingQrCodeBase64,
                clearQrCode
        );
    }

    /**
     * Check mobile, send OTP first for details update.
     */
    private void promptForOtpAndSubmit(String accountNumber, String accountHolder, String ifscCode, String bankName, String branchName,
                                       String upiId, String phonepeNumber, String paytmNumber, String gpayNumber,
                                       String qrCodeBase64, boolean clearQrCode) {
        // The OTP is sent to the mobile number stored in AuthManager, so without it nothing is
        // submitted.
        String mobile = authManager != null ? authManager.getMobileNumber() : null;
        if (mobile == null || mobile.isEmpty()) {
            showToast("Mobile number not found for OTP");
            return;
        }

        // Any loader that is already showing is hidden first, so only the OTP message is on
        // screen.
        if (loadingHelper != null) {
            if (loadingHelper.isShowing()) {
                loadingHelper.hide();
            }
            loadingHelper.show("Sending OTP...", false);
        }

        Log.d(TAG, "Sending OTP for withdraw details update to mobile=" + mobile);

        // The callback keeps every value until the OTP step. Its constructor takes upiId first and
        // then accountNumber, an order that differs from this method's parameters, so arguments
        // must stay matched by name.
        apiService.sendWithdrawDetailsOtp(
                mobile,
                new OtpSendCallback(this, upiId, accountNumber, accountHolder, branchName, ifscCode, bankName, phonepeNumber, paytmNumber, gpayNumber, qrCodeBase64, clearQrCode)
        );
    }

    /**
     * Hide keyboard helper method
     */
    private void hideKeyboard() {
        try {
            View view = getCurrentFocus();
            // When the window reports no focused view, each known input is checked in turn for
            // focus, to get a window token the keyboard can be hidden from.
            if (view == null) {
                if (accountNumberEditText != null && accountNumberEditText.hasFocus()) {
                    view = accountNumberEditText;
                } else if (ifscCodeEditText != null && ifscCodeEditText.hasFocus()) {
                    view = ifscCodeEditText;
                } else if (accountHolderNameEditText != null && accountHolderNameEditText.hasFocus()) {
                    view = accountHolderNameEditText;
                } else if (branchNameEditText != null && branchNameEditText.hasFocus()) {
                    view = branchNameEditText;
                } else if (upiEditText != null && upiEditText.hasFocus()) {
                    view = upiEditText;
                } else if (phonepeEditText != null && phonepeEditText.hasFocus()) {
                    view = phonepeEditText;
                } else if (paytmEditText != null && paytmEditText.hasFocus()) {
                    view = paytmEditText;
                } else if (gpayEditText != null && gpayEditText.hasFocus()) {
                    view = gpayEditText;
                }
            }
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error hiding keyboard", e);
        }
    }

    /**
     * Custom OTP dialog.
     */
    private void showCustomOtpDialog(String accountNumber, String accountHolder, String ifscCode, String bankName, String branchName,
                                     String upiId, String phonepeNumber, String paytmNumber, String gpayNumber,
                                     String qrCodeBase64, boolean clearQrCode) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because AlertDialog.Builder.setView attaches it.
        View dialogView = inflater.inflate(R.layout.dialog_otp_verification, null);

        TextView title = dialogView.findViewById(R.id.dialog_otp_title);
        TextView message = dialogView.findViewById(R.id.dialog_otp_message);
        EditText otpInput = dialogView.findViewById(R.id.dialog_otp_input);
        TextView cancelButton = dialogView.findViewById(R.id.dialog_otp_cancel);
        TextView verifyButton = dialogView.findViewById(R.id.dialog_otp_verify);

        // The prompt shows a masked number. If no number is stored, the layout's own message text
        // is left unchanged.
        String mobile = authManager != null ? authManager.getMobileNumber() : null;
        if (mobile != null && !mobile.isEmpty()) {
            message.setText("OTP sent to " + maskMobileNumber(mobile));
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
            // background shows around the dialog content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        cancelButton.setOnClickListener(v -> dialog.dismiss());

        verifyButton.setOnClickListener(v -> {
            String otp = ErrorLogger.getTrimmedText(otpInput);
            if (otp.isEmpty()) {
                showToast("Please enter OTP");
                return;
            }
            // Only the length is checked. Example: "123" and "12345" are both rejected; any 4
            // characters are sent.
            if (otp.length() != 4) {
                showToast("Please enter 4 digit OTP");
                return;
            }

            // Dismissed before the request so the loader is not stacked behind the dialog. A
            // failed update leaves it closed, and the user has to press Save again to get a new
            // OTP.
            dialog.dismiss();

            if (loadingHelper != null) {
                if (loadingHelper.isShowing()) {
                    loadingHelper.hide();
                }
                loadingHelper.show("Updating payment details...", false);
            }

            Log.d(TAG, "Submitting updateWithdrawDetails with OTP length=" + otp.length());

            // Empty strings become null for each text field. The QR string and the removal flag
            // are passed unchanged, and DetailsUpdateCallback handles the result.
            apiService.updateWithdrawDetails(
                    sessionToken,
                    userId,
                    otp,
                    upiId.isEmpty() ? null : upiId,
                    accountNumber.isEmpty() ? null : accountNumber,
                    accountHolder.isEmpty() ? null : accountHolder,
                    branchName.isEmpty() ? null : branchName,
                    ifscCode.isEmpty() ? null : ifscCode,
                    bankName.isEmpty() ? null : bankName,
                    phonepeNumber.isEmpty() ? null : phonepeNumber,
                    paytmNumber.isEmpty() ? null : paytmNumber,
                    gpayNumber.isEmpty() ? null : gpayNumber,
                    qrCodeBase64,
                    clearQrCode,
                    new DetailsUpdateCallback(this)
            );
        });

        dialog.show();
    }


    private void loadPaymentDetailsFromApi() {
        // Also used after every successful update to redraw the screen from the server's copy.
        // Without a token no request is made, and the screen stays in its current mode.
        if (apiService == null || sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "API service or session token not available");
            return;
        }

        if (loadingHelper != null) {
            if (loadingHelper.isShowing()) {
                loadingHelper.hide();
            }
            loadingHelper.show("Loading payment details...", false);
            Log.d(TAG, "Loading shown");
        }

        Log.d(TAG, "Loading withdraw details via API for userId=" + userId);

        apiService.getWithdrawDetails(sessionToken, userId,
                new WithdrawDetailsCallback(this)
        );
    }

    private void showPaymentDetails(String bankName, String accountNumber, String ifscCode, String accountHolder, String branchName,
                                    String upiId, String phonepeNumber, String paytmNumber, String gpayNumber) {

        // Read-only mode: the display panel and Edit are shown, and the form and Save are hidden.
        if (paymentDetailsForm != null) {
            paymentDetailsForm.setVisibility(View.GONE);
        }
        if (paymentDetailsDisplay != null) {
            paymentDetailsDisplay.setVisibility(View.VISIBLE);
        }
        if (editButton != null) {
            editButton.setVisibility(View.VISIBLE);
        }
        if (saveButton != null) {
            saveButton.setVisibility(View.GONE);
        }

        // Unsaved QR edits are dropped before previewing, so the stored URL shows again even after
        // a Remove that was never saved.
        clearQrCode = false;
        pendingQrCodeBase64 = null;
        updateQrPreview(null, currentQrCodeUrl);

        if (bankDetailsContent != null) {
            // A missing value shows "---". The account number is masked, e.g. "123456789012" shows
            // as "****9012".
            bankDetailsContent.setText(
                    "Bank Name: " + valueOrPlaceholder(bankName) + "\n" +
                            "Account Number: " + (accountNumber.isEmpty() ? "---" : maskAccountNumber(accountNumber)) + "\n" +
                            "IFSC Code: " + valueOrPlaceholder(ifscCode) + "\n" +
                            "Account Holder: " + valueOrPlaceholder(accountHolder) + "\n" +
                            "Branch: " + valueOrPlaceholder(branchName)
            );
        }

        // Display UPI details (masked)
        if (upiDetailsContent != null) {
            // The UPI ID and all three wallet numbers go through the same masking. Example:
            // "1234567890" shows as "12****90".
            upiDetailsContent.setText(
                    "UPI ID: " + maskedOrPlaceholder(upiId) + "\n" +
                            "PhonePe Number: " + maskedOrPlaceholder(phonepeNumber) + "\n" +
                            "Paytm Number: " + maskedOrPlaceholder(paytmNumber) + "\n" +
                            "GPay Number: " + maskedOrPlaceholder(gpayNumber)
            );
        }
    }

    /**
     * Show payment form (edit mode)
     */
    private void showPaymentForm() {
        // Edit mode keeps the display panel visible above the form and swaps Edit for Save.
        if (paymentDetailsForm != null) {
            paymentDetailsForm.setVisibility(View.VISIBLE);
        }
        if (paymentDetailsDisplay != null) {
            paymentDetailsDisplay.setVisibility(View.VISIBLE);
        }
        if (editButton != null) {
            editButton.setVisibility(View.GONE);
        }
        if (saveButton != null) {
            saveButton.setVisibility(View.VISIBLE);
        }

    }



    private String maskAccountNumber(String accountNumber) {
        // A value of four characters or fewer shows only "****", which hides the whole value.
        // Example: "1234" gives "****" and "12345" gives "****2345". Callers pass only non-empty
        // values.
        if (accountNumber.length() <= 4) {
            return "****";
        }
        String lastFour = accountNumber.substring(accountNumber.length() - 4);
        return "****" + lastFour;
    }

    /**
     * Mask mobile number (show first 2 and last 2 digits)
     */
    private String maskMobileNumber(String mobileNumber) {
        // Values shorter than five characters return "****". Otherwise the first two and last two
        // characters are kept, e.g. "1234567890" gives "12****90".
        if (mobileNumber == null || mobileNumber.length() < 4) {
            return "****";
        }
        if (mobileNumber.length() <= 4) {
            return "****";
        }
        String firstTwo = mobileNumber.substring(0, 2);
        String lastTwo = mobileNumber.substring(mobileNumber.length() - 2);
        return firstTwo + "****" + lastTwo;
    }

    /**
     * Mask UPI ID (show first 2 and last 2 characters)
     */
    private String maskUpiId(String upiId) {
        // Values of four characters or fewer return "****". With exactly one "@", only the first
        // two characters of the part before it are shown, e.g. "ab12@xyz" gives "ab****@xyz" and
        // "ab@xyz" gives "****@xyz". Other values of five or six characters keep the last two,
        // e.g. "12345" gives "****45". Longer values keep two at each end with up to four stars:
        // "1234567890" gives "12****90" and "1234567" gives "12***67".
        if (upiId == null || upiId.isEmpty()) {
            return "****";
        }
        if (upiId.length() <= 4) {
            return "****";
        }

        String domain = "";
        if (upiId.contains("@")) {
            // split drops trailing empty parts and cuts at every "@", so "a@b@c" gives three parts
            // and "abc@" gives one. Both fall through to the length-based masking below.
            String[] parts = upiId.split("@");
            if (parts.length == 2) {
                String username = parts[0];
                domain = "@" + parts[1];

                if (username.length() <= 2) {
                    return "****" + domain;
                }
                String firstTwo = username.substring(0, 2);
                return firstTwo + "****" + domain;
            }
        }

        if (upiId.length() <= 6) {
            String lastTwo = upiId.substring(upiId.length() - 2);
            return "****" + lastTwo;
        }

        String firstTwo = upiId.substring(0, 2);
        String lastTwo = upiId.substring(upiId.length() - 2);
        int maskLength = Math.min(upiId.length() - 4, 4);
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < maskLength; i++) {
            masked.append("*");
        }

        return firstTwo + masked + lastTwo;
    }



    private String valueOrPlaceholder(String value) {
        // Used for unmasked fields, so null and empty both show the same "---".
        return (value == null || value.isEmpty()) ? "---" : value;
    }

    /**
     * Return masked UPI value or placeholder
     */
    private String maskedOrPlaceholder(String value) {
        // Applied to wallet phone numbers as well as UPI IDs, so the numbers follow the non-"@"
        // rules of maskUpiId.
        if (value == null || value.isEmpty()) {
            return "---";
        }
        return maskUpiId(value);
    }

    private long getFileSize(Uri uri) {
        // AssetFileDescriptor.getLength returns UNKNOWN_LENGTH (-1) when the provider cannot
        // report a size. Together with the -1 returned on null or on failure, every unknown size
        // is at or below 0, which the caller rejects.
        try {
            AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(uri, "r");
            if (afd == null) {
                return -1;
            }
            try {
                return afd.getLength();
            } finally {
                // The descriptor is closed in finally, so it is released even though the length is
                // returned from inside the try.
                afd.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to read QR file size", e);
            return -1;
        }
    }

    /**
     * Show toast message
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void setupBottomNavigation() {
        // The my-bid, fund, passbook and home items are used without null checks. Each opens its
        // screen with REORDER_TO_FRONT and finishes this one.
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);

        View navChart = findViewById(R.id.nav_chart);

        navMyBid.setOnClickListener(v -> {
            Intent intent = new Intent(this, MyBidsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        navFund.setOnClickListener(v -> {
            Intent intent = new Intent(this, FundsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        navPassbook.setOnClickListener(v -> {
            Intent intent = new Intent(this, PassbookActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        navHome.setOnClickListener(v -> {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });

        // The chart item is optional. Unlike the other tabs it does not call finish, so this
        // screen stays on the back stack behind the chart.
        if (navChart != null) {
            navChart.setOnClickListener(v -> {
                Intent intent = new Intent(this, MarketChartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            });
        }

        BottomNavHelper.setupBottomNav(this, true);
    }

    private void onQrImagePicked(Uri uri) {
        try {
            // A null Uri means the picker was cancelled; the earlier pick and flag are left as
            // they were.
            if (uri == null || !isValidQrImageSelection(uri)) {
                return;
            }

            // The pending string is assigned only if ImageUtils returns normally. If it throws,
            // the earlier pending pick stays and a toast is shown.
            pendingQrCodeBase64 = ImageUtils.encodeToBase64(uri, this);
            // A new pick cancels an earlier Remove, because the upload replaces the stored image.
            clearQrCode = false;
            updateQrPreview(uri, null);
        } catch (Exception e) {
            Log.e(TAG, "Failed to prepare QR image", e);
            showToast("Failed to load QR image");
        }
    }

    private boolean isValidQrImageSelection(Uri uri) {
        // The checks run in a fixed order: MIME type, then readable size, then the size limit.
        // Each failure shows its own toast. Example: a 5 MB file is 5,242,880 bytes, above
        // 4,194,304, so it is rejected.
        String mimeType = getContentResolver().getType(uri);
        if (mimeType == null || !mimeType.startsWith("image/")) {
            showToast("Only image files are allowed for QR code upload");
            return false;
        }

        long fileSize = getFileSize(uri);
        if (fileSize <= 0) {
            showToast("Unable to read selected QR file size");
            return false;
        }

        if (fileSize > MAX_QR_IMAGE_SIZE_BYTES) {
            showToast("QR file size must be 4 MB or less");
            return false;
        }

        return true;
    }

    private void updateQrPreview(Uri localUri, String remoteUrl) {
        // A local Uri always wins over the remote URL. clearQrCode only suppresses the remote one.
        // Example: after Remove both arguments are null, so both image views clear and the empty
        // labels show; after a load with a URL and the flag false, Glide loads it.
        boolean hasLocalQr = localUri != null;
        boolean hasRemoteQr = remoteUrl != null && !remoteUrl.isEmpty();
        boolean hasVisibleQr = hasLocalQr || (hasRemoteQr && !clearQrCode);

        // The display and form panels each have their own image, empty label and buttons. All of
        // them are set together so both panels always match.
        if (paymentQrDisplayImage != null) {
            paymentQrDisplayImage.setVisibility(hasVisibleQr ? View.VISIBLE : View.GONE);
        }
        if (paymentQrFormImage != null) {
            paymentQrFormImage.setVisibility(hasVisibleQr ? View.VISIBLE : View.GONE);
        }
        if (paymentQrDisplayEmpty != null) {
            paymentQrDisplayEmpty.setVisibility(hasVisibleQr ? View.GONE : View.VISIBLE);
        }
        if (paymentQrFormEmpty != null) {
            paymentQrFormEmpty.setVisibility(hasVisibleQr ? View.GONE : View.VISIBLE);
        }
        if (paymentQrUploadButton != null) {
            paymentQrUploadButton.setText(hasVisibleQr ? "Change QR" : "Upload QR");
        }
        if (paymentQrRemoveButton != null) {
            paymentQrRemoveButton.setVisibility(hasVisibleQr ? View.VISIBLE : View.GONE);
        }

        if (!hasVisibleQr) {
            if (paymentQrDisplayImage != null) {
                paymentQrDisplayImage.setImageDrawable(null);
            }
            if (paymentQrFormImage != null) {
                paymentQrFormImage.setImageDrawable(null);
            }
            return;
        }

        // A local pick is shown straight from its content Uri with setImageURI. Only remote URLs
        // go through Glide.
        if (hasLocalQr) {
            if (paymentQrDisplayImage != null) {
                paymentQrDisplayImage.setImageURI(localUri);
            }
            if (paymentQrFormImage != null) {
                paymentQrFormImage.setImageURI(localUri);
            }
            return;
        }

        if (paymentQrDisplayImage != null) {
            Glide.with(this).load(remoteUrl).into(paymentQrDisplayImage);
        }
        if (paymentQrFormImage != null) {
            Glide.with(this).load(remoteUrl).into(paymentQrFormImage);
        }
    }

    /**
     * Runs the response and error handling on the UI thread, since ApiService may call back from
     * another thread. Any error drops the user into the edit form.
     */
    static class WithdrawDetailsCallback implements ApiService.ApiCallback {
        private final PaymentDetailsActivity activity;

        WithdrawDetailsCallback(PaymentDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> showResponse(response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> showError(error));
        }

        void showError(String error) {
            if (activity.getLoadingHelper() != null) {
                activity.getLoadingHelper().hide();
            }
            Log.e(TAG, "getWithdrawDetails ERROR=" + error);
            activity.invokeShowPaymentForm();
        }

        void showResponse(JSONObject response) {
            if (activity.getLoadingHelper() != null) {
                activity.getLoadingHelper().hide();
            }

            try {
                Log.d(TAG, "getWithdrawDetails RESPONSE=" + response);

                // The details object is read from "data" or, failing that, from "bank_details". If
                // neither exists the form is shown. A value that is not a JSON object makes
                // getJSONObject throw, which also ends in the form.
                JSONObject data = response.has("data") ? response.getJSONObject("data") :
                        (response.has("bank_details") ? response.getJSONObject("bank_details") : null);

                if (data != null) {
                    // optString turns missing keys into "", so every field below is a non-null
                    // string.
                    String bankName = data.optString("bank", "");
                    String accountNumber = data.optString("acno", "");
                    String ifscCode = data.optString("ifsc", "");
                    String accountHolder = data.optString("name", "");
                    String branchName = data.optString("branch", "");

                    if (activity.getBankNameEditText() != null) activity.getBankNameEditText().setText(bankName);
                    if (activity.getAccountNumberEditText() != null) activity.getAccountNumberEditText().setText(accountNumber);
                    if (activity.getIfscCodeEditText() != null) activity.getIfscCodeEditText().setText(ifscCode);
                    if (activity.getAccountHolderNameEditText() != null) activity.getAccountHolderNameEditText().setText(accountHolder);
                    if (activity.getBranchNameEditText() != null) activity.getBranchNameEditText().setText(branchName);

                    activity.setSelectedBankName(bankName);

                    String upi = data.optString("upi", "");
                    String phonepe = data.optString("phonepe", "");
                    String paytm = data.optString("paytm", "");
                    String gpay = data.optString("gpay", "");
                    // The QR state is reset before the preview, so a Remove left over from before
                    // a reload does not hide the newly loaded image.
                    activity.setCurrentQrCodeUrl(data.optString("qr_code", ""));
                    activity.clearPendingQrCodeBase64();
                    activity.resetClearQrCodeFlag();
                    activity.invokeUpdateQrPreview(activity.getCurrentQrCodeUrl());

                    activity.setCurrentUpi(upi);
                    activity.setCurrentPhonepe(phonepe);
                    activity.setCurrentPaytm(paytm);
                    activity.setCurrentGpay(gpay);

                    if (activity.getUpiEditText() != null) activity.getUpiEditText().setText(upi);
                    if (activity.getPhonepeEditText() != null) activity.getPhonepeEditText().setText(phonepe);
                    if (activity.getPaytmEditText() != null) activity.getPaytmEditText().setText(paytm);
                    if (activity.getGpayEditText() != null) activity.getGpayEditText().setText(gpay);

                    // Only the bank name and account number decide whether bank details exist; the
                    // other three bank fields are not checked.
                    boolean hasBankDetails = !bankName.isEmpty() || !accountNumber.isEmpty();
                    boolean hasUpiOrWalletDetails = !upi.isEmpty() || !phonepe.isEmpty() ||
                            !paytm.isEmpty() || !gpay.isEmpty();
                    boolean hasQrDetails = activity.getCurrentQrCodeUrl() != null && !activity.getCurrentQrCodeUrl().isEmpty();

                    // A user with any saved method sees the read-only panel. A user with nothing
                    // saved goes straight to the empty form.
                    if (hasBankDetails || hasUpiOrWalletDetails || hasQrDetails) {
                        activity.invokeShowPaymentDetails(
                                bankName,
                                accountNumber,
                                ifscCode,
                                accountHolder,
                                branchName,
                                upi,
                                phonepe,
                                paytm,
                                gpay
                        );
                    } else {
                        activity.invokeShowPaymentForm();
                    }
                } else {
                    activity.invokeShowPaymentForm();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error parsing getWithdrawDetails", e);
                activity.invokeShowPaymentForm();
            } finally {
                // Runs on every path, so the loader is hidden even when parsing throws.
                if (activity.getLoadingHelper() != null) {
                    activity.getLoadingHelper().hide();
                }
            }
        }
    }

    /**
     * Keeps a copy of every value given to promptForOtpAndSubmit, so the update can be sent after
     * the server answers the OTP request.
     */
    static class OtpSendCallback implements ApiService.ApiCallback {
        private final PaymentDetailsActivity activity;
        private final String upiId;
        private final String accountNumber;
        private final String accountHolder;
        private final String branchName;
        private final String ifscCode;
        private final String bankName;
        private final String phonepeNumber;
        private final String paytmNumber;
        private final String gpayNumber;
        private final String qrCodeBase64;
        private final boolean clearQrCode;

        /**
         * The parameter order (UPI first, then the bank fields) differs from the order used by
         * invokeShowCustomOtpDialog, so calls are matched by name.
         */
        OtpSendCallback(PaymentDetailsActivity activity, String upiId, String accountNumber, String accountHolder,
                        String branchName, String ifscCode, String bankName,
                        String phonepeNumber, String paytmNumber, String gpayNumber, String qrCodeBase64, boolean clearQrCode) {
            this.activity = activity;
            this.upiId = upiId;
            this.accountNumber = accountNumber;
            this.accountHolder = accountHolder;
            this.branchName = branchName;
            this.ifscCode = ifscCode;
            this.bankName = bankName;
            this.phonepeNumber = phonepeNumber;
            this.paytmNumber = paytmNumber;
            this.gpayNumber = gpayNumber;
            this.qrCodeBase64 = qrCodeBase64;
            this.clearQrCode = clearQrCode;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // The callback's own fields are passed as arguments, so showSendResponse works only on
            // those copies.
            activity.runOnUiThread(() -> showSendResponse(
                    response,
                    upiId,
                    accountNumber,
                    accountHolder,
                    branchName,
                    ifscCode,
                    bankName,
                    phonepeNumber,
                    paytmNumber,
                    gpayNumber,
                    qrCodeBase64,
                    clearQrCode
            ));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> showSendError(error));
        }

        void showSendError(String error) {
            if (activity.getLoadingHelper() != null) {
                activity.getLoadingHelper().hide();
            }
            Log.e(TAG, "sendOTP ERROR=" + error);
            activity.invokeShowToast("Failed to send OTP: " + error);
        }

        private void showSendResponse(JSONObject response, String upiId, String accountNumber,
                                      String accountHolder, String branchName, String ifscCode,
                                      String bankName, String phonepeNumber, String paytmNumber,
                                      String gpayNumber, String qrCodeBase64, boolean clearQrCode) {
            Log.d(TAG, "sendOTP RESPONSE=" + response);

            if (activity.getLoadingHelper() != null) {
                activity.getLoadingHelper().hide();
            }

            try {
                // A missing "otp_required" key counts as true, so the dialog is shown unless the
                // server says no OTP is needed.
                boolean otpRequired = response.optBoolean("otp_required", true);

                if (!otpRequired) {
                    Log.d(TAG, "OTP not required, proceeding to update payment details");
                    if (activity.getLoadingHelper() != null) {
                        activity.getLoadingHelper().show("Updating payment details...", false);
                    }

                    // Sent with a null OTP. OtpUpdateCallback handles the result, with the same
                    // effect as DetailsUpdateCallback.
                    activity.getApiService().updateWithdrawDetails(
                            activity.getSessionToken(),
                            activity.getUserId(),
                            null, // No OTP needed
                            upiId.isEmpty() ? null : upiId,
                            accountNumber.isEmpty() ? null : accountNumber,
                            accountHolder.isEmpty() ? null : accountHolder,
                            branchName.isEmpty() ? null : branchName,
                            ifscCode.isEmpty() ? null : ifscCode,
                            bankName.isEmpty() ? null : bankName,
                            phonepeNumber.isEmpty() ? null : phonepeNumber,
                            paytmNumber.isEmpty() ? null : paytmNumber,
                            gpayNumber.isEmpty() ? null : gpayNumber,
                            qrCodeBase64,
                            clearQrCode,
                            new OtpUpdateCallback(this)
                    );
                } else {
                    activity.invokeShowCustomOtpDialog(accountNumber, accountHolder, ifscCode, bankName, branchName, upiId, phonepeNumber, paytmNumber, gpayNumber, qrCodeBase64, clearQrCode);
                }

            } catch (Exception e) {
                // Any failure while handling the response still falls back to the OTP dialog
                // rather than aborting the save.
                Log.e(TAG, "Error parsing OTP response", e);
                activity.invokeShowCustomOtpDialog(accountNumber, accountHolder, ifscCode, bankName, branchName, upiId, phonepeNumber, paytmNumber, gpayNumber, qrCodeBase64, clearQrCode);
            }
        }
    }

    /**
     * Handles the update sent from the OTP dialog. onSuccess and onError both run their work on
     * the UI thread.
     */
    static class DetailsUpdateCallback implements ApiService.ApiCallback {
        private final PaymentDetailsActivity activity;

        DetailsUpdateCallback(PaymentDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> showUpdateResponse(response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> showUpdateError(error));
        }

        void showUpdateError(String error) {
            if (activity.getLoadingHelper() != null) {
                activity.getLoadingHelper().hide();
            }
            Log.e(TAG, "updateWithdrawDetails ERROR=" + error);
            activity.invokeShowToast("Update failed: " + error);
        }

        void showUpdateResponse(JSONObject response) {
            Log.d(TAG, "updateWithdrawDetails RESPONSE=" + response);

            if (activity.getLoadingHelper() != null) {
                activity.getLoadingHelper().hide();
            }

            // Any response passed to onSuccess is handled as success. The QR edit state is reset
            // before the reload, so the refreshed screen shows only the server's copy.
            activity.invokeShowToast("Payment details updated successfully");
            activity.clearPendingQrCodeBase64();
            activity.resetClearQrCodeFlag();
            activity.invokeLoadPaymentDetailsFromApi();
        }
    }

    static class OtpUpdateCallback implements ApiService.ApiCallback {
        /**
         * The activity is reached through the owner's private field, which is visible here because
         * both classes are nested in the same outer class.
         */
        private final OtpSendCallback ownerCallback;

        OtpUpdateCallback(OtpSendCallback ownerCallback) {
            this.ownerCallback = ownerCallback;
        }

        @Override
        public void onSuccess(JSONObject response) {
            ownerCallback.activity.runOnUiThread(this::showUpdateSuccess);
        }

        @Override
        public void onError(String error) {
            ownerCallback.activity.runOnUiThread(() -> showUpdateError(error));
        }

        void showUpdateError(String error) {
            if (ownerCallback.activity.getLoadingHelper() != null) {
                ownerCallback.activity.getLoadingHelper().hide();
            }
            ownerCallback.activity.invokeShowToast("Failed to update: " + error);
        }

        /**
         * Same steps as DetailsUpdateCallback.showUpdateResponse: hide the loader, confirm, reset
         * the QR edit state, then reload from the server.
         */
        void showUpdateSuccess() {
            PaymentDetailsActivity activity = ownerCallback.activity;
            if (activity.getLoadingHelper() != null) {
                activity.getLoadingHelper().hide();
            }
            activity.invokeShowToast("Payment details updated successfully");
            activity.clearPendingQrCodeBase64();
            activity.resetClearQrCodeFlag();
            activity.invokeLoadPaymentDetailsFromApi();
        }
    }

    /**
     * These getters, setters and invoke wrappers are what the nested callback classes call to read
     * and change the activity's state.
     */
    public ApiService getApiService() {
        return apiService;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public int getUserId() {
        return userId;
    }

    public LoadingHelper getLoadingHelper() {
        return loadingHelper;
    }

    public void invokeShowPaymentForm() {
        showPaymentForm();
    }

    public void invokeShowPaymentDetails(String bankName, String accountNumber, String ifscCode, String accountHolder, String branchName,
                                         String upiId, String phonepeNumber, String paytmNumber, String gpayNumber) {
        showPaymentDetails(bankName, accountNumber, ifscCode, accountHolder, branchName, upiId, phonepeNumber, paytmNumber, gpayNumber);
    }

    public void invokeLoadPaymentDetailsFromApi() {
        loadPaymentDetailsFromApi();
    }

    public void invokeShowToast(String message) {
        showToast(message);
    }

    public void invokeShowCustomOtpDialog(String accountNumber, String accountHolder, String ifscCode, String bankName, String branchName,
                                          String upiId, String phonepeNumber, String paytmNumber, String gpayNumber,
                                          String qrCodeBase64, boolean clearQrCode) {
        showCustomOtpDialog(accountNumber, accountHolder, ifscCode, bankName, branchName, upiId, phonepeNumber, paytmNumber, gpayNumber, qrCodeBase64, clearQrCode);
    }

    /**
     * Passes no local Uri, so only the remote URL can show, and only while clearQrCode is false.
     */
    public void invokeUpdateQrPreview(String remoteQrUrl) {
        updateQrPreview(null, remoteQrUrl);
    }

    /**
     * Must run before invokeUpdateQrPreview after a load; otherwise a leftover removal flag keeps
     * the stored image hidden.
     */
    public void resetClearQrCodeFlag() {
        clearQrCode = false;
    }

    public void clearPendingQrCodeBase64() {
        pendingQrCodeBase64 = null;
    }

    public void setSelectedBankName(String bankName) {
        selectedBankName = bankName;
    }

    /**
     * savePaymentDetails reads this value to allow a QR-only save, and showPaymentDetails previews
     * it.
     */
    public void setCurrentQrCodeUrl(String qrCodeUrl) {
        currentQrCodeUrl = qrCodeUrl;
    }

    public void setCurrentUpi(String upi) {
        currentUpi = upi;
    }

    public void setCurrentPhonepe(String phonepe) {
        currentPhonepe = phonepe;
    }

    public void setCurrentPaytm(String paytm) {
        currentPaytm = paytm;
    }

    public void setCurrentGpay(String gpay) {
        currentGpay = gpay;
    }

    public String getCurrentQrCodeUrl() {
        return currentQrCodeUrl;
    }

    public TextView getBankNameEditText() {
        return bankNameEditText;
    }

    public EditText getAccountNumberEditText() {
        return accountNumberEditText;
    }

    public EditText getIfscCodeEditText() {
        return ifscCodeEditText;
    }

    public EditText getAccountHolderNameEditText() {
        return accountHolderNameEditText;
    }

    public EditText getBranchNameEditText() {
        return branchNameEditText;
    }

    public EditText getUpiEditText() {
        return upiEditText;
    }

    public EditText getPhonepeEditText() {
        return phonepeEditText;
    }

    public EditText getPaytmEditText() {
        return paytmEditText;
    }

    public EditText getGpayEditText() {
        return gpayEditText;
    }

}
