/*
 * Turns the result of the splash screen's config and update-check API call into either navigation
 * or a force-update dialog. Both callbacks first mark the call complete in the activity, then post
 * their work to the UI thread through dispatcher runnables that call back into the static invoke
 * methods. A success response is checked for an "update" value of "1" and its update data is saved
 * to or cleared from the "app_update_prefs" preferences. Every outcome is deferred through
 * runAfterSplashVideoNow. Each navigation path then waits a further 300 ms on the main looper
 * before calling navigateToMain.
 */
package com.dp.matkaking;

import app.ui.ErrorLogger;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

// Callback for update check API call
class UpdateCheckCallback implements ApiService.ApiCallback {
    /**
     * The activity owns the progress display, the splash-video gate, the preferences and
     * navigation; every step here calls back into it.
     */
    private final SplashActivity activity;
    /**
     * The version code sent with the request; it is used for logging and handed to
     * handleUpdateResponse.
     */
    private final int appVersion;
    /**
     * The hash appears only in logs, and only as whether it is present.
     */
    private final String hash;


    public UpdateCheckCallback(SplashActivity activity, int appVersion, String hash) {
        this.activity = activity;
        this.appVersion = appVersion;
        this.hash = hash;
    }

    /**
     * Completion is marked before the UI-thread hop, so the activity sees the call as finished
     * even before the response is processed.
     */
    @Override
    public void onSuccess(JSONObject response) {
        // Mark API call complete
        activity.markApiCallCompleteNow();

        activity.runOnUiThread(new ApiSingleArgRunnable(this, response, 14));
    }

    @Override
    public void onError(String error) {
        // Mark API call complete (even on error)
        activity.markApiCallCompleteNow();

        android.util.Log.e("SplashActivity", "========================================");
        android.util.Log.e("SplashActivity", "=== API CALL ERROR ===");
        ErrorLogger.logErrorLines("SplashActivity", "========================================", "Error message: ", error, "SplashActivity");
        android.util.Log.e("SplashActivity", "Request was: POST /api2/get_config");
        // Only presence is logged: a non-null hash prints as "****".
        android.util.Log.e("SplashActivity", "Request data: app_version=" + appVersion + ", hash=" + (hash != null ? "****" : "null"));
        android.util.Log.e("SplashActivity", "Proceeding to navigation despite error...");

        // Even if check fails, navigate to main screen after progress
        activity.runOnUiThread(new ViewActionRunnable(this, 8));
    }

    // The steps that the posted dispatchers run (ApiSingleArgRunnable 14, ViewActionRunnable 8,
    // ApiCallbackRunnable2's default)
    static void invokeHandleSuccess(UpdateCheckCallback callback, JSONObject response) {
        // Passes the stored version, which handleUpdateResponse receives under the same name as
        // its parameter.
        callback.handleUpdateResponse(response, callback.appVersion);
    }

    static void invokeHandleError(UpdateCheckCallback callback) {
        // The error path navigates without calling completeProgressNow, unlike the success and
        // processing-error paths.
        callback.openNextScreen();
    }

    static void dispatchShowForceUpdate(UpdateCheckCallback callback, String updateLink, String updateLog) {
        callback.showForceUpdate(updateLink, updateLog);
    }

    private void openNextScreen() {
        // Always wait for splash video to complete before navigating
        Runnable navigateRunnable = this::skipToMainScreenOnFailureDelayed;
        activity.runAfterSplashVideoNow(navigateRunnable);
    }

