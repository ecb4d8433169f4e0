package com.dp.matkaking;

import app.ui.PinButtonClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/** Sets the user's 4-digit MPIN after the first login, checks it on later starts, and resets a forgotten one. */
public class MPinActivity extends AppCompatActivity {
    private EditText mpinInput;
    private EditText resetOtpInput;
    private EditText newMpinInput;
    private TextView titleText;
    private TextView errorText;
    private View resetContainer;
    private ApiService apiService;
    /** Whether the user has an MPIN; null until the status answers. */
    private Boolean mpinSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin);
        apiService = ApiService.getInstance(this);
        mpinInput = findViewById(R.id.mpin_input);
        resetOtpInput = findViewById(R.id.reset_otp_input);
        newMpinInput = findViewById(R.id.new_mpin_input);
        titleText = findViewById(R.id.mpin_title);
        errorText = findViewById(R.id.mpin_error_text);
        resetContainer = findViewById(R.id.reset_container);
        int[] controls = {R.id.mpin_submit_button, R.id.forgot_mpin_link, R.id.reset_mpin_button, R.id.resend_otp_button,
                R.id.cancel_reset_button, R.id.clear_button, R.id.logout_link, R.id.show_mpin_toggle};
        // Each control gets its index in this array. The order must stay in step with the onFirst
        // to onEighth handlers below.
        for (int i = 0; i < controls.length; i++) findViewById(controls[i]).setOnClickListener(new PinButtonClickListener(this, i));
        // Login passes the status along. Any other start asks the server.
        if (getIntent().hasExtra("mpin_set")) {
            setMode(getIntent().getBooleanExtra("mpin_set", false));
        } else {
            apiService.getMpinStatus(token(), new MPinCallbackI());
        }
    }

    private String token() {
        return AuthManager.getInstance(this).getSessionToken();
    }

    private void setMode(boolean set) {
        mpinSet = set;
        // With an MPIN the user enters it. Without one they create it, and the forgot link is
        // hidden.
        titleText.setText(set ? R.string.mpin_enter : R.string.mpin_create);
        findViewById(R.id.forgot_mpin_link).setVisibility(set ? View.VISIBLE : View.GONE);
    }

    void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    // The eight controls, through app.ui.PinButtonClickListener
    /** Submit: check the MPIN, or set it when the status said there is none; while the status is unknown, ask again. */
    public static void onFirstButtonClick(MPinActivity a, View v) {
        String pin = a.mpinInput.getText().toString();
        // Only the length is checked here.
        if (pin.length() != 4) {
            a.showError(a.getString(R.string.mpin_four_digits));
        } else if (a.mpinSet == null) {
            a.apiService.getMpinStatus(a.token(), a.new MPinCallbackI());
        } else if (a.mpinSet) {
            a.apiService.verifyMpin(a.token(), pin, new MPinVerifyCallback(a, pin));
        } else {
            a.apiService.setMpin(a.token(), pin, a.new MPinCallbackA());
        }
    }

    /** Forgot MPIN: an OTP to the registered mobile opens the reset form. */
    public static void onSecondButtonClick(MPinActivity a, View v) {
        a.apiService.sendMpinOtp(a.token(), a.new MPinCallbackJ());
    }

    /** Reset: the OTP and a new MPIN. */
    public static void onThirdButtonClick(MPinActivity a, View v) {
        String pin = a.newMpinInput.getText().toString();
        if (pin.length() != 4) {
            a.showError(a.getString(R.string.mpin_four_digits));
            return;
        }
        // The OTP is trimmed but the new MPIN is not.
        a.apiService.resetMpin(a.token(), a.resetOtpInput.getText().toString().trim(), pin, new MPinResetCallback(a, pin));
    }

    /** Resend the reset OTP. */
    public static void onFourthButtonClick(MPinActivity a, View v) {
        a.apiService.sendMpinOtp(a.token(), a.new MPinCallbackJ());
    }

    /** Leave the reset form. */
    public static void onFifthButtonClick(MPinActivity a, View v) {
        // Hiding the form keeps the typed OTP and new MPIN.
        a.resetContainer.setVisibility(View.GONE);
    }

    /** Clear the typed MPIN. */
    public static void onSixthButtonClick(MPinActivity a, View v) {
        a.mpinInput.setText("");
        a.errorText.setVisibility(View.GONE);
    }

    /** Log out: another user signs in. */
    public static void onSeventhButtonClick(MPinActivity a, View v) {
        // The session and the saved credentials are both cleared. finish() keeps Back from
        // returning to this screen.
        AuthManager.getInstance(a).logout();
        CredentialManager.getInstance(a).clearCredentials();
        a.startActivity(new Intent(a, LoginActivity.class));
        a.finish();
    }

    /** Show or hide the typed digits. */
    public static void onEighthButtonClick(MPinActivity a, View v) {
        // If the password variation is set, the digits are hidden now, so the toggle clears it.
        // Otherwise it sets it.
        boolean hidden = (a.mpinInput.getInputType() & InputType.TYPE_NUMBER_VARIATION_PASSWORD) != 0;
        a.mpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | (hidden ? 0 : InputType.TYPE_NUMBER_VARIATION_PASSWORD));
    }

    // The screen's own server calls (ActivityCallbackRunnable 14-17)
    /** Setting the first MPIN. */
    class MPinCallbackA implements ApiService.ApiCallback {
        @Override
        public void onSuccess(JSONObject response) {
            Toast.makeText(MPinActivity.this, R.string.mpin_saved, Toast.LENGTH_SHORT).show();
            openHome();
        }

        @Override public void onError(String error) { runOnUiThread(new ActivityCallbackRunnable(14, this, error)); }

        void handleError(String error) {
            showError(error);
        }
    }

    /** Whether the user has an MPIN; an expired session is renewed first. */
    class MPinCallbackI implements ApiService.ApiCallback {
        @Override public void onSuccess(JSONObject response) { runOnUiThread(new ActivityCallbackRunnable(15, this, response)); }
        @Override public void onError(String error) { runOnUiThread(new ActivityCallbackRunnable(16, this, error)); }

        void handleSuccess(JSONObject response) {
            // A missing field counts as no MPIN, so the screen asks for a new one.
            setMode(response.optBoolean("mpin_set", false));
        }

        void handleError(String error) {
            // The error is shown only when checkSessionValidity returns false.
            if (!SessionValidator.checkSessionValidity(error, MPinActivity.this)) showError(error);
        }
    }

    /** The reset OTP was sent. */
    class MPinCallbackJ implements ApiService.ApiCallback {
        @Override
        public void onSuccess(JSONObject response) {
            // The OTP was sent, so the reset form is shown. After a resend it is already visible.
            resetContainer.setVisibility(View.VISIBLE);
            Toast.makeText(MPinActivity.this, R.string.otp_sent, Toast.LENGTH_SHORT).show();
        }

        @Override public void onError(String error) { runOnUiThread(new ActivityCallbackRunnable(17, this, error)); }

        void handleError(String error) {
            showError(error);
        }
    }
}
