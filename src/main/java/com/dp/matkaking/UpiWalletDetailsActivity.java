package com.dp.matkaking;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/** The UPI/wallet payout number: pick the wallet (WalletPickerDialog), enter the number, save. */
public class UpiWalletDetailsActivity extends AppCompatActivity {
    private TextView providerText;
    private EditText numberInput;
    private LoadingHelper loadingHelper;
    /**
     * Stays "" until a wallet is picked in WalletPickerDialog; save() refuses to send while it is
     * empty.
     */
    private String providerKey = "";

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_wallet_details);
        providerText = findViewById(R.id.provider_text);
        numberInput = findViewById(R.id.number_input);
        loadingHelper = new LoadingHelper(this);
        findViewById(R.id.header_back).setOnClickListener(v -> finish());
        providerText.setOnClickListener(v -> new WalletPickerDialog(this, provider -> {
            providerKey = provider.getKey();
            providerText.setText(provider.getName());
        }).show());
        findViewById(R.id.save_button).setOnClickListener(v -> save());
    }

    private void save() {
        // Only the wallet choice is checked here; the number is sent trimmed but otherwise
        // unchecked, so an empty one still goes to the server.
        if (providerKey.isEmpty()) {
            Toast.makeText(this, R.string.choose_wallet, Toast.LENGTH_SHORT).show();
            return;
        }
        // The loader stays up until ResultCallback.finishUpdate hides it, which happens on both
        // success and error.
        loadingHelper.show(getString(R.string.funds_saving), false);
        new WalletUpdater(this).update(providerKey, numberInput.getText().toString().trim());
    }

    /** Sends the number for the chosen wallet to the server. */
    static class WalletUpdater {
        private final UpiWalletDetailsActivity activity;

        WalletUpdater(UpiWalletDetailsActivity activity) {
            this.activity = activity;
        }

        void update(String provider, String number) {
            ApiService.getInstance(activity).updateWalletDetails(AuthManager.getInstance(activity).getSessionToken(),
                    provider, number, new ResultCallback(activity));
        }

        static class ResultCallback implements ApiService.ApiCallback {
            private final UpiWalletDetailsActivity activity;
            private String message;

            ResultCallback(UpiWalletDetailsActivity activity) {
                this.activity = activity;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // optString gives "" when "msg" is absent, so result_text is then cleared rather
                // than left unchanged.
                message = response.optString("msg");
                activity.runOnUiThread(new ViewActionRunnable(this, 10));
            }

            @Override
            public void onError(String error) {
                message = error;
                activity.runOnUiThread(new ViewActionRunnable(this, 10));
            }

            /**
             * Both outcomes end here, so the loader is hidden and the message (server text or
             * error) is shown the same way.
             */
            static void finishUpdate(ResultCallback cb) {
                cb.activity.loadingHelper.hide();
                ((TextView) cb.activity.findViewById(R.id.result_text)).setText(cb.message);
            }
        }
    }
}
