/*
 * Stores a mobile number and password AES-encrypted in a private preferences file, then later logs
 * in again with them to get a new session token. saveCredentials writes both values and turns
 * auto-login on. refreshSession decrypts them and posts them with device details to the login
 * endpoint. On success it writes the new token to AuthManager and to the user_session preferences
 * before handing it to the callback. A refreshing flag blocks a second request while one is
 * pending, and a failed login whose message points at the password can show a dialog and wipe the
 * stored values.
 */
package com.dp.matkaking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves login credentials so the app can log in again in the background
 * to refresh the session token.
 *
 * Credentials are stored encrypted with AES using a key derived from a
 * fixed passphrase.
 */
public class CredentialManager {

    private static final String TAG  = "CredentialManager";
    private static final String PREF = "credential_store";
    private static final String KEY_MOBILE   = "enc_mobile";
    private static final String KEY_PASSWORD = "enc_password";
    private static final String KEY_ENABLED  = "auto_login_enabled";

    // Passphrase from which the AES key is derived
    private static final String MASTER = "YOUR_CREDENTIAL_KEY";
    private static final String ALGO   = "AES";

    private static CredentialManager instance;
    private final SharedPreferences prefs;
    private final Context context;
    /**
     * True from the moment a login request is queued until either of its listeners runs; Volley
     * delivers those listeners on the main thread.
     */
    private boolean refreshing = false;

