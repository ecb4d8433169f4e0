package com.dp.matkaking;

import android.content.Context;
import android.util.Log;

/**
 * Utility class to validate bet amounts against the minimum and maximum limits
 * from AppConfig.
 */
public class BetAmountValidator {
    private static final String TAG = "BetAmountValidator";
    
    /**
     * Validation result class
     */
    public static class ValidationResult {
        public final boolean isValid;
        public final String message;
        
        public ValidationResult(boolean isValid, String message) {
            this.isValid = isValid;
            this.message = message;
        }
    }

    public static void setUp() {
        prepare();
    }

    private static void prepare() {
    }
    
    /**
     * Validates if the bet amount is within the allowed range
     * @param context The context used to show the error dialog
     * @param betAmount The bet amount to validate
     * @return true if the amount is valid, false otherwise
     */
    public static boolean isValidBetAmount(Context context, int betAmount) {
        if (context == null) {
            Log.e(TAG, "Context is null");
            return false;
        }
        
        AppConfig appConfig = AppConfig.getInstance(context);
        String minBetStr = appConfig.getMinBetAmount();
        String maxBetStr = appConfig.getMaxBetAmount();
        
        try {
            // Validate minimum amount
            if (minBetStr != null && !minBetStr.isEmpty()) {
                int minBet = Integer.parseInt(minBetStr);
                if (betAmount < minBet) {
                    String message = "Minimum bet amount is ₹" + minBet + ". Please enter at least ₹" + minBet + ".";
                    showValidationError(context, message);
                    return false;
                }
            }
            
            // Validate maximum amount
            if (maxBetStr != null && !maxBetStr.isEmpty()) {
                int maxBet = Integer.parseInt(maxBetStr);
                if (betAmount > maxBet) {
                    String message = "Maximum bet amount is ₹" + maxBet + ". Please enter amount not more than ₹" + maxBet + ".";
                    showValidationError(context, message);
                    return false;
                }
            }
            
            return true;
            
        } catch (NumberFormatException e) {
            Log.e(TAG, "Error parsing min/max bet amounts: " + e.getMessage());
            // If we can't parse the limits, allow the bet to proceed
            return true;
        }
    }
    
    /**
     * Validates bet amount without showing a dialog (for silent validation)
     * @param context The context
     * @param betAmount The bet amount to validate
     * @return ValidationResult with validity status and error message if any
     */
    public static ValidationResult validateBetAmount(Context context, int betAmount) {
        // Unlike the parse failure below, a null context rejects the amount.
        if (context == null) {
            return new ValidationResult(false, "Context is null");
        }
        
        AppConfig appConfig = AppConfig.getInstance(context);
        String minBetStr = appConfig.getMinBetAmount();
        String maxBetStr = appConfig.getMaxBetAmount();
        
        try {
            // Validate minimum amount
            if (minBetStr != null && !minBetStr.isEmpty()) {
                int minBet = Integer.parseInt(minBetStr);
                if (betAmount < minBet) {
                    String message = "Minimum bet amount is ₹" + minBet + ". Please enter at least ₹" + minBet + ".";
                    return new ValidationResult(false, message);
                }
            }
            
            // Validate maximum amount
            if (maxBetStr != null && !maxBetStr.isEmpty()) {
                int maxBet = Integer.parseInt(maxBetStr);
                if (betAmount > maxBet) {
                    String message = "Maximum bet amount is ₹" + maxBet + ". Please enter amount not more than ₹" + maxBet + ".";
                    return new ValidationResult(false, message);
                }
            }
            
            // The message is empty, not null, on success.
            return new ValidationResult(true, "");
            
        } catch (NumberFormatException e) {
            Log.e(TAG, "Error parsing min/max bet amounts: " + e.getMessage());
            // If we can't parse the limits, allow the bet to proceed
            return new ValidationResult(true, "");
        }
    }
    
    /**
     * Show a prominent dialog for validation errors
     */
    private static void showValidationError(Context context, String message) {
        if (context == null) return;

        MessageDialog dialog = new MessageDialog(
                context,
                "Invalid Bet Amount",
                message,
                () -> {
                    // no-op
                }
        );
        dialog.show();
    }
}
