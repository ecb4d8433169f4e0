/*
 * Collects a UTR and an optional screenshot, then sends them to submitDepositRequest with the
 * amount, payment_detail_id and method. The amount and payment_detail_id come from the launching
 * intent. The QR image and payee also come from intent extras, and a missing or empty qr_code_url
 * hides the image. The submit button stays disabled while the request is out. DepositCallback
 * re-enables it on either outcome and reaches the main thread through QrCodeRunnable. payTo and
 * method are the per-method values and are not private, so a subclass can override them.
 */
package com.dp.matkaking;

import app.ui.ImageUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

/**
 * Manual deposit by QR/UPI ID: shows where to pay, takes the payment reference (UTR) and an optional
 * screenshot, and submits the deposit request, which stays pending until the operator approves it.
 * BankDepositActivity does the same for a bank transfer.
 */
public class QRCodeDepositActivity extends AppCompatActivity {
    private EditText utrInput;
    private TextView screenshotText;
    private View submitButton;
    private LoadingHelper loadingHelper;
    /**
     * Stays null until a screenshot is encoded, and is sent as is when none was picked.
     */
    private String screenshotBase64;
    /**
     * Registered in a field initializer, so it exists before the activity starts, as the result
     * API requires.
     */
    private final ActivityResultLauncher<String> pickScreenshot = registerForActivityResult(
            new ActivityResultContracts.GetContent(), this::onScreenshotPicked);

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_deposit);
        loadingHelper = new LoadingHelper(this);
        utrInput = findViewById(R.id.utr_input);
        screenshotText = findViewById(R.id.screenshot_text);
        submitButton = findViewById(R.id.submit_button);
        findViewById(R.id.header_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.amount_text)).setText(getString(R.string.rupees, (int) getIntent().getDoubleExtra("amount", 0)));
        ((TextView) findViewById(R.id.pay_to_text)).setText(payTo());
        // Glide loads the QR image from this URL.
        String qrUrl = getIntent().getStringExtra("qr_code_url");
        ImageView qrImage = findViewById(R.id.qr_image);
        if (qrUrl != null && !qrUrl.isEmpty()) {
            Glide.with(this).load(qrUrl).into(qrImage);
        } else {
            qrImage.setVisibility(View.GONE);
        }
        findViewById(R.id.screenshot_button).setOnClickListener(v -> pickScreenshot.launch("image/*"));
        submitButton.setOnClickListener(v -> submit());
    }

    /** The text saying where to send the money. */
    String payTo() {
        return getString(R.string.pay_to_upi, getIntent().getStringExtra("upi_id"));
    }

    String method() {
        return "qr";
    }

    /**
     * A null uri means the picker closed without a choice, so any earlier screenshot stays
     * attached.
     */
    private void onScreenshotPicked(Uri uri) {
        if (uri == null) return;
        try {
            // The field and label change only on a successful encode. Any exception leaves the
            // earlier screenshot in place and shows a toast.
            screenshotBase64 = ImageUtils.encodeToBase64(uri, this);
            screenshotText.setText(R.string.screenshot_attached);
        } catch (Exception e) {
            Toast.makeText(this, R.string.screenshot_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void submit() {
        String utr = utrInput.getText().toString().trim();
        // The UTR is required, and an all-space entry counts as empty after trim.
        if (utr.isEmpty()) {
            Toast.makeText(this, R.string.enter_utr, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the call so a second tap cannot send the same request twice; both
        // handlers turn it back on.
        submitButton.setEnabled(false);
        loadingHelper.show(getString(R.string.submitting_deposit), false);
        // If the intent lacks them, the amount and payment_detail_id fall back to 0.
        ApiService.getInstance(this).submitDepositRequest(AuthManager.getInstance(this).getSessionToken(),
                getIntent().getDoubleExtra("amount", 0), getIntent().getIntExtra("payment_detail_id", 0), method(), utr,
                screenshotBase64, new DepositCallback(this));
    }

    static class DepositCallback implements ApiService.ApiCallback {
        private final QRCodeDepositActivity activity;
        /**
         * The outcome is stored on the callback because QrCodeRunnable receives only this callback
         * and a number; the static handlers read it back from cb.
         */
        private JSONObject response;
        private String error;

        DepositCallback(QRCodeDepositActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            this.response = response;
            activity.runOnUiThread(new QrCodeRunnable(this, 0));
        }

        @Override
        public void onError(String error) {
            this.error = error;
            activity.runOnUiThread(new QrCodeRunnable(this, 1));
        }

        /** A submitted request closes the screen with RESULT_OK; a refused one shows why. */
        static void handleSuccess(DepositCallback cb) {
            // The button is re-enabled even on success, just before the screen may finish.
            QRCodeDepositActivity activity = cb.activity;
            activity.loadingHelper.hide();
            activity.submitButton.setEnabled(true);
            Toast.makeText(activity, cb.response.optString("msg"), Toast.LENGTH_LONG).show();
            // A missing success flag counts as refused, which keeps the form open with the
            // server's msg shown.
            if (cb.response.optBoolean("success", false)) {
                activity.setResult(RESULT_OK);
                activity.finish();
            }
        }

        /**
         * Errors restore the form the same way and show the error text as a long toast.
         */
        static void handleError(DepositCallback cb) {
            cb.activity.loadingHelper.hide();
            cb.activity.submitButton.setEnabled(true);
            Toast.makeText(cb.activity, cb.error, Toast.LENGTH_LONG).show();
        }
    }
}