    private CredentialManager(Context ctx) {
        this.context = ctx.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * Creates the single shared instance on first use; it keeps only the application context, so
     * an activity passed in is not retained.
     */
    public static synchronized CredentialManager getInstance(Context ctx) {
        if (instance == null) instance = new CredentialManager(ctx);
        return instance;
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Save encrypted credentials and enable auto-login.
     */
    public void saveCredentials(String mobile, String password) {
        Log.d(TAG, "Saving credentials (masked)... mobLen=" + (mobile != null ? mobile.length() : 0)
                + ", pwdLen=" + (password != null ? password.length() : 0));
        // encrypt throws on a null value before apply is reached, so a failed save writes nothing
        // and leaves auto-login as it was.
        try {
            prefs.edit()
                    .putString(KEY_MOBILE,   encrypt(mobile))
                    .putString(KEY_PASSWORD, encrypt(password))
                    .putBoolean(KEY_ENABLED, true)
                    .apply();
            Log.d(TAG, "Credentials saved.");
        } catch (Exception e) {
            Log.e(TAG, "Failed to save credentials", e);
        }
    }

    /**
     * Refresh session by calling login API with the saved credentials.
     *
     * @param cb callback receiving the new token or an error message
     */
    public void refreshSession(RefreshCallback cb) {
        Log.d(TAG, "=== REFRESH SESSION START ===");
        Log.d(TAG, "enabled=" + isEnabled()
                + ", alreadyRefreshing=" + refreshing);

        // Checked first, so a call made while a refresh is pending fails at once with "refresh in
        // progress" instead of queuing.
        if (refreshing) {
            Log.w(TAG, "⚠ Refresh already in progress, skipping");
            if (cb != null) cb.onError("refresh in progress");
            return;
        }

        if (!isEnabled()) {
            Log.w(TAG, "⚠ Auto-login disabled");
            if (cb != null) cb.onError("disabled");
            return;
        }

        Log.d(TAG, "Decrypting saved credentials...");
        // Either value comes back null when it was never saved or cannot be decrypted, which ends
        // the refresh with "no creds" before any request is made.
        String mobile   = getMobile();
        String password = getPassword();

        if (mobile == null || password == null) {
            Log.e(TAG, "✗ Failed to get credentials - mobile=" + (mobile != null) + ", password=" + (password != null));
            if (cb != null) cb.onError("no creds");
            return;
        }

        Log.d(TAG, "✓ Credentials decrypted - mobile: " + mobile + ", password length: " + password.length());
        Log.d(TAG, "Making login request to refresh token...");

        // Mark as refreshing
        refreshing = true;

        // Create SSL-enabled HTTP stack
        HurlStack httpStack = VolleySSLHelper.createSSLHurlStack();
        RequestQueue queue = Volley.newRequestQueue(context, httpStack);

        String loginUrl = ApiService.getBaseUrl() + "login";
        Log.d(TAG, "Login URL: " + loginUrl);

        StringRequest request = new StringRequest(Request.Method.POST,
                loginUrl,
                response -> {
                    // The flag is cleared before parsing, so every outcome below, including a
                    // parse error, lets the next refresh run.
                    refreshing = false;
                    Log.d(TAG, "=== AUTO-LOGIN RESPONSE RECEIVED ===");
                    Log.d(TAG, "Response length: " + response.length());

                    try {
                        JSONObject json = new JSONObject(response);
                        boolean success = json.optBoolean("success", false);
                        Log.d(TAG, "Login success: " + success);

                        if (success) {
                            // getString throws when api_token is missing, which lands in the parse
                            // error branch; name and email default to empty strings.
                            String newToken = json.getString("api_token");
                            String name     = json.optString("name", "");
                            String email    = json.optString("email", "");

                            Log.d(TAG, "New token received - length: " + newToken.length());

                            // Save to AuthManager
                            Log.d(TAG, "Updating AuthManager...");
                            // The mobile number stored here comes from the saved credentials, not
                            // from the reply.
                            AuthManager.getInstance(context).saveLoginState(newToken, mobile, name);

                            // Update SharedPreferences
                            Log.d(TAG, "Updating SharedPreferences...");
                            SharedPreferences sp = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
                            String oldToken = sp.getString("session_token", null);
                            Log.d(TAG, "Old token: " + (oldToken != null ? "present" : "null"));

                            sp.edit()
                                    .putString("session_token", newToken)
                                    .putString("user_name",     name)
                                    .putString("user_email",    email)
                                    .putString("user_mobile",   mobile)
                                    .apply();

                            Log.d(TAG, "✓✓✓ SESSION TOKEN UPDATED IN BOTH AuthManager AND SharedPreferences");
                            Log.d(TAG, "=== REFRESH SESSION SUCCESS ===");
                            if (cb != null) cb.onSuccess(newToken);
                        } else {
                            // Falls back to "auto-login failed" when the reply carries no error
                            // field.
                            String errorMsg = json.optString("error", "auto-login failed");
                            Log.e(TAG, "✗ Login failed: " + errorMsg);

                            // Check if this could be a password change
                            if (isPasswordChangeDetected(errorMsg, json)) {
                                Log.e(TAG, "⚠⚠⚠ PASSWORD CHANGE DETECTED - POSSIBLE ACCOUNT HACK ⚠⚠⚠");
                                Log.e(TAG, "Login failed with saved credentials - password may have been changed");

                                // Only show dialog if within 1 hour of app start
                                MyApplication app = MyApplication.getInstance();
                                // A detected password failure gets its own handling only within an
                                // hour of app start, and then always ends with "password changed".
                                // Otherwise it falls through and reports the server's message
                                // below.
                                if (app != null && app.isWithinOneHourOfStart()) {
                                    Log.e(TAG, "⚠ Within 1 hour of app restart - showing password changed dialog");

                                    // Get current activity to show dialog
                                    Activity currentActivity = SessionValidator.getCurrentActivity();
                                    // With no current activity, no dialog is shown and the saved
                                    // credentials are kept, though the error is still reported.
                                    if (currentActivity != null) {
                                        SessionValidator.showPasswordChangedDialog(currentActivity);

                                        // Clear local credentials
                                        clearCredentials();
                                        Log.d(TAG, "Cleared credentials due to password mismatch");
                                    }

                                    if (cb != null) cb.onError("password changed");
                                    return;
                                }
                            }

                            Log.d(TAG, "=== REFRESH SESSION FAILED ===");
                            if (cb != null) cb.onError(errorMsg);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "✗ Parse error", e);
                        e.printStackTrace();
                        Log.d(TAG, "=== REFRESH SESSION FAILED (parse error) ===");
                        if (cb != null) cb.onError("parse error");
                    }
                },
                error -> {
                    // Network failures also clear the flag; the callback only gets the fixed text
                    // "network error", and the details go to the log.
                    refreshing = false;
                    Log.e(TAG, "=== NETWORK ERROR ===");
                    Log.e(TAG, "Error: " + (error.getMessage() != null ? error.getMessage() : "unknown"));
                    if (error.getCause() != null) {
                        Log.e(TAG, "Cause: " + error.getCause().getMessage());
                    }
                    error.printStackTrace();
                    Log.d(TAG, "=== REFRESH SESSION FAILED (network error) ===");
                    if (cb != null) cb.onError("network error");
                }) {
            // Sent as form fields: deviceid is the Settings.Secure ANDROID_ID, and device_info
            // joins manufacturer, model and OS release with single spaces.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                p.put("mobile",      mobile);
                p.put("password",    password);
                p.put("deviceid", android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID
                ));
                p.put("device_info", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                        + " " + android.os.Build.VERSION.RELEASE);
                return p;
            }
        };
        // Sets an initial timeout of 0 ms, at most one retry and a backoff multiplier of 1, so the
        // retry also gets 0 ms; HurlStack passes this to HttpURLConnection, where 0 means no time
        // limit.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        queue.add(request);
    }

