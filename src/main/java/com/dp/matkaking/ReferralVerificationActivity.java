/*
 * Offers a referral code step after sign-up. verify trims and uppercases the code, rejects an
 * empty one, disables the verify button and hides the old error, then asks the server to check the
 * code. VerifyCallback shows the referrer's name on success; onVerifyDone then submits the code
 * with the current session token through SubmitCodeCallback, whose success leads on to
 * MPinActivity. Errors go through showError, which re-enables the button. Skip moves on to
 * MPinActivity at once.
 */
package com.dp.matkaking;

import app.ui.ActivityReferralVerificationBinding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/** After sign-up: a referral code entered, checked and applied to the new account, or skipped. */
public class ReferralVerificationActivity extends AppCompatActivity {
    private EditText codeInput;
    private TextView errorText;
    private Button verifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding's root becomes the content view, so the findViewById lookups below find the
        // views inside that root.
        ActivityReferralVerificationBinding binding = ActivityReferralVerificationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        codeInput = findViewById(R.id.referral_code_edit_text);
        errorText = findViewById(R.id.referral_error_text);
        verifyButton = findViewById(R.id.verify_button);
        verifyButton.setOnClickListener(v -> verify());
        findViewById(R.id.skip_button).setOnClickListener(v -> goOn());
    }

    private void verify() {
        // " ab12 " is sent as "AB12"; the same value is kept in VerifyCallback for the later
        // submit.
        String code = codeInput.getText().toString().trim().toUpperCase();
        if (code.isEmpty()) {
            showError(getString(R.string.referral_enter_code));
            return;
        }
        // Disabled so a pending check cannot be started again; only showError turns it back on, so
        // on success it stays off until the screen moves on.
        verifyButton.setEnabled(false);
        errorText.setVisibility(View.GONE);
        ApiService.getInstance(this).checkReferralCode(code, new VerifyCallback(this, code));
    }

    private void showError(String message) {
        verifyButton.setEnabled(true);
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    private void goOn() {
        // Finishing here means Back from the MPin screen does not return to this step.
        startActivity(new Intent(this, MPinActivity.class));
        finish();
    }

    // The screen's server calls (ApiSingleArgRunnable 12-13, ReferralVerificationRunnable, ViewActionRunnable 7)
    /** Checks the code; a valid one is then applied to the account. */
    static class VerifyCallback implements ApiService.ApiCallback {
        private final ReferralVerificationActivity activity;
        private final String code;
        /**
         * Set by onError before the retry runnable is posted, so onVerifyRetry, which gets only
         * the callback, can read the message.
         */
        private String error;

        VerifyCallback(ReferralVerificationActivity activity, String code) {
            this.activity = activity;
            this.code = code;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiSingleArgRunnable(this, response, 12));
        }

        @Override
        public void onError(String message) {
            error = message;
            activity.runOnUiThread(new ReferralVerificationRunnable(this, 1));
        }

        static void handleSuccess(VerifyCallback callback, JSONObject response) {
            String referrer = response.optString("referrer_name");
            // A missing referrer_name gives "", so the message is shown with an empty name.
            Toast.makeText(callback.activity, callback.activity.getString(R.string.referral_valid, referrer), Toast.LENGTH_SHORT).show();
            callback.activity.runOnUiThread(new ReferralVerificationRunnable(callback, 0));
        }

        static void onVerifyDone(VerifyCallback callback) {
            ReferralVerificationActivity a = callback.activity;
            // Submits the code captured when verify was tapped, not the field's current text,
            // together with the session token read at this moment.
            ApiService.getInstance(a).submitReferralCode(AuthManager.getInstance(a).getSessionToken(), callback.code,
                    new SubmitCodeCallback(a));
        }

        static void onVerifyRetry(VerifyCallback callback) {
            callback.activity.showError(callback.error);
        }
    }

    /** Applies the checked code to the account. */
    static class SubmitCodeCallback implements ApiService.ApiCallback {
        private final ReferralVerificationActivity activity;

        SubmitCodeCallback(ReferralVerificationActivity activity) {
            this.activity = activity;
        }

        @Override public void onSuccess(JSONObject response) { activity.runOnUiThread(new ApiSingleArgRunnable(this, response, 13)); }
        @Override public void onError(String error) { activity.showError(error); }

        static void handleSuccess(SubmitCodeCallback callback, JSONObject response) {
            // After the toast, moving on is posted as a separate runnable, and onSubmitDone then
            // opens the MPin screen.
            Toast.makeText(callback.activity, R.string.referral_applied, Toast.LENGTH_SHORT).show();
            callback.activity.runOnUiThread(new ViewActionRunnable(callback, 7));
        }

        static void onSubmitDone(SubmitCodeCallback callback) {
            callback.activity.goOn();
        }
    }
}
