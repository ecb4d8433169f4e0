/*
 * Caches Ludo tournament session, wallet, server settings and message texts in one private
 * SharedPreferences file, shared through a lazily created singleton. Save methods write server
 * models field by field, or as Gson JSON for the user and messages, and getters read them back
 * with hard-coded defaults when a key is absent. Monetary values are stored as float and widened
 * back to double on read. Several getters derive values rather than read them directly: the total
 * balance, the message texts and the withdrawal-window check. Two reset paths exist: a session
 * logout that keeps settings, and a full wipe.
 */
package com.dp.matkaking.ludotournament.data.local;

import app.ui.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dp.matkaking.ludotournament.data.models.LudoMessages;
import com.dp.matkaking.ludotournament.data.models.LudoSettings;
import com.dp.matkaking.ludotournament.data.models.LudoUser;
import com.dp.matkaking.ludotournament.data.models.LudoWalletBalance;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LudoPrefsManager {

    /**
     * Holds the single shared instance once getInstance has first run; it stays null until then.
     */
    public static LudoPrefsManager instance;
    public final SharedPreferences prefs;
    public final Gson gson;

    /**
     * Private so that getInstance is the only way to build one; taking the application context
     * keeps the singleton from holding on to an Activity.
     */
    private LudoPrefsManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ludo_tournament_prefs", Context.MODE_PRIVATE);
        gson = new Gson();
        Log.d("LudoPrefsManager", "LudoPrefsManager initialized with prefs: ludo_tournament_prefs");
    }

    /**
     * Synchronized so that two threads racing on the first call cannot create two instances; the
     * context argument only matters on that first call and is ignored afterwards.
     */
    public static synchronized LudoPrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new LudoPrefsManager(context);
        }
        return instance;
    }

    /**
     * An empty string counts as no token, the same as a missing key.
     */
    public boolean hasFcmToken() {
        String token = getFcmToken();
        return token != null && !token.isEmpty();
    }

    public boolean hasLudoToken() {
        String token = getLudoToken();
        return token != null && !token.isEmpty();
    }

    public boolean isFcmTokenSynced() {
        return prefs.getBoolean("ludo_fcm_token_synced", false);
    }

    /**
     * Wipes every key in the file, including settings, messages, balances and the FCM token,
     * unlike clearLudoSession, which removes only the login data.
     */
    public void clearLudoData() {
        prefs.edit().clear().apply();
        Log.d("LudoPrefsManager", "All Ludo data cleared");
    }

    public boolean isForceUpdate() {
        return prefs.getBoolean("force_update", false);
    }

    public boolean isRegistered() {
        return prefs.getBoolean("ludo_is_registered", false);
    }

    public boolean isMaintenance() {
        return prefs.getBoolean("is_maintenance", false);
    }

    /**
     * The only flag here that defaults to true, so signup stays allowed until settings saying
     * otherwise have been saved.
     */
    public boolean isSignupAllowed() {
        return prefs.getBoolean("signup_allowed", true);
    }

    /**
     * getMessages never returns null, so this yields whatever the cached or freshly built
     * LudoMessages holds.
     */
    public String getAddMoneyMessage() {
        LudoMessages m = getMessages();
        return m != null ? m.getAddMoney() : "";
    }

    public String getAppDownloadLink() {
        return prefs.getString("app_download_link", "");
    }

    public String getAppVersion() {
        return prefs.getString("app_version", "1.0.0");
    }

    public double getBonusBalance() {
        return prefs.getFloat("ludo_bonus_balance", 0f);
    }

    public String getBrandName() {
        return prefs.getString("brand_name", "Ludo Tournament");
    }

    public double getCancelFee() {
        return prefs.getFloat("cancel_fee", 0f);
    }

    public String getDashboardMarquee() {
        LudoMessages m = getMessages();
        return m != null ? m.getDashboardMarquee() : "";
    }

    public String getFcmToken() {
        return prefs.getString("ludo_fcm_token", null);
    }

    public double getJoiningBonus() {
        return prefs.getFloat("joining_bonus", 0f);
    }

    public String getLosePopupMessage() {
        LudoMessages m = getMessages();
        return m != null ? m.getLosePopup() : "";
    }

    public String getLudoToken() {
        return prefs.getString("ludo_auth_token", null);
    }

    /**
     * Returns null when no user JSON is stored or when parsing it throws, so callers must handle a
     * missing user in both cases.
     */
    public LudoUser getLudoUser() {
        String json = prefs.getString("ludo_user_data", null);
        if (json == null || json.isEmpty()) return null;
        try {
            return gson.fromJson(LudoUser.class, json);
        } catch (Exception e) {
            Log.e("LudoPrefsManager", "Error parsing Ludo user", e);
            return null;
        }
    }

    /**
     * Returns -1 when no user has been saved or the session was cleared, since saveLudoUser and
     * clearLudoSession write and remove this key together with the user JSON.
     */
    public int getLudoUserId() {
        return prefs.getInt("ludo_user_id", -1);
    }

    public double getMainBalance() {
        return prefs.getFloat("ludo_main_balance", 0f);
    }

    public double getMainWalletBalance() {
        return prefs.getFloat("ludo_main_wallet_balance", 0f);
    }

    public String getMaintenanceMessage() {
        return prefs.getString("maintenance_message", "We are under maintenance. Please try again later.");
    }

    public String getMatchScreenTop() {
        LudoMessages m = getMessages();
        return m != null ? m.getMatchScreenTop() : "";
    }

    public double getMaxWithdraw() {
        return prefs.getFloat("max_withdraw", 50000f);
    }

    /**
     * Falls back to a new LudoMessages both when nothing is stored and when the JSON fails to
     * parse, so the message getters always have an object to read.
     */
    public LudoMessages getMessages() {
        String json = prefs.getString("ludo_messages", null);
        if (json == null || json.isEmpty()) return new LudoMessages();
        try {
            return gson.fromJson(LudoMessages.class, json);
        } catch (Exception e) {
            Log.e("LudoPrefsManager", "Error parsing messages", e);
            return new LudoMessages();
        }
    }

    public double getMinDeposit() {
        return prefs.getFloat("min_deposit", 10f);
    }

    /**
     * Stored as an int, unlike the float-based money limits; saveSettings truncates the server
     * value, so 99.9 is saved as 99.
     */
    public int getMinWithdraw() {
        return prefs.getInt("min_withdraw", 100);
    }

    public int getPenaltyConflict() {
        return prefs.getInt("penalty_conflict", 0);
    }

    public int getPenaltyNotReporting() {
        return prefs.getInt("penalty_not_reporting", 0);
    }

    public int getPenaltyWrongUpdate() {
        return prefs.getInt("penalty_wrong_update", 0);
    }

    public double getPlatformCommission() {
        return prefs.getFloat("platform_commission", 5f);
    }

    public String getPlayStoreLink() {
        return prefs.getString("play_store_link", "");
    }

    public double getRefCommission() {
        return prefs.getFloat("ref_commission", 0f);
    }

    public double getRewardBalance() {
        return prefs.getFloat("ludo_reward_balance", 0f);
    }

    public String getSupportEmail() {
        return prefs.getString("support_email", "");
    }

    public String getSupportTelegram() {
        return prefs.getString("support_telegram", "");
    }

    /**
     * A positive main-wallet value wins outright. Otherwise the three sub-balances are summed:
     * with a main wallet of 0, main 50, reward 20 and bonus 5 the result is 75, and with a main
     * wallet of 120 it is 120 whatever the others hold.
     */
    public double getTotalBalance() {
        double mainWallet = getMainWalletBalance();
        if (mainWallet > 0) return mainWallet;
        return getMainBalance() + getRewardBalance() + getBonusBalance();
    }

    public String getWhatsAppNumber() {
        return prefs.getString("whatsapp_support_number", "");
    }

    /**
     * Reads the same key as getRewardBalance, which saveBalance fills from the model's win
     * balance, so both getters return the same number.
     */
    public double getWinBalance() {
        return prefs.getFloat("ludo_reward_balance", 0f);
    }

    public int getWinPercentage() {
        return prefs.getInt("win_percentage", 95);
    }

    public String getWinPopupMessage() {
        LudoMessages m = getMessages();
        return m != null ? m.getWinPopup() : "";
    }

    public String getWithdrawMessage() {
        LudoMessages m = getMessages();
        return m != null ? m.getWithdraw() : "";
    }

    public String getWithdrawTimeEnd() {
        return prefs.getString("withdraw_time_end", "23:59");
    }

    public String getWithdrawTimeStart() {
        return prefs.getString("withdraw_time_start", "00:00");
    }

    /**
     * With nothing saved this reads "Withdrawals allowed from 00:00 to 23:59", built from the
     * defaults.
     */
    public String getWithdrawTimingMessage() {
        return "Withdrawals allowed from " + getWithdrawTimeStart() + " to " + getWithdrawTimeEnd();
    }

    /**
     * All three times are parsed from HH:mm text with one formatter, so they share a date and only
     * hours and minutes are compared. Both ends are inclusive: with a 09:00 to 18:00 window, 18:00
     * returns true and 18:01 returns false. A parse failure lets the withdrawal through by
     * returning true.
     */
    public boolean isWithdrawalAllowedNow() {
        try {
            DateFormat sdf = new SimpleDateFormat("HH:mm");
            Date now = new Date();
            Date start = sdf.parse(getWithdrawTimeStart());
            Date end = sdf.parse(getWithdrawTimeEnd());
            Date current = sdf.parse(sdf.format(now));
            return !current.before(start) && !current.after(end);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Removes only the login data and resets the registered flag; settings, messages, balances and
     * the FCM token stay for the next login.
     */
    public void clearLudoSession() {
        prefs.edit()
                .remove("ludo_auth_token")
                .remove("ludo_user_data")
                .remove("ludo_user_id")
                .putBoolean("ludo_is_registered", false)
                .apply();
        Log.d("LudoPrefsManager", "Ludo logout completed");
    }

    /**
     * Kept apart from saveFcmToken, which does not reset this flag when the token changes.
     */
    public void setFcmTokenSynced(boolean synced) {
        prefs.edit().putBoolean("ludo_fcm_token_synced", synced).apply();
    }

    public void setRegistered(boolean registered) {
        prefs.edit().putBoolean("ludo_is_registered", registered).apply();
        Log.d("LudoPrefsManager", "Ludo registered: " + registered);
    }

    /**
     * Writes all four balances in one edit so they are applied together; note the model's win
     * balance lands under the reward key.
     */
    public void saveBalance(LudoWalletBalance balance) {
        if (balance == null) return;
        prefs.edit()
                .putFloat("ludo_main_wallet_balance", (float) balance.getMainWalletBalance())
                .putFloat("ludo_main_balance", (float) balance.getMainBalance())
                .putFloat("ludo_reward_balance", (float) balance.getWinBalance())
                .putFloat("ludo_bonus_balance", (float) balance.getBonusBalance())
                .apply();
        Log.d("LudoPrefsManager", "Balances saved - MainWallet: " + balance.getMainWalletBalance() +
                ", Main: " + balance.getMainBalance() + ", Win: " + balance.getWinBalance() +
                ", Bonus: " + balance.getBonusBalance());
    }

    /**
     * Updates only the main and reward balances, so a previously stored positive main-wallet value
     * still takes precedence in getTotalBalance.
     */
    public void saveBalances(double mainBalance, double rewardBalance) {
        prefs.edit()
                .putFloat("ludo_main_balance", (float) mainBalance)
                .putFloat("ludo_reward_balance", (float) rewardBalance)
                .apply();
        Log.d("LudoPrefsManager", "Balances saved - Main: " + mainBalance + ", Reward: " + rewardBalance);
    }

    /**
     * A null token removes the key, since SharedPreferences treats a null putString value as
     * remove, and hasFcmToken then reports false.
     */
    public void saveFcmToken(String token) {
        prefs.edit().putString("ludo_fcm_token", token).apply();
        Log.d("LudoPrefsManager", "FCM token saved");
    }

    public void saveLudoToken(String token) {
        prefs.edit().putString("ludo_auth_token", token).apply();
        Log.d("LudoPrefsManager", "Ludo token saved");
    }

    /**
     * User JSON and id go in one edit so getLudoUserId always matches the stored user.
     */
    public void saveLudoUser(LudoUser user) {
        if (user == null) return;
        String json = gson.toJson(user);
        prefs.edit()
                .putString("ludo_user_data", json)
                .putInt("ludo_user_id", user.getId())
                .apply();
        Log.d("LudoPrefsManager", "Ludo user saved: " + user.getUsername() + ", ID: " + user.getId());
    }

    public void saveMainWalletBalance(double balance) {
        prefs.edit().putFloat("ludo_main_wallet_balance", (float) balance).apply();
        Log.d("LudoPrefsManager", "Main wallet balance saved: " + balance);
    }

    public void saveMessages(LudoMessages messages) {
        if (messages == null) return;
        String json = gson.toJson(messages);
        prefs.edit().putString("ludo_messages", json).apply();
        Log.d("LudoPrefsManager", "Messages saved");
    }

    public void saveMinWithdraw(int minWithdraw) {
        prefs.edit().putInt("min_withdraw", minWithdraw).apply();
    }

    /**
     * Any null string from settings removes its key, so the matching getter falls back to its
     * hard-coded default. Messages are saved in a separate edit, and only when present, so
     * existing cached messages survive a settings payload without them.
     */
    public void saveSettings(LudoSettings settings) {
        if (settings == null) return;
        SharedPreferences.Editor e = prefs.edit();
        e.putString("brand_name", settings.getBrandName());
        e.putString("app_version", settings.getAppVersion());
        e.putBoolean("force_update", settings.isForceUpdate());
        e.putString("play_store_link", settings.getPlayStoreLink());
        e.putString("app_download_link", settings.getAppDownloadLink());
        e.putBoolean("is_maintenance", settings.isMaintenance());
        e.putString("maintenance_message", settings.getMaintenanceMessage());
        e.putString("whatsapp_support_number", settings.getSupportWhatsapp());
        e.putString("support_telegram", settings.getSupportTelegram());
        e.putString("support_email", settings.getSupportEmail());
        e.putInt("win_percentage", settings.getWinPercentage());
        e.putFloat("platform_commission", (float) settings.getPlatformCommission());
        e.putFloat("min_deposit", (float) settings.getMinimumDeposit());
        e.putInt("min_withdraw", (int) settings.getMinimumWithdraw());
        e.putFloat("max_withdraw", (float) settings.getMaximumWithdraw());
        e.putString("withdraw_time_start", settings.getWithdrawTimeStart());
        e.putString("withdraw_time_end", settings.getWithdrawTimeEnd());
        e.putFloat("joining_bonus", (float) settings.getJoiningBonus());
        e.putFloat("ref_commission", (float) settings.getRefCommission());
        e.putFloat("cancel_fee", (float) settings.getCancelFee());
        e.putInt("penalty_wrong_update", settings.getPenaltyWrongUpdate());
        e.putInt("penalty_not_reporting", settings.getPenaltyNotReporting());
        e.putInt("penalty_conflict", settings.getPenaltyConflict());
        e.putBoolean("signup_allowed", settings.isSignupAllowed());
        e.apply();
        Log.d("LudoPrefsManager", "Settings saved successfully");
        if (settings.getMessages() != null) {
            saveMessages(settings.getMessages());
        }
    }

    public void saveWhatsAppNumber(String number) {
        prefs.edit().putString("whatsapp_support_number", number).apply();
    }

    public void saveWinPercentage(int percentage) {
        prefs.edit().putInt("win_percentage", percentage).apply();
    }
}