    /**
     * cb may be null; otherwise one of these methods is called for each outcome, on the main
     * thread when a request was sent and on the caller's thread when refreshSession stops early.
     */
    public interface RefreshCallback {
        void onSuccess(String newToken);
        void onError(String error);
    }

    /**
     * Clear saved credentials.
     */
    public void clearCredentials() {
        Log.d(TAG, "Clearing credentials");
        // Clears the whole preferences file, including the enabled flag, so later refreshes stop
        // with "disabled".
        prefs.edit().clear().apply();
    }

    /**
     * Returns true if auto-login is set up.
     */
    public boolean isEnabled() {
        // Returns false until a save succeeds, and false again after clearCredentials.
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private String dec(String stored) throws Exception {
        return new String(Base64.decode(stored, Base64.NO_WRAP));
    }

    /**
     * Any failure, such as corrupt Base64 or data the key cannot decrypt, is turned into null;
     * getPassword does the same.
     */
    private String getMobile() {
        try {
            String stored = prefs.getString(KEY_MOBILE, null);
            return stored != null ? decrypt(stored) : null;
        } catch (Exception e) { return null; }
    }

    private String getPassword() {
        try {
            String stored = prefs.getString(KEY_PASSWORD, null);
            return stored != null ? decrypt(stored) : null;
        } catch (Exception e) { return null; }
    }

    /**
     * Runs a case-insensitive keyword check over the error text and the reply's msg field,
     * treating a null message as empty. For example, an error of "Wrong Password" matches, while
     * "account blocked" with no msg field does not.
     */
    private boolean isPasswordChangeDetected(String errorMsg, JSONObject json) {
        if (errorMsg == null) errorMsg = "";
        String lowerMsg = errorMsg.toLowerCase();
        boolean hasPasswordError = lowerMsg.contains("password") ||
                                  lowerMsg.contains("invalid credential") ||
                                  lowerMsg.contains("wrong") ||
                                  lowerMsg.contains("incorrect");
        String msgField = json.optString("msg", "").toLowerCase();
        boolean hasMsgError = msgField.contains("password") ||
                             msgField.contains("invalid credential");

        boolean detected = hasPasswordError || hasMsgError;
        Log.d(TAG, "Password change detection - error: '" + errorMsg + "', msg: '" + msgField + "', detected: " + detected);
        return detected;
    }

    /**
     * The transformation names only the algorithm, so mode and padding are the provider's
     * defaults; the ciphertext is stored as Base64 without line breaks.
     */
    private String encrypt(String plain) throws Exception {
        Cipher c = Cipher.getInstance(ALGO);
        c.init(Cipher.ENCRYPT_MODE, key());
        return Base64.encodeToString(c.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    private String decrypt(String enc) throws Exception {
        Cipher c = Cipher.getInstance(ALGO);
        c.init(Cipher.DECRYPT_MODE, key());
        // Reverses encrypt: it decodes the Base64, decrypts with the same key and reads the bytes
        // as UTF-8.
        return new String(c.doFinal(Base64.decode(enc, Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * Every call produces the same 32-byte SHA-256 digest of MASTER, giving an AES-256 key, so
     * values written earlier can still be decrypted.
     */
    private SecretKeySpec key() throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] bytes = md.digest(MASTER.getBytes("UTF-8"));
        return new SecretKeySpec(bytes, ALGO);
    }
}