    /**
     * Runs on the UI thread. Any exception inside the try block still ends in navigation through
     * the catch block.
     */
    private void handleUpdateResponse(JSONObject response, int appVersion) {
        android.util.Log.d("SplashActivity", "========================================");
        android.util.Log.d("SplashActivity", "=== API RESPONSE RECEIVED ===");
        android.util.Log.d("SplashActivity", "========================================");

        try {
            // Log response structure for debugging
            android.util.Log.d("SplashActivity", "--- Full API Response ---");
            android.util.Log.d("SplashActivity", "Response JSON: " + response.toString());
            android.util.Log.d("SplashActivity", "--- Response Fields ---");
            android.util.Log.d("SplashActivity", "success: " + response.optString("success", "not found"));

            // The update counts only when the string form of "update" is exactly "1". A JSON
            // number 1 also becomes "1", while "true" or "yes" do not.
            boolean hasUpdate = response.has("update") && response.optString("update", "").equals("1");

            android.util.Log.d("SplashActivity", "update field exists: " + response.has("update"));
            android.util.Log.d("SplashActivity", "update value: " + response.optString("update", ""));
            android.util.Log.d("SplashActivity", "update available: " + hasUpdate);

            if (hasUpdate) {
                // Update is available - extract update data from API response
                String updateLink = response.optString("update_link", "");
                String updateLog = response.optString("update_log", "New version available");
                String updateType = response.optString("update_type", "force");

                android.util.Log.d("SplashActivity", "--- UPDATE DATA FROM API ---");
                android.util.Log.d("SplashActivity", "update_link: " + updateLink);
                android.util.Log.d("SplashActivity", "update_log: " + updateLog);
                android.util.Log.d("SplashActivity", "update_type: " + updateType);
                android.util.Log.d("SplashActivity", "update_link length: " + (updateLink != null ? updateLink.length() : 0));
                android.util.Log.d("SplashActivity", "update_log length: " + (updateLog != null ? updateLog.length() : 0));

                // Validate update_link
                if (updateLink == null || updateLink.isEmpty()) {
                    android.util.Log.w("SplashActivity", "WARNING: update_link is empty or null!");
                } else {
                    // The URL check is only logged; an empty or non-http link still reaches the
                    // preferences and the dialog.
                    boolean isValidUrl = updateLink.startsWith("http://") || updateLink.startsWith("https://");
                    android.util.Log.d("SplashActivity", "update_link is valid URL: " + isValidUrl);
                }

                // If update type is manual, treat it as optional update (just save data, proceed with navigation)
                if ("manual".equals(updateType)) {
                    // Every type other than the exact string "manual" takes the force branch.
                    android.util.Log.d("SplashActivity", "--- MANUAL UPDATE - Saving to prefs, proceeding ---");

                    // Save update data to SharedPreferences
                    android.content.SharedPreferences prefs = activity.getSharedPreferences("app_update_prefs", android.content.Context.MODE_PRIVATE);
                    // apply() writes the preferences asynchronously. Both update branches store
                    // the same four keys.
                    prefs.edit()
                            .putBoolean("update_available", true)
                            .putString("update_link", updateLink)
                            .putString("update_log", updateLog)
                            .putString("update_type", updateType)
                            .apply();

                    // Manual update: Just proceed with navigation (no dialog)
                    activity.completeProgressNow();
                    // The progress bar is completed first; navigation then waits for the splash
                    // video and the 300 ms delay.
                    activity.runAfterSplashVideoNow(this::skipToMainAfterDownloadDelayed);
                } else {
                    // Force update: Show dialog
                    android.util.Log.d("SplashActivity", "--- FORCE UPDATE - Showing Update Dialog ---");

                    // Save update data to SharedPreferences
                    android.content.SharedPreferences prefs = activity.getSharedPreferences("app_update_prefs", android.content.Context.MODE_PRIVATE);
                    // The force branch does not call completeProgressNow before the dialog is
                    // scheduled.
                    prefs.edit()
                            .putBoolean("update_available", true)
                            .putString("update_link", updateLink)
                            .putString("update_log", updateLog)
                            .putString("update_type", updateType)
                            .apply();

                    // Show update dialog - pass data directly from API
                    final String finalUpdateLink = updateLink;
                    final String finalUpdateLog = updateLog;
                    // The dialog is shown only after the splash video, using the values from this
                    // response rather than those read back from the preferences.
                    activity.runAfterSplashVideoNow(new ApiCallbackRunnable2(this, finalUpdateLink, finalUpdateLog, 9));
                }
            } else {
                // No update available, navigate to next screen
                android.util.Log.d("SplashActivity", "--- NO UPDATE AVAILABLE ---");
                android.util.Log.d("SplashActivity", "Current version code: " + appVersion);
                android.util.Log.d("SplashActivity", "No newer version found in database");
                android.util.Log.d("SplashActivity", "Proceeding to navigation...");

                // Save to SharedPreferences: update not available
                android.content.SharedPreferences prefs = activity.getSharedPreferences("app_update_prefs", android.content.Context.MODE_PRIVATE);
                // Removing the stored link, log and type keeps data from an earlier update check
                // from being read as current.
                prefs.edit()
                        .putBoolean("update_available", false)
                        .remove("update_link")
                        .remove("update_log")
                        .remove("update_type")
                        .apply();

                // Complete progress bar first (if still running)
                activity.completeProgressNow();

                // Always wait for splash video to complete before navigating
                activity.runAfterSplashVideoNow(this::skipToMainScreenDelayed);
            }

            // Log any additional response data
            if (response.has("data")) {
                // Logging only: at most the first 5 entries are printed. An entry that is not an
                // object throws, which is caught here and ends the logging.
                try {
                    JSONArray data = response.getJSONArray("data");
                    android.util.Log.d("SplashActivity", "--- Additional Response Data ---");
                    android.util.Log.d("SplashActivity", "data array length: " + data.length());
                    for (int i = 0; i < Math.min(data.length(), 5); i++) {
                        android.util.Log.d("SplashActivity", "data[" + i + "]: " + data.getJSONObject(i).toString());
                    }
                } catch (Exception e) {
                    android.util.Log.d("SplashActivity", "Could not parse data array: " + e.getMessage());
                }
            }

            android.util.Log.d("SplashActivity", "========================================");
            android.util.Log.d("SplashActivity", "=== UPDATE CHECK - END ===");
            android.util.Log.d("SplashActivity", "========================================");

            // Update AppConfig if available
            if (activity.getAppConfig() != null) {
                android.util.Log.d("SplashActivity", "Updating AppConfig with response data...");
                // Updated only when the activity has an AppConfig. This runs after the navigation
                // or dialog has already been scheduled above.
                activity.getAppConfig().updateFromResponse(response);
                android.util.Log.d("SplashActivity", "AppConfig updated successfully");
            }

        } catch (Exception e) {
            android.util.Log.e("SplashActivity", "========================================");
            android.util.Log.e("SplashActivity", "=== ERROR PROCESSING UPDATE RESPONSE ===");
            android.util.Log.e("SplashActivity", "========================================");
            android.util.Log.e("SplashActivity", "Error: " + e.getMessage());
            android.util.Log.e("SplashActivity", "Error class: " + e.getClass().getName());
            e.printStackTrace();
            // Even if processing fails, navigate to next screen
            activity.completeProgressNow();
            // The processing-error path also completes the progress bar and waits for the splash
            // video before navigating.
            activity.runAfterSplashVideoNow(this::skipToMainScreenOnRetryDelayed);
        }
    }

