package com.dp.matkaking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Automatic UPI deposit: opens a payment order on the server, hands the payment to a UPI app by
 * intent, then asks the server for the payment's status (rechecked a few times while pending).
 */
public class UPIDepositActivity extends AppCompatActivity {
    private static final int REQUEST_UPI = 1;
    private static final int MAX_RECHECKS = 3;

    private TextView statusText;
    private String orderId;
    private int rechecks;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_deposit);
        statusText = findViewById(R.id.status_text);
        double amount = getIntent().getDoubleExtra("amount", 0);
        ((TextView) findViewById(R.id.amount_text)).setText(getString(R.string.rupees, (int) amount));
        findViewById(R.id.header_back).setOnClickListener(v -> finish());
        findViewById(R.id.check_status_button).setOnClickListener(v -> checkStatus());
        ApiService.getInstance(this).createUpiDeposit(AuthManager.getInstance(this).getSessionToken(), amount,
                new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!response.optBoolean("success", false)) {
                            statusText.setText(response.optString("msg"));
                            return;
                        }
                        orderId = response.optString("order_id");
                        openUpiApp(response.optString("upi_url"));
                    }

                    @Override
                    public void onError(String error) {
                        statusText.setText(error);
                    }
                });
    }

    private void openUpiApp(String upiUrl) {
        statusText.setText(R.string.upi_waiting);
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(upiUrl)), REQUEST_UPI);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_upi_app, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPI) checkStatus();
    }

    private void checkStatus() {
        if (orderId == null) return;
        ApiService.getInstance(this).getUpiDepositStatus(AuthManager.getInstance(this).getSessionToken(), orderId,
                new UpiDepositCallbacks(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    static class UpiDepositCallbacks implements ApiService.ApiCallback {
        private final UPIDepositActivity activity;

        UpiDepositCallbacks(UPIDepositActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            if ("pending".equals(response.optString("status"))) {
                activity.runOnUiThread(new UpiDepositRunnable(this, 0));
                if (activity.rechecks++ < MAX_RECHECKS) activity.handler.postDelayed(new UpiDepositRunnable(this, 1), 5000);
            } else if (response.optBoolean("success", false)) {
                activity.statusText.setText(R.string.upi_deposit_done);
                activity.setResult(RESULT_OK);
            } else {
                activity.statusText.setText(response.optString("msg"));
            }
        }

        @Override
        public void onError(String error) {
            activity.statusText.setText(error);
        }

        static void runPendingAction(UpiDepositCallbacks cb) {
            cb.activity.statusText.setText(R.string.upi_pending);
            cb.activity.setResult(RESULT_OK);
        }

        static void runScheduledAction(UpiDepositCallbacks cb) {
            if (!cb.activity.isFinishing()) cb.activity.checkStatus();
        }
    }
}
