/*
 * Fetches the remote system configuration and applies its limits and settings to the
 * PlatformSettings singleton. It then decides whether an app update is due and reports the result
 * through UpdateCallback. fetchConfig is asynchronous, so the result arrives later through one of
 * the callback's methods. Static dialog helpers show the update prompts. The
 * dismiss-and-open-store helpers send the user to the store listing, and the required path also
 * finishes the activity.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;

import java.util.Map;

public class AppUpdateChecker {

    private static final String TAG = "AppUpdateChecker";

    /**
     * isForceUpdate is true whenever the current version is below the minimum; otherwise it
     * carries the server's force_update flag.
     */
    public interface UpdateCallback {
        void onUpdateAvailable(int latestVersion, String message, boolean isForceUpdate);
        void onUpToDate();
        void onError(String error);
    }

    public static void fetchConfig(Context context, UpdateCallback callback) {
        ApiClient.getApi().getSystemConfig().enqueue(new ApiCallback<LudoApiResponse<Map<String, Object>>>() {
            @Override
            public void onFailure(ApiCall<LudoApiResponse<Map<String, Object>>> call, Throwable t) {
                Log.e(TAG, "Update check failed", t);
                // getMessage can be null for some throwables, so onError may receive null.
                callback.onError(t.getMessage());
            }
            @Override
            public void onResponse(ApiCall<LudoApiResponse<Map<String, Object>>> call, ApiResponse<LudoApiResponse<Map<String, Object>>> response) {
                Object body = response.body;
                // Config parsing is reached only when the HTTP call succeeds, the body is non-null
                // and the envelope reports success. A successful envelope with null data counts as
                // up to date, and every other outcome is reported as an error.
                if (response.raw.isSuccessful() && body != null) {
                    LudoApiResponse apiResponse = (LudoApiResponse) body;
                    if (apiResponse.isSuccess()) {
                        Map<String, Object> data = (Map<String, Object>) apiResponse.getData();
                        if (data != null) {
                            checkConfig(context, data, callback);
                            return;
                        }
                        callback.onUpToDate();
                        return;
                    }
                }
                callback.onError("Failed to check for updates");
            }
        });
    }

    /**
     * Entry point for a configuration map obtained elsewhere, with the same parsing and callback
     * rules as a fetched response.
     */
    public static void checkConfig(Context context, Map<String, Object> config, UpdateCallback callback) {
        applyRemoteConfig(context, config, callback);
    }

    private static void applyRemoteConfig(Context context, Map<String, Object> config, UpdateCallback callback) {
        try {
            // Parse configuration
            int minVersionRequired = getIntOrDefault(config, "min_app_version", 1);
            // Missing or unparseable version keys default to 1, so with an empty map an app at
            // version 1 or above is reported up to date.
            int latestVersion = getIntOrDefault(config, "latest_app_version", 1);
            String updateMessage = getStringOrDefault(config, "update_message", "A new version is available");
            boolean forceUpdate = getBooleanOrDefault(config, "force_update", false);

            // Apply platform configuration
            PlatformSettings ps = PlatformSettings.getInstance();
            // The minimum version is always stored, even when defaulted. The limits below are
            // written only when their key is present, so earlier settings stay untouched
            // otherwise. Their defaults apply only when a present value is null or cannot be
            // parsed.
            ps.setMinAppVersion(minVersionRequired);
            
            // Update deposit/withdraw limits if present
            if (config.containsKey("min_deposit")) {
                ps.setMinDeposit(getIntOrDefault(config, "min_deposit", 50));
            }
            if (config.containsKey("max_deposit")) {
                ps.setMaxDeposit(getIntOrDefault(config, "max_deposit", 10000));
            }
            if (config.containsKey("min_withdraw")) {
                ps.setMinWithdraw(getIntOrDefault(config, "min_withdraw", 100));
            }
            if (config.containsKey("max_withdraw")) {
                ps.setMaxWithdraw(getIntOrDefault(config, "max_withdraw", 50000));
            }
            if (config.containsKey("platform_commission")) {
                ps.setPlatformCommission(getDoubleOrDefault(config, "platform_commission", 5.0));
            }
            if (config.containsKey("referral_enabled")) {
                ps.setReferralEnabled(getBooleanOrDefault(config, "referral_enabled", true));
            }

            // Check if update is needed
            int currentVersion = ps.getCurrentVersion();
            // Example with current 5, minimum 6 and latest 8: the update is forced whatever
            // force_update says. With current 6, minimum 5 and latest 8, force_update decides.
            // With current 8, the app is up to date.
            if (currentVersion < minVersionRequired) {
                callback.onUpdateAvailable(latestVersion, updateMessage, true);
            } else if (currentVersion < latestVersion) {
                callback.onUpdateAvailable(latestVersion, updateMessage, forceUpdate);
            } else {
                callback.onUpToDate();
            }

        } catch (Exception e) {
            // Parsing failures are logged and reported as up to date, not as errors. An exception
            // thrown by a callback inside the try also lands here, so onUpToDate can follow a
            // failed onUpdateAvailable.
            Log.e(TAG, "Error parsing config", e);
            callback.onUpToDate();
        }
    }

    // --- Helper methods to safely extract values from Map ---
    
    private static int getIntOrDefault(Map<String, Object> map, String key, int defaultValue) {
        // Numbers are truncated by intValue, so 2.9 gives 2. Strings must be whole integers, so
        // "2.5" falls back to the default, as does any other type.
        Object value = map.get(key);
        if (value == null) return defaultValue;
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    /**
     * Strings count as true only for "true" in any letter case or "1", so "yes" yields false
     * rather than the default. Numbers are true only when intValue is 1, so 1.7 is true and 2 is
     * false.
     */
    private static boolean getBooleanOrDefault(Map<String, Object> map, String key, boolean defaultValue) {
        Object value = map.get(key);
        if (value == null) return defaultValue;
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String) {
            return "true".equalsIgnoreCase((String) value) || "1".equals(value);
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        return defaultValue;
    }
    
    /**
     * A string such as "5.5" parses to 5.5. Non-numeric strings and non-number types fall back to
     * the default.
     */
    private static double getDoubleOrDefault(Map<String, Object> map, String key, double defaultValue) {
        Object value = map.get(key);
        if (value == null) return defaultValue;
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    /**
     * Any non-null value is converted with toString, so the number 3 becomes "3". Only a missing
     * or null entry yields the default.
     */
    private static String getStringOrDefault(Map<String, Object> map, String key, String defaultValue) {
        Object value = map.get(key);
        if (value == null) return defaultValue;
        return value.toString();
    }

    /**
     * Dismisses the dialog and opens the store page.
     */
    public static void onOptionalUpdate(Activity activity, AlertDialog dialog) {
        openStoreAndDismiss(activity, dialog);
    }

    /**
     * Dismisses the dialog, opens the store page and finishes the activity.
     */
    public static void onRequiredUpdate(Activity activity, AlertDialog dialog) {
        exitAfterUpdate(activity, dialog);
    }

    private static void openStoreAndDismiss(Activity activity, AlertDialog dialog) {
        dialog.dismiss();
        openPlayStore(activity);
    }

    /**
     * finish runs after the store activity has been requested, so the launch is issued while this
     * activity is still alive.
     */
    private static void exitAfterUpdate(Activity activity, AlertDialog dialog) {
        dialog.dismiss();
        openPlayStore(activity);
        activity.finish();
    }

    /**
     * Tries the market scheme first. When no installed app handles it, it retries with the web
     * listing URL for the same package. FLAG_ACTIVITY_NEW_TASK allows starting from a Context that
     * is not an Activity.
     */
    public static void openPlayStore(Context context) {
        final String packageName = context.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The required variant offers a single update button, and the message is extended with a
     * closing instruction through ErrorLogger.concat.
     */
    public static void showForceUpdateDialog(Activity activity, String msg) {
        TransactionDetailsNavigator.showCompactInfo(activity, "\u26a0\ufe0f", "Update Required",
            ErrorLogger.concat(msg, "\n\nPlease update to continue using the app."),
            null, "Update Now", R.color.ludo_orange,
            new UpdateDialogAction(activity, 1), false);
    }

    /**
     * force picks the single-button dialog. Otherwise a two-button confirm is shown, and its Later
     * button runs IndexedAction(12).
     */
    public static void showUpdateDialog(Activity activity, String msg, boolean force) {
        if (force) {
            showForceUpdateDialog(activity, msg);
        } else {
            TransactionDetailsNavigator.showCompactConfirm(activity, "\ud83d\udd04", "Update Available", msg,
                null, "Update Now", "Later", R.color.ludo_blue,
                new UpdateDialogAction(activity, 0), new IndexedAction(12));
        }
    }
}
