/*
 * Resets a password in steps that share the mobile and otp fields. The send button first checks
 * that the typed number is registered, then asks for an OTP. SendOtpCallback stores the number,
 * locks the input and shows the OTP box. onOtpVerified stores the accepted code and swaps in the
 * password fields. resetPassword checks the new password and sends it with the stored mobile and
 * OTP. ResetPasswordCallback then logs in through LoginActivity.logIn. ForgotPasswordCallbackG
 * saves the session and fetches the profile. ProfileCallback stores the user id and opens
 * MPinActivity. Any login failure sends the user to LoginActivity instead.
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

/** A forgotten password: the mobile, an OTP sent to it, then a new password, with which the user is logged in. */
public class ForgotPasswordActivity extends AppCompatActivity {
    private EditText mobileInput;
    private EditText otpInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView errorText;
    private ApiService apiService;
    /**
     * Set only by SendOtpCallback after an OTP is sent, so it stays null before then. The verify,
     * resend and reset calls all read this field, not the input box.
     */
    private String mobile;
    /**
     * Set only by onOtpVerified and sent with the new password.
     */
    private String otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        apiService = ApiService.getInstance(this);
        mobileInput = findViewById(R.id.forgot_mobile_input);
        otpInput = findViewById(R.id.forgot_otp_input);
        newPasswordInput = findViewById(R.id.new_password_input);
        confirmPasswordInput = findViewById(R.id.confirm_password_input);
        errorText = findViewById(R.id.forgot_error_text);
        String given = getIntent().getStringExtra("mobile");
        // Pre-fills the number when the launching screen passes one; the user can still edit it
        // until an OTP is sent.
        if (given != null) mobileInput.setText(given);
        findViewById(R.id.send_otp_button).setOnClickListener(new ForgotPasswordCallbackF());
        // The typed code goes both to the server and into the callback, so the value that was
        // checked is the one that can be kept.
        findViewById(R.id.verify_otp_button).setOnClickListener(v -> {
            String typed = otpInput.getText().toString().trim();
            apiService.verifyForgotPasswordOtp(mobile, typed, new ForgotPasswordVerifyCallback(this, typed));
        });
        findViewById(R.id.resend_otp_button).setOnClickListener(v ->
                apiService.resendForgotPasswordOtp(mobile, new ResendOtpCallback(this)));
        findViewById(R.id.reset_password_button).setOnClickListener(v -> resetPassword());
    }

    private void resetPassword() {
        String password = newPasswordInput.getText().toString();
        // Length is checked first. "12345" gets the too-short message even when the confirmation
        // differs; six or more characters go on to the match check.
        if (password.length() < 6) {
            showError(getString(R.string.password_too_short));
        } else if (!password.equals(confirmPasswordInput.getText().toString())) {
            showError(getString(R.string.password_mismatch));
        } else {
            // Uses the stored mobile and verified OTP, not whatever is in the inputs now.
            apiService.resetPassword(mobile, otp, password, new ResetPasswordCallback(this, password));
        }
    }

    void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /** The OTP was accepted: the new password comes next. */
    void onOtpVerified(String verifiedOtp) {
        // Kept for resetPassword, which sends it along with the new password.
        otp = verifiedOtp;
        errorText.setVisibility(View.GONE);
        findViewById(R.id.otp_container).setVisibility(View.GONE);
        findViewById(R.id.password_container).setVisibility(View.VISIBLE);
    }

    // The screen's server calls (ActivityCallbackRunnable2 0-3, ApiCallbackRunnable 27/28/default, ApiCallbackRunnable2 0-1)
    /** Send OTP: the number must have an account first. */
    class ForgotPasswordCallbackF implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String typed = mobileInput.getText().toString().trim();
            // Only the trimmed length is checked, so exactly ten characters pass to checkMobile
            // and anything else shows the fill-fields error.
            if (typed.length() != 10) {
                showError(getString(R.string.login_fill_fields));
                return;
            }
            apiService.checkMobile(typed, new ForgotPasswordNestedCallback(typed));
        }

        class ForgotPasswordNestedCallback implements ApiService.ApiCallback {
            private final String typed;

            ForgotPasswordNestedCallback(String typed) {
                this.typed = typed;
            }

            /**
             * Both replies are posted to the UI thread, with 28 for success and 27 for error.
             */
            @Override public void onSuccess(JSONObject response) { runOnUiThread(new ApiCallbackRunnable(this, response, 28)); }
            @Override public void onError(String error) { runOnUiThread(new ApiCallbackRunnable(this, error, 27)); }

            void handleSuccess(JSONObject response) {
                // A missing "registered" key counts as false, so the number is treated as
                // unregistered and no OTP is requested.
                if (response.optBoolean("registered", false)) {
                    apiService.sendForgotPasswordOtp(typed, new SendOtpCallback(ForgotPasswordActivity.this, typed));
                } else {
                    showError(getString(R.string.login_not_registered));
                }
            }

            void handleError(String error) {
                showError(error);
            }
        }
    }

    static class SendOtpCallback implements ApiService.ApiCallback {
        private final ForgotPasswordActivity activity;
        private final String mobile;

        SendOtpCallback(ForgotPasswordActivity activity, String mobile) {
            this.activity = activity;
            this.mobile = mobile;
        }

        @Override public void onSuccess(JSONObject response) { activity.runOnUiThread(new ApiCallbackRunnable2(this, response, mobile, 1)); }
        @Override public void onError(String error) { activity.runOnUiThread(new ApiCallbackRunnable2(this, error, mobile, 0)); }

        static void handleSuccess(SendOtpCallback callback, JSONObject response, String mobile) {
            // A missing "success" key counts as success here, unlike the login reply, which
            // defaults to false.
            if (!response.optBoolean("success", true)) {
                handleError(callback, response.optString("msg"), mobile);
                return;
            }
            ForgotPasswordActivity a = callback.activity;
            // The number is fixed only after the OTP is sent, and the input is disabled so it
            // cannot drift from what the server holds.
            a.mobile = mobile;
            a.mobileInput.setEnabled(false);
            a.errorText.setVisibility(View.GONE);
            a.findViewById(R.id.send_otp_button).setVisibility(View.GONE);
            a.findViewById(R.id.otp_container).setVisibility(View.VISIBLE);
            Toast.makeText(a, R.string.otp_sent, Toast.LENGTH_SHORT).show();
        }

        static void handleError(SendOtpCallback callback, String error, String mobile) {
            // Adds the number in brackets, giving "<error> (<mobile>)".
            callback.activity.showError(error + " (" + mobile + ")");
        }
    }

    static class ResendOtpCallback implements ApiService.ApiCallback {
        private final ForgotPasswordActivity activity;

        ResendOtpCallback(ForgotPasswordActivity activity) {
            this.activity = activity;
        }

        @Override public void onSuccess(JSONObject response) { activity.runOnUiThread(new ActivityCallbackRunnable2(3, this, response)); }
        @Override public void onError(String error) { activity.runOnUiThread(new ActivityCallbackRunnable2(2, this, error)); }

        static void handleSuccess(ResendOtpCallback callback, JSONObject response) {
            // Any reply counts as sent; the response body is not read.
            Toast.makeText(callback.activity, R.string.otp_sent, Toast.LENGTH_SHORT).show();
        }

        static void handleError(ResendOtpCallback callback, String error) {
            callback.activity.showError(error);
        }
    }

    /** The new password is saved; the user is then logged in with it. */
    static class ResetPasswordCallback implements ApiService.ApiCallback {
        private final ForgotPasswordActivity activity;
        private final String password;

        ResetPasswordCallback(ForgotPasswordActivity activity, String password) {
            this.activity = activity;
            this.password = password;
        }

        @Override public void onSuccess(JSONObject response) { activity.runOnUiThread(new ActivityCallbackRunnable2(0, this, response)); }
        @Override public void onError(String error) { activity.runOnUiThread(new ActivityCallbackRunnable2(1, this, error)); }

        static void handleSuccess(ResetPasswordCallback callback, JSONObject response) {
            // As with the send step, a missing "success" key is taken as success.
            if (!response.optBoolean("success", true)) {
                handleError(callback, response.optString("msg"));
                return;
            }
            ForgotPasswordActivity a = callback.activity;
            Toast.makeText(a, R.string.password_changed, Toast.LENGTH_SHORT).show();
            // Logs in with the stored mobile and the password just set, so the user need not type
            // them again.
            LoginActivity.logIn(a, a.mobile, callback.password, a.new ForgotPasswordCallbackG(callback.password));
        }

        static void handleError(ResetPasswordCallback callback, String error) {
            callback.activity.showError(error);
        }
    }

    /** The login with the new password; when it fails the user logs in on the login screen. */
    class ForgotPasswordCallbackG implements ApiService.ApiCallback {
        private final String password;

        ForgotPasswordCallbackG(String password) {
            this.password = password;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // Here a missing "success" key counts as failure and takes the login-screen path.
            if (!response.optBoolean("success", false)) {
                handleError(response.optString("msg"));
                return;
            }
            // The session is saved before the profile request, which uses the api_token from this
            // login reply.
            LoginActivity.saveSession(ForgotPasswordActivity.this, mobile, password, response);
            apiService.getProfile(response.optString("api_token"), new ProfileCallback());
        }

        @Override public void onError(String error) { runOnUiThread(new ApiCallbackRunnable(this, error, 29)); }

        void handleError(String error) {
            // Every login or profile failure ends here: the login screen opens and this one
            // closes, and the error text is not shown.
            startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
            finish();
        }

        /** The profile gives the user id, kept as the login keeps it; the MPIN comes next. */
        class ProfileCallback implements ApiService.ApiCallback {
            @Override
            public void onSuccess(JSONObject response) {
                // The profile reply goes straight to saveUserId before the MPIN screen opens.
                LoginActivity.saveUserId(ForgotPasswordActivity.this, response);
                startActivity(new Intent(ForgotPasswordActivity.this, MPinActivity.class));
                finish();
            }

            /**
             * A profile error takes the same path as a failed login and opens the login screen.
             */
            @Override public void onError(String error) { handleError(error); }
        }
    }
}
