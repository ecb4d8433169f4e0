/*
 * Handles the DownloadManager completion broadcast for the download that SplashActivity started.
 * It ignores broadcasts whose id differs from the activity's stored id, then queries
 * DownloadManager for that row's status. On success it resolves the downloaded file from the row's
 * local URI and hands it to the activity for installation, at most once per installation flag. On
 * any other status it clears the activity's flags and shows the failure with a retry control on
 * the UI thread. After a handled broadcast it unregisters the receiver instance the activity
 * holds.
 */
package com.dp.matkaking;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

// Download complete receiver
class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * The shared owner of the download state: this class reads its download id, installation flag
     * and receiver reference, and sets its flags and downloaded file.
     */
    private final SplashActivity activity;
    /**
     * Fallback target for installation when the row has no local URI or the URI cannot be parsed.
     */
    private final File apkFile;
    /**
     * These views are only touched on the failure path; the retry control is a TextView that gets
     * re-enabled and relabelled.
     */
    private final ProgressBar progressBar;
    private final TextView statusText;
    private final TextView retryButton;

    public DownloadCompleteReceiver(SplashActivity activity, File apkFile, ProgressBar progressBar, TextView statusText, TextView retryButton) {
        this.activity = activity;
        this.apkFile = apkFile;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.retryButton = retryButton;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Wrap entire method in try-catch to prevent crashes from uncaught exceptions
        try {
            // A missing extra yields -1, which then fails the id check below unless the activity's
            // id is also -1.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.d("SplashActivity", "Download receiver triggered - Received ID: " + downloadId + ", Expected ID: " + activity.getDownloadId());

            // Every finished download raises this same broadcast. Returning before the unregister
            // step keeps this receiver registered, so it keeps waiting for its own id.
            if (downloadId != activity.getDownloadId()) {
                Log.d("SplashActivity", "Download ID mismatch - ignoring receiver callback");
                return;
            }

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // The service comes from the activity rather than the context passed to onReceive.
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

            if (manager == null) {
                Log.e("SplashActivity", "DownloadManager is null in receiver");
                return;
            }

            // A null or empty cursor only logs. Flags stay unchanged, and the receiver is still
            // unregistered below.
            Cursor cursor = manager.query(query);

            if (cursor != null && cursor.moveToFirst()) {
                    int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int localUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);

                    int status = cursor.getInt(statusIndex);
                    int reason = cursor.getInt(reasonIndex);

                    String localUri = cursor.getString(localUriIndex);
                    Log.d("SplashActivity", "Download status in receiver: " + status + ", Reason: " + reason);
                    Log.d("SplashActivity", "Download local URI: " + localUri);

                    // Every status other than successful, including pending, running or paused,
                    // takes the failure branch below.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // Prevent double installation
                        if (activity.isInstallationTriggered()) {
                            Log.w("SplashActivity", "Installation already triggered - ignoring receiver callback");
                            return;
                        }
                        File downloadedFile = apkFile; // Default fallback
                        // Parse actual file path from local URI if available
                        if (localUri != null) {
                            try {
                                if (localUri.startsWith("file://")) {
                                    downloadedFile = new File(localUri.substring(7));
                                } else {
                                    // For other schemes the URI's path component is used. A null
                                    // path keeps the fallback file.
                                    Uri uri = Uri.parse(localUri);
                                    String path = uri.getPath();
                                    if (path != null) {
                                        downloadedFile = new File(path);
                                    }
                                }
                                Log.d("SplashActivity", "Downloaded file path resolved: " + downloadedFile.getAbsolutePath());
                                Log.d("SplashActivity", "File exists: " + downloadedFile.exists() + ", Size: " + (downloadedFile.exists() ? downloadedFile.length() : 0) + " bytes");
                            } catch (Exception e) {
                                Log.e("SplashActivity", "Error parsing downloaded file URI: " + localUri, e);
                                Log.d("SplashActivity", "Using fallback file path: " + apkFile.getAbsolutePath());
                            }
                        }
                        // The file is recorded and the downloading flag cleared before the
                        // installation flag is set and the install is started.
                        activity.setDownloadedApkFile(downloadedFile);
                        activity.resetDownloadingFlag();
                        Log.d("SplashActivity", "Download successful, starting installation");
                        // The flag is set before installApkFile so that any later broadcast hits
                        // the guard above.
                        activity.setInstallationTriggered(true);
                        Log.d("SplashActivity", "Installation flag set in receiver - isInstallationTriggered: true");
                        activity.installApkFile(downloadedFile);
                    } else {
                        // Reset download flags on failure
                        activity.resetDownloadingFlag();
                        // Clearing the installation flag lets a retried download trigger
                        // installation again.
                        activity.setInstallationTriggered(false);

                        String reasonMsg = activity.describeDownloadFailure(reason);
                        Log.e("SplashActivity", "Download failed in receiver - Status: " + status + ", Reason: " + reason + " (" + reasonMsg + ")");
                        Log.d("SplashActivity", "Download flags reset on failure - isDownloading: false, isInstallationTriggered: false");
                        // The UI update is posted through runOnUiThread, and the lambda uses this
                        // receiver's stored views.
                        activity.runOnUiThread(() -> showDownloadFailure(progressBar, statusText, reasonMsg, retryButton));
                    }
                } else {
                    Log.e("SplashActivity", "Download query returned no results in receiver");
                }

            // Reached on both the success and failure branches, but not on the early returns
            // above.
            if (cursor != null) {
                cursor.close();
            }

            // Unregister receiver
            try {
                // Unregisters the receiver the activity currently holds, not necessarily this
                // object. The exception from unregistering a receiver that is not registered is
                // caught here.
                activity.unregisterReceiver(activity.getDownloadReceiver());
                Log.d("SplashActivity", "Download receiver unregistered successfully");
            } catch (Exception e) {
                Log.e("SplashActivity", "Error unregistering receiver", e);
                Log.e("SplashActivity", "Exception details - Message: " + e.getMessage());
            }

        } catch (Exception e) {
            // Keeps exceptions from escaping onReceive. An exception raised before the unregister
            // step leaves the receiver registered.
            Log.e("SplashActivity", "Exception in download receiver", e);
            Log.e("SplashActivity", "Exception details - Message: " + e.getMessage() + ", Class: " + e.getClass().getName());
            e.printStackTrace();
        }
    }

    /**
     * Static so that it relies only on the views passed in: it hides the progress bar, shows the
     * reason text and re-arms the retry control.
     */
    private static void showDownloadFailure(ProgressBar progressBar, TextView statusText, String reason, TextView retryButton) {
        progressBar.setVisibility(View.GONE);
        statusText.setText("Download failed: " + reason);
        retryButton.setEnabled(true);
        retryButton.setText("Retry");
    }
}
