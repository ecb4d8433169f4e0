/*
 * Caches the server's app settings in the "app_config" preferences. updateFromResponse copies each
 * top-level plain value of a get_config answer under its own key, and the getters read these back
 * as strings by fixed key names. One instance per application context is shared through
 * getInstance. The wallet balance also lives here: it is written either by a config answer that
 * carries a "wallet" key or by setWalletBalance, and AuthManager reads it as its balance.
 */
package com.dp.matkaking;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The server's settings for the app, filled from the get_config answer and kept in preferences, so
 * they last until the next start. Every getter answers "" for a value the server never sent.
 */
public class AppConfig {
    private static AppConfig instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AppConfig(Context ctx) {
        // Keeps the application context so no activity is held, and so getInstance can compare
        // contexts by identity.
        context = ctx.getApplicationContext();
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance(Context ctx) {
        // The same application context reuses the instance, while a different one builds a new
        // instance over the same preference file.
        if (instance == null || instance.context != ctx.getApplicationContext()) instance = new AppConfig(ctx);
        return instance;
    }

    /** Stores every plain value of the answer under its own key. */
    public void updateFromResponse(JSONObject response) {
        SharedPreferences.Editor editor = prefs.edit();
        // Keys missing from this answer keep whatever an earlier answer stored; nothing is ever
        // removed.
        for (Iterator<String> keys = response.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = response.opt(key);
            // Nested objects and arrays are skipped. The number 100 is stored as "100", true as
            // "true", and a JSON null as the text "null".
            if (!(value instanceof JSONObject) && !(value instanceof org.json.JSONArray)) editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk later, so the getters see
        // the new values as soon as this returns.
        editor.apply();
    }

    private String get(String key) { return prefs.getString(key, ""); }

    public String getWalletBalance() { return get("wallet"); }
    /**
     * Stores String.valueOf(double), so 1250.5 becomes "1250.5" and 100 becomes "100.0". A later
     * config answer that contains "wallet" overwrites it.
     */
    public void setWalletBalance(double balance) { prefs.edit().putString("wallet", String.valueOf(balance)).apply(); }
    public double getGuessingMinWallet() {
        // An empty or non-numeric value gives 0, while "50" gives 50.0. Unlike the string getters,
        // this one never answers "".
        try { return Double.parseDouble(get("guessing_min_wallet")); } catch (NumberFormatException e) { return 0; }
    }
    public String getMinBetAmount() { return get("min_bet"); }
    public String getMaxBetAmount() { return get("max_bet"); }
    public String getStarlineEnabled() { return get("starline_enable"); }
    /**
     * Same key and value as getStarlineEnabled.
     */
    public String getStarlineEnable() { return getStarlineEnabled(); }
    public String getDelhiEnabled() { return get("delhi_enable"); }
    public String getSignupBonus() { return get("signup_bonus"); }
    public String getReferralCommission() { return get("referral_commission"); }
    public String getAppDownloadLink() { return get("app_link"); }
    public String getJoinReward() { return get("join_reward"); }

    // Game status: "" or "1" shows the game's card, anything else hides it
    public String getSingleDigitBoxStatus() { return get("single_digit_box"); }
    /**
     * Like the getter above, this returns the raw stored text and leaves the show-or-hide decision
     * to the caller.
     */
    public String getJodiDigitBoxStatus() { return get("jodi_digit_box"); }
    public String getSinglePanaBoxStatus() { return get("single_pana_box"); }
    public String getDoublePanaBoxStatus() { return get("double_pana_box"); }
    public String getTriplePanaBoxStatus() { return get("triple_pana_box"); }
    public String getAllInOneStatus() { return get("all_in_one"); }
    public String getSingleStatus() { return get("single"); }
    public String getSingleBulkStatus() { return get("single_bulk"); }
    public String getOddEvenStatus() { return get("odd_even"); }
    public String getRedBracketStatus() { return get("red_bracket"); }
    public String getJodiStatus() { return get("jodi"); }
    public String getJodiBulkStatus() { return get("jodi_bulk"); }
    public String getGroupJodiStatus() { return get("group_jodi"); }
    public String getDigitBasedJodiStatus() { return get("digit_based_jodi"); }
    public String getSinglePanaStatus() { return get("single_pana"); }
    public String getSinglePanaBulkStatus() { return get("single_pana_bulk"); }
    public String getDoublePanaStatus() { return get("double_pana"); }
    public String getDoublePanaBulkStatus() { return get("double_pana_bulk"); }
    public String getTriplePanaStatus() { return get("triple_pana"); }
    public String getPanelGroupStatus() { return get("panel_group"); }
    public String getSpDpTpStatus() { return get("spdptp"); }
    public String getChoicePanaStatus() { return get("choice_pana"); }
    public String getSpMotorStatus() { return get("sp_motor"); }
    public String getDpMotorStatus() { return get("dp_motor"); }
    public String getTwoDigitStatus() { return get("two_digit"); }
    public String getCrossingJodiStatus() { return get("crossing_jodi"); }
    public String getFullSangamStatus() { return get("full_sangam"); }
    public String getHalfSangamOpenStatus() { return get("half_sangam_open"); }
    public String getHalfSangamCloseStatus() { return get("half_sangam_close"); }
    public String getHalfSangamFamilyAStatus() { return get("half_sangam_family_a"); }
    public String getHalfSangamFamilyBStatus() { return get("half_sangam_family_b"); }
    public String getFullSangamFamilyStatus() { return get("full_sangam_family"); }
}