    /**
     * Runs on the UI thread after the splash video has finished.
     */
    private void showForceUpdate(String updateLink, String updateLog) {
        // Note: SharedPreferences are already saved in handleUpdateResponse
        activity.showUpdateDialogNow(updateLink, updateLog);
    }

    // Each delayed variant navigates 300 ms later on the main thread
    private void skipToMainScreenDelayed() {
        // A Handler is created on the main looper, so the navigation runs on the UI thread 300 ms
        // after the splash video gate fires.
        new Handler(Looper.getMainLooper()).postDelayed(this::skipToMainScreen, 300L);
    }

    private void skipToMainAfterDownloadDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(this::skipToMainAfterDownload, 300L);
    }

    private void skipToMainScreenOnFailureDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(this::skipToMainScreenOnFailure, 300L);
    }

    private void skipToMainScreenOnRetryDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(this::skipToMainScreenOnRetry, 300L);
    }

    /**
     * All four targets end in navigateToMain; the separate methods only keep the success, manual,
     * failure and processing-error paths apart.
     */
    private void skipToMainScreen() {
        activity.navigateToMain();
    }

    private void skipToMainAfterDownload() {
        // Navigate to main screen for manual updates
        activity.navigateToMain();
    }

    private void skipToMainScreenOnFailure() {
        // Navigate to main screen even on API failure
        activity.navigateToMain();
    }

    private void skipToMainScreenOnRetry() {
        // Navigate to main screen after a response processing error
        activity.navigateToMain();
    }
}
