/*
 * Input checks and formatting helpers for form fields. The isValid methods return false for null
 * or empty text and otherwise trim before matching a pattern. The get...Error methods run checks
 * in order and return the first message, or null when the input passes. The mask and format
 * helpers return their input unchanged when it is null or too short.
 */
package com.dp.matkaking.ludotournament.utils;

import app.ui.ErrorLogger;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidationUtils {
    
    // Patterns
    public static final Pattern MOBILE_PATTERN = Pattern.compile("^[6-9]\\d{9}$");
    public static final Pattern AADHAR_PATTERN = Pattern.compile("^\\d{12}$");
    public static final Pattern USERNAME_PATTERN = Pattern.compile("^[a-zA-Z0-9]{3,20}$");
    /**
     * One leading letter plus 1 to 49 letters or spaces, so 2 to 50 characters in all. The trim in
     * isValidName means leading and trailing spaces never reach this pattern.
     */
    public static final Pattern NAME_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z ]{1,49}$");
    public static final Pattern UPI_PATTERN = Pattern.compile("^[\\w.-]+@[\\w.-]+$");
    public static final Pattern ROOM_CODE_PATTERN = Pattern.compile("^\\d{8}$");
    
    public static boolean isValidMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) return false;
        return MOBILE_PATTERN.matcher(mobile.trim()).matches();
    }
    
    public static boolean isValidAadhar(String aadhar) {
        if (TextUtils.isEmpty(aadhar)) return false;
        return AADHAR_PATTERN.matcher(aadhar.trim()).matches();
    }
    
    public static boolean isValidUsername(String username) {
        if (TextUtils.isEmpty(username)) return false;
        return USERNAME_PATTERN.matcher(username.trim()).matches();
    }
    
    public static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) return false;
        String trimmed = name.trim();
        if (trimmed.length() < 2) return false;
        return NAME_PATTERN.matcher(trimmed).matches();
    }
    
    public static boolean isValidUpi(String upi) {
        if (TextUtils.isEmpty(upi)) return false;
        return UPI_PATTERN.matcher(upi.trim()).matches();
    }
    
    public static boolean isValidRoomCode(String roomCode) {
        if (TextUtils.isEmpty(roomCode)) return false;
        return ROOM_CODE_PATTERN.matcher(roomCode.trim()).matches();
    }
    
    public static boolean isValidEntryFee(int amount) {
        // Entry fees run from 10 to 10000 inclusive in steps of 5: 25 passes, 27 fails, and 5
        // fails for being under the minimum.
        return amount >= 10 && amount <= 10000 && amount % 5 == 0;
    }
    
    public static boolean isValidDepositAmount(int amount) {
        return isValidAmount(amount, LudoConstants.MIN_DEPOSIT, LudoConstants.MAX_DEPOSIT);
    }
    
    public static boolean isValidWithdrawAmount(int amount) {
        return isValidAmount(amount, LudoConstants.MIN_WITHDRAW, LudoConstants.MAX_WITHDRAW);
    }
    
    public static boolean isValidAmount(int amount, int min, int max) {
        return amount >= min && amount <= max;
    }
    
    /**
     * Returns null exactly when isValidAmount(amount, min, max) would be true; otherwise it
     * returns a message built from the bound that was crossed.
     */
    public static String getAmountError(int amount, int min, int max) {
        if (amount < min) return ErrorLogger.formatAmount(min, "Minimum amount is ₹");
        if (amount > max) return ErrorLogger.formatAmount(max, "Maximum amount is ₹");
        return null;
    }
    
    public static String getMobileError(String mobile) {
        if (TextUtils.isEmpty(mobile)) return "Please enter mobile number";
        // Length is measured on the untrimmed text, so 9 characters get the length message, while
        // 11 digits pass this step and fall through to Invalid mobile number.
        if (mobile.length() < 10) return "Mobile number must be 10 digits";
        if (!isValidMobile(mobile)) return "Invalid mobile number";
        return null;
    }
    
    public static String getUsernameError(String username) {
        if (TextUtils.isEmpty(username)) return "Please enter username";
        // These length checks use the untrimmed string while isValidUsername trims, so " abc " has
        // length 5 here and then passes the pattern as abc.
        if (username.length() < 3) return "Username must be at least 3 characters";
        if (username.length() > 20) return "Username must be less than 20 characters";
        if (!isValidUsername(username)) return "Username can only contain letters and numbers";
        return null;
    }
    
    public static String getRoomCodeError(String code) {
        if (TextUtils.isEmpty(code)) return "Please enter room code";
        if (!isValidRoomCode(code)) return "Room code must be 8 digits";
        return null;
    }
    
    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 10) return mobile;
        // Keeps only the last four characters: 1234567890 becomes XXXXXX7890, and longer input
        // still gets exactly six X characters.
        return "XXXXXX" + mobile.substring(mobile.length() - 4);
    }
    
    public static String maskAadhar(String aadhar) {
        if (aadhar == null || aadhar.length() < 12) return aadhar;
        return "XXXX XXXX " + aadhar.substring(aadhar.length() - 4);
    }
    
    public static String formatMobileForDisplay(String mobile) {
        if (mobile == null || mobile.length() < 10) return mobile;
        // The length guard runs before cleaning. So 123-456-7890 cleans to ten digits and prints
        // as 123 456 7890, while text with a country code cleans to more than ten digits and is
        // returned as given.
        String cleaned = mobile.replaceAll("\\D", "");
        if (cleaned.length() == 10) {
            return cleaned.substring(0, 3) + " " + cleaned.substring(3, 6) + " " + cleaned.substring(6);
        }
        return mobile;
    }
    
    public static String sanitizeInput(String input) {
        if (input == null) return "";
        // Trims the input and deletes every < > " ' & ; character; null becomes an empty string.
        return input.trim().replaceAll("[<>\"'&;]", "");
    }
    
    public static boolean isValidIfsc(String ifsc) {
        if (TextUtils.isEmpty(ifsc)) return false;
        // The match is case-sensitive: four capitals, a zero, then six capitals or digits.
        // Lowercase input fails unless the caller upper-cases it first.
        return ifsc.trim().matches("^[A-Z]{4}0[A-Z0-9]{6}$");
    }
    
    public static boolean isValidBankAccount(String account) {
        if (TextUtils.isEmpty(account)) return false;
        return account.trim().matches("^\\d{9,18}$");
    }
    
    public static boolean isValidOtp(String otp) {
        if (TextUtils.isEmpty(otp)) return false;
        String trimmed = otp.trim();
        return trimmed.length() >= 4 && trimmed.length() <= 6 && trimmed.matches("^\\d+$");
    }
}
