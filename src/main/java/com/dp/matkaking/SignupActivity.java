/*
 * Runs sign-up in stages. sendOtp checks for a name, a 10-character mobile and a password of at
 * least 6 characters, then requests an OTP; on success the OTP box is revealed. A verified OTP
 * locks the mobile field and reveals the register button. register checks a given referral code
 * first and creates the account only if the check succeeds; with no code it creates the account at
 * once. On success the session is saved and the next screen is chosen from the referral field.
 * Each failure is shown in errorText.
 */
package com.dp.matkaking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/** Sign-up: an OTP to the mobile, then the account, with an optional referral code checked first. */
public class SignupActivity extends AppCompatActivity {
    private EditText nameInput;
    private EditText mobileInput;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText referralInput;
    private EditText otpInput;
    private TextView errorText;
    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        apiService = ApiService.getInstance(this);
        nameInput = findViewById(R.id.signup_name_input);
        mobileInput = findViewById(R.id.signup_mobile_input);
        emailInput = findViewById(R.id.signup_email_input);
        passwordInput = findViewById(R.id.signup_password_input);
        referralInput = findViewById(R.id.signup_referral_input);
        otpInput = findViewById(R.id.signup_otp_input);
        errorText = findViewById(R.id.signup_error_text);
        findViewById(R.id.signup_send_otp_button).setOnClickListener(v -> sendOtp());
        // The OTP is sent as typed, after trimming, with no check on the client; an empty OTP
        // still reaches the server.
        findViewById(R.id.signup_verify_otp_button).setOnClickListener(v ->
                apiService.verifySignupOtp(mobile(), otpInput.getText().toString().trim(), new SignupVerifyCallback(this)));
        findViewById(R.id.signup_register_button).setOnClickListener(v -> register());
        findViewById(R.id.login_link).setOnClickListener(v -> finish());
    }

    private String mobile() {
        return mobileInput.getText().toString().trim();
    }

    private String referralCode() {
        // Read again on every call, so the check, the register request and the choice of next
        // screen each use the field as it is at that moment.
        return referralInput.getText().toString().trim().toUpperCase();
    }

    private void sendOtp() {
        // Only the length is checked after trimming, so any 10 characters pass; the email is not
        // checked. The password length counts untrimmed characters.
        if (nameInput.getText().toString().trim().isEmpty() || mobile().length() != 10) {
            showError(getString(R.string.signup_fill_fields));
        } else if (passwordInput.getText().length() < 6) {
            showError(getString(R.string.password_too_short));
        } else {
            apiService.sendSignupOtp(mobile(), new SignupOtpCallback(this));
        }
    }

    private void register() {
        // An empty field skips the server check and goes straight to account creation with "" as
        // the code.
        if (referralCode().isEmpty()) {
            createAccount();
        } else {
            apiService.checkReferralCode(referralCode(), new ReferralCheckCallback(this));
        }
    }

    private void createAccount() {
        // The password is sent untrimmed, matching the untrimmed length check in sendOtp.
        apiService.register(nameInput.getText().toString().trim(), mobile(), emailInput.getText().toString().trim(),
                passwordInput.getText().toString(), referralCode(), new RegisterCallback(this));
    }

    private void showError(String message) {
        // Only the OTP callbacks hide this text again, so an error can stay visible after a later
        // retry that succeeds.
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    // The screen's server calls (ApiSingleArgRunnable 15-22)
    static class SignupOtpCallback implements ApiService.ApiCallback {
        private final SignupActivity activity;

        SignupOtpCallback(SignupActivity activity) {
            this.activity = activity;
        }

        @Override public void onSuccess(JSONObject response) { activity.runOnUiThread(new ApiSingleArgRunnable(this, response, 16)); }
        @Override public void onError(String error) { activity.runOnUiThread(new ApiSingleArgRunnable(this, error, 15)); }

        static void handleSuccess(SignupOtpCallback callback, JSONObject response) {
            SignupActivity a = callback.activity;
            a.errorText.setVisibility(View.GONE);
            a.findViewById(R.id.signup_otp_container).setVisibility(View.VISIBLE);
            Toast.makeText(a, R.string.otp_sent, Toast.LENGTH_SHORT).show();
        }

        static void handleError(SignupOtpCallback callback, String error) {
            callback.activity.showError(error);
        }
    }

    static class SignupVerifyCallback implements ApiService.ApiCallback {
        private final SignupActivity activity;

        SignupVerifyCallback(SignupActivity activity) {
            this.activity = activity;
        }

        @Override public void onSuccess(JSONObject response) { activity.runOnUiThread(new ApiSingleArgRunnable(this, response, 17)); }
        @Override public void onError(String error) { activity.runOnUiThread(new ApiSingleArgRunnable(this, error, 18)); }

        static void handleSuccess(SignupVerifyCallback callback, JSONObject response) {
            SignupActivity a = callback.activity;
            a.errorText.setVisibility(View.GONE);
            // Locked so the number that was verified is the one mobile() later reads for register
            // and saveSession.
            a.mobileInput.setEnabled(false);
            a.findViewById(R.id.signup_otp_container).setVisibility(View.GONE);
            a.findViewById(R.id.signup_register_button).setVisibility(View.VISIBLE);
        }

        static void handleError(SignupVerifyCallback callback, String error) {
            callback.activity.showError(error);
        }
    }

    /** The account is made and signed in; without a referral code the referral step comes first. */
    static class RegisterCallback implements ApiService.ApiCallback {
        private final SignupActivity activity;

        RegisterCallback(SignupActivity activity) {
            this.activity = activity;
        }

        @Override public void onSuccess(JSONObject response) { activity.runOnUiThread(new ApiSingleArgRunnable(this, response, 19)); }
        @Override public void onError(String error) { activity.runOnUiThread(new ApiSingleArgRunnable(this, error, 20)); }

        static void handleSuccess(RegisterCallback callback, JSONObject response) {
            SignupActivity a = callback.activity;
            // Saves the session from the entered mobile, the password and the register reply
            // before leaving, so the next screen has a session token.
            LoginActivity.saveSession(a, a.mobile(), a.passwordInput.getText().toString(), response);
            // With no code, the user goes to the referral step, which itself leads to MPinActivity
            // later; with a code, the user goes straight to MPinActivity with mpin_set set to
            // false.
            a.startActivity(a.referralCode().isEmpty() ? new Intent(a, ReferralVerificationActivity.class)
                    : new Intent(a, MPinActivity.class).putExtra("mpin_set", false));
            a.finish();
        }

        static void handleError(RegisterCallback callback, String error) {
            callback.activity.showError(error);
        }
    }

    /** A given referral code must be valid before the account is made. */
    static class ReferralCheckCallback implements ApiService.ApiCallback {
        private final SignupActivity activity;

        ReferralCheckCallback(SignupActivity activity) {
            this.activity = activity;
        }

        @Override public void onSuccess(JSONObject response) { activity.runOnUiThread(new ApiSingleArgRunnable(this, response, 21)); }
        @Override public void onError(String error) { activity.runOnUiThread(new ApiSingleArgRunnable(this, error, 22)); }

        static void handleSuccess(ReferralCheckCallback callback, JSONObject response) {
            // Any successful reply counts as valid; createAccount then reads every field again,
            // the referral code included.
            callback.activity.createAccount();
        }

        static void handleError(ReferralCheckCallback callback, String error) {
            callback.activity.showError(error);
        }
    }
}
