/*
 * Keeps the signed-in user's token, mobile and name in the "user_session" preferences, behind one
 * instance per application context. saveLoginState writes them, logout wipes the file, and the
 * getters read them back, returning "" for anything unset. The balance is read from AppConfig's
 * cached wallet value, not from this file.
 */
package com.dp.matkaking;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user, kept in the "user_session" preferences that the screens also read. */
public class AuthManager {
    private static AuthManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AuthManager(Context ctx) {
        context = ctx.getApplicationContext();
        prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public static synchronized AuthManager getInstance(Context ctx) {
        if (instance == null || instance.context != ctx.getApplicationContext()) instance = new AuthManager(ctx);
        return instance;
    }

    public static synchronized AuthManager getInstance() {
        // Returns null until getInstance(Context) has run at least once.
        return instance;
    }

    public void saveLoginState(String token, String mobile, String name) {
        prefs.edit().putString("session_token", token).putString("user_mobile", mobile)
                .putString("user_name", name).apply();
    }

    public void logout() {
        // Clears every key in the file, including user_id and user_email, which this class reads
        // but never writes.
        prefs.edit().clear().apply();
    }

    public boolean isLoggedIn() {
        return !getSessionToken().isEmpty();
    }

    public String getSessionToken() { return prefs.getString("session_token", ""); }
    public String getUserId() { return prefs.getString("user_id", ""); }
    public String getMobileNumber() { return prefs.getString("user_mobile", ""); }
    public String getPhone() { return getMobileNumber(); }
    public String getName() { return prefs.getString("user_name", ""); }
    public String getEmail() { return prefs.getString("user_email", ""); }
    public SharedPreferences getUserData() { return prefs; }

    /** The main wallet balance last fetched (AppConfig's cache); 0 before any. */
    public double getBalance() {
        String balance = AppConfig.getInstance(context).getWalletBalance();
        // "1250.5" gives 1250.5, and an empty value gives 0.
        return balance == null || balance.isEmpty() ? 0 : Double.parseDouble(balance);
    }

    public double getCachedWalletBalance() { return getBalance(); }
}
