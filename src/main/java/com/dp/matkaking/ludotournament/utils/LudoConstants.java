/*
 * Shared constants for the Ludo tournament module: the API root built from
 * ApiService.getHostRoot() when the class loads, image and asset URL prefixes, SharedPreferences
 * file and key names, network timeouts, integer codes for match and result states, and inclusive
 * money limits, plus one prize calculation helper.
 */
package com.dp.matkaking.ludotournament.utils;

/**
 * Constants and configuration for Ludo Tournament module
 */
public class LudoConstants {
    
    // Base URLs
    public static final String LUDO_BASE_URL = com.dp.matkaking.ApiService.getHostRoot() + "/ludo-api/v1/";
    public static final String LUDO_IMAGE_BASE = "https://ludo-portal.example/uploads/ludo/";
    public static final String LUDO_IMAGE_BASE_URL = "https://ludo-portal.example/uploads/ludo/";
    public static final String LUDO_AVATAR_URL = "https://ludo-portal.example/assets/images/avatars/";
    public static final String LUDO_GAME_LOGO_URL = "https://ludo-portal.example/uploads/ludo/games/";
    public static final String LUDO_SCREENSHOT_URL = "https://ludo-portal.example/uploads/ludo/screenshots/";
    
    // SharedPreferences keys
    public static final String LUDO_PREFS_NAME = "ludo_tournament_prefs";
    /**
     * Key strings for values stored in the preferences file named by LUDO_PREFS_NAME; each must
     * stay distinct, or two settings would overwrite each other.
     */
    public static final String KEY_FCM_TOKEN = "ludo_fcm_token";
    public static final String KEY_FCM_TOKEN_SYNCED = "ludo_fcm_token_synced";

    public static final String KEY_LUDO_USER_ID = "ludo_user_id";
    public static final String KEY_LUDO_TOKEN = "ludo_auth_token";
    public static final String KEY_LUDO_MAIN_BALANCE = "ludo_main_balance";
    public static final String KEY_LUDO_BONUS_BALANCE = "ludo_bonus_balance";
    public static final String KEY_LUDO_MAIN_WALLET_BALANCE = "ludo_main_wallet_balance";
    public static final String KEY_LUDO_REWARD_BALANCE = "ludo_reward_balance";
    public static final String KEY_LUDO_USER = "ludo_user_data";
    public static final String KEY_LUDO_MESSAGES = "ludo_messages";
    public static final String KEY_LUDO_REGISTERED = "ludo_is_registered";
    
    // Default fallback platform commission
    public static final double FALLBACK_PLATFORM_COMMISSION_PERCENT = 5.0;
    
    // Calculation helper: deduction from total Prize pool
    public static double deductCommission(double entryFee, double commissionPercent) {
        // The pool is two entry fees, and the commission is a percentage of that pool, not of one
        // fee. Example: fee 100 at 5.0 percent gives a pool of 200, minus 10, so 190 is returned.
        // A percent above 100 yields a negative result.
        double prizePool = entryFee * 2;
        return prizePool - (prizePool * (commissionPercent / 100.0));
    }
    
    // API Request Timeouts (seconds)
    public static final int TIMEOUT_CONNECT = 30;
    /**
     * All three timeouts are in seconds, not milliseconds, so they must be paired with a seconds
     * unit wherever they are applied.
     */
    public static final int TIMEOUT_READ = 30;
    public static final int TIMEOUT_WRITE = 30;
    
    // Match Status
    public static final int MATCH_STATUS_OPEN = 0;
    /**
     * Status codes are compared as plain ints, so these values must match the codes carried by the
     * match data.
     */
    public static final int MATCH_STATUS_RUNNING = 1;
    public static final int MATCH_STATUS_COMPLETED = 2;
    public static final int MATCH_STATUS_CANCELLED = 3;
    public static final int MATCH_STATUS_CONFLICT = 4;
    
    // Result Status
    public static final int RESULT_PENDING = 0;
    public static final int RESULT_WON = 1;
    public static final int RESULT_LOST = 2;
    
    // Amount Limits
    public static final int MIN_DEPOSIT = 50;
    /**
     * Inclusive bounds, read by ValidationUtils.isValidDepositAmount and isValidWithdrawAmount.
     */
    public static final int MAX_DEPOSIT = 10000;
    public static final int MIN_WITHDRAW = 100;
    public static final int MAX_WITHDRAW = 50000;
}
