/*
 * Signs a user in by mobile number and password, then chains three requests: the login itself, the
 * profile and the MPIN status, each with an inner callback that posts its result to the UI thread
 * through ActivityCallbackRunnable. A successful login saves the session and credentials, and the
 * profile stores the user id. The MPIN status then opens MPinActivity, telling it whether to
 * create or check the MPIN, and finishes this screen. Each step's handleError shows the error and
 * re-enables the button. Separately, typing a full ten-digit number triggers a registration check
 * that warns only when the number is unknown.
 */
package com.dp.matkaking;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/** Sign-in with mobile and password; links to sign-up and the forgotten password. */
public class LoginActivity extends AppCompatActivity {
    private EditText mobileInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView errorText;
    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        apiService = ApiService.getInstance(this);
        mobileInput = findViewById(R.id.mobile_input);
        passwordInput = findViewById(R.id.password_input);
        loginButton = findViewById(R.id.login_button);
        errorText = findViewById(R.id.login_error_text);
        loginButton.setOnClickListener(v -> login());
        // Sign-up opens on top of this screen; the forgot-password link passes the trimmed mobile
        // typed so far, which may be empty.
        findViewById(R.id.signup_link).setOnClickListener(v -> startActivity(new Intent(this, SignupActivity.class)));
        findViewById(R.id.forgot_password_link).setOnClickListener(v ->
                startActivity(new Intent(this, ForgotPasswordActivity.class).putExtra("mobile", mobileInput.getText().toString().trim())));
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // A complete number is checked, so an unknown one is told to sign up before trying a password
                if (s.length() == 10) apiService.checkMobile(s.toString(), new LoginCallbackH(s.toString()));
            }
        });
    }

    private void login() {
        String mobile = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // The mobile must be exactly ten characters after trimming; the password is kept untrimmed
        // and only has to be non-empty.
        if (mobile.length() != 10 || password.isEmpty()) {
            showError(getString(R.string.login_fill_fields));
            return;
        }
        // The button stays disabled for the whole chain; only showError enables it again, and a
        // full success finishes the screen instead.
        loginButton.setEnabled(false);
        errorText.setVisibility(View.GONE);
        logIn(this, mobile, password, new LoginCallbackE(mobile, password));
    }

    /** The login call, with this device's id and description as the server logs them. */
    static void logIn(Context context, String mobile, String password, ApiService.ApiCallback callback) {
        // ANDROID_ID and a "manufacturer model release" string, joined by single spaces, go with
        // every login request.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        ApiService.getInstance(context).login(mobile, password, deviceId, deviceInfo, callback);
    }

    private void showError(String message) {
        loginButton.setEnabled(true);
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /** Keeps a login answer (login, register, reset password): AuthManager, user_session and the saved credentials. */
    static void saveSession(Context context, String mobile, String password, JSONObject response) {
        AuthManager.getInstance(context).saveLoginState(response.optString("api_token"), mobile, response.optString("name"));
        context.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
                .putString("user_email", response.optString("email")).apply();
        // user_id is stored only when present; optInt turns a numeric string like "42" into 42 and
        // a non-numeric value into 0.
        if (response.has("user_id")) {
            context.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
                    .putString("user_id", String.valueOf(response.optInt("user_id"))).apply();
        }
        // The password is saved as typed, alongside the mobile.
        CredentialManager.getInstance(context).saveCredentials(mobile, password);
    }

    /** Keeps the profile answer's user id (after a login or a password reset), which the screens read from user_session. */
    static void saveUserId(Context context, JSONObject profile) {
        // Unlike saveSession, this writes unconditionally, so a profile without user_id stores
        // "0".
        context.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
                .putString("user_id", String.valueOf(profile.optInt("user_id"))).apply();
    }

    // The login screen's server calls (ActivityCallbackRunnable 6-13)
    class LoginCallbackE implements ApiService.ApiCallback {
        /**
         * Kept so that saveSession can store the credentials that produced this successful login.
         */
        private final String mobile;
        private final String password;

        LoginCallbackE(String mobile, String password) {
            this.mobile = mobile;
            this.password = password;
        }

        @Override public void onSuccess(JSONObject response) { runOnUiThread(new ActivityCallbackRunnable(6, this, response)); }
        @Override public void onError(String error) { runOnUiThread(new ActivityCallbackRunnable(7, this, error)); }

        void handleSuccess(JSONObject response) {
            // A missing success flag counts as failure; the message falls back from msg to error
            // to login_failed, so {"success":false,"error":"x"} shows x.
            if (!response.optBoolean("success", false)) {
                handleError(response.optString("msg", response.optString("error", getString(R.string.login_failed))));
                return;
            }
            saveSession(LoginActivity.this, mobile, password, response);
            // The profile is fetched with the new token taken straight from the response, before
            // anything reads it back from AuthManager.
            apiService.getProfile(response.optString("api_token"), new LoginCallbackF());
        }

        void handleError(String error) {
            showError(error);
        }
    }

    /** The profile gives the user id the screens read from user_session. */
    class LoginCallbackF implements ApiService.ApiCallback {
        @Override public void onSuccess(JSONObject response) { runOnUiThread(new ActivityCallbackRunnable(9, this, response)); }
        @Override public void onError(String error) { runOnUiThread(new ActivityCallbackRunnable(8, this, error)); }

        void handleSuccess(JSONObject response) {
            saveUserId(LoginActivity.this, response);
            // Here the token comes from AuthManager, which saveSession has already filled.
            apiService.getMpinStatus(AuthManager.getInstance(LoginActivity.this).getSessionToken(), new LoginCallbackG());
        }

        void handleError(String error) {
            showError(error);
        }
    }

    /** Whether the MPIN is to be set or checked next. */
    class LoginCallbackG implements ApiService.ApiCallback {
        @Override public void onSuccess(JSONObject response) { runOnUiThread(new ActivityCallbackRunnable(10, this, response)); }
        @Override public void onError(String error) { runOnUiThread(new ActivityCallbackRunnable(11, this, error)); }

        void handleSuccess(JSONObject response) {
            // A missing mpin_set defaults to false, so MPinActivity treats the user as having no
            // MPIN yet.
            startActivity(new Intent(LoginActivity.this, MPinActivity.class)
                    .putExtra("mpin_set", response.optBoolean("mpin_set", false)));
            finish();
        }

        void handleError(String error) {
            showError(error);
        }
    }

    /** Whether the typed number has an account. */
    class LoginCallbackH implements ApiService.ApiCallback {
        /**
         * The number that was checked, compared with the field when the answer arrives.
         */
        private final String mobile;

        LoginCallbackH(String mobile) {
            this.mobile = mobile;
        }

        @Override public void onSuccess(JSONObject response) { runOnUiThread(new ActivityCallbackRunnable(13, this, response)); }
        @Override public void onError(String error) { runOnUiThread(new ActivityCallbackRunnable(12, this, error)); }

        void handleSuccess(JSONObject response) {
            // A missing registered flag counts as registered. The warning is also skipped if the
            // user has since changed the number, so a late answer for an old number shows nothing.
            if (!response.optBoolean("registered", true) && mobile.equals(mobileInput.getText().toString().trim())) {
                showError(getString(R.string.login_not_registered));
            }
        }

        void handleError(String error) {
            // A failed check is only logged; sign-in still works.
            android.util.Log.w("LoginActivity", "Mobile check failed: " + error);
        }
    }
}
