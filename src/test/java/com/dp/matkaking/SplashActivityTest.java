/*
 * Runs the app's start through the splash screen against the server and checks where it hands on.
 * Each test launches the splash, ends its video, then reads the next started activity, the saved
 * config or update state, and any dialog shown. The server's release entry decides the update
 * path. update_type force brings up a dialog whose button downloads and installs the APK, while a
 * higher version alone is only recorded and start goes on.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final StandInServer server = StandInServer.get();

    @Before
    public void seed() throws Exception {
        server.reset();
    }

    @Test
    public void startFillsConfigAndHandsOnToLogin() throws Exception {
        Activity splash = AppDriver.launch();
        AppDriver.finishSplashVideo(splash);
        Intent next = AppDriver.nextActivity(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        AppConfig config = AppConfig.getInstance(splash);
        // These values come from the server's config reply; the last test shows the same getter
        // returning empty when that call fails.
        assertEquals("1", config.getStarlineEnabled());
        assertEquals("10000", config.getMaxBetAmount());
    }

    @Test
    public void signedInUserGoesToMpin() throws Exception {
        // A stored login state is enough to send start to MPIN entry instead of login.
        AuthManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveLoginState("token-1", "9876543210", "Ravi");
        Activity splash = AppDriver.launch();
        AppDriver.finishSplashVideo(splash);
        assertEquals(MPinActivity.class.getName(), AppDriver.nextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateIsDownloadedAndInstalled() throws Exception {
        // latest_version 2 with update_type force; the dialog's text is the release's update log.
        server.state().getJSONObject("release").put("latest_version", 2).put("update_type", "force");
        Activity splash = AppDriver.launch();
        AppDriver.finishSplashVideo(splash);
        AlertDialog dialog = AppDriver.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Faster results and bug fixes", ((TextView) dialog.findViewById(R.id.update_log_text)).getText().toString());

        dialog.findViewById(R.id.btn_update_now).performClick();
        DownloadManager manager = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        // The id the activity holds is the one the download manager recorded for the request. The
        // URL's file name carries the version, app-2.apk for version 2.
        long downloadId = ((SplashActivity) splash).getDownloadId();
        DownloadManager.Request request = downloads.getRequest(downloadId);
        assertEquals(server.root() + "/downloads/app-2.apk", shadowOf(request).getUri().toString());

        // Marks the recorded download as successful, then broadcasts completion under the same id.
        // The activity answers by starting a view intent with the APK MIME type to install it.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        splash.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        Intent install = AppDriver.nextActivity(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void manualUpdateIsSavedAndStartGoesOn() throws Exception {
        // Only the version is raised, with no update_type. Start goes on to login, the update is
        // recorded in app_update_prefs, and no dialog is shown.
        server.state().getJSONObject("release").put("latest_version", 2);
        Activity splash = AppDriver.launch();
        AppDriver.finishSplashVideo(splash);
        assertEquals(LoginActivity.class.getName(), AppDriver.nextActivity(splash).getComponent().getClassName());
        assertTrue(splash.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE).getBoolean("update_available", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedConfigCallStillHandsOn() throws Exception {
        server.failNext("get_config");
        Activity splash = AppDriver.launch();
        AppDriver.finishSplashVideo(splash);
        assertEquals(LoginActivity.class.getName(), AppDriver.nextActivity(splash).getComponent().getClassName());
        assertEquals("", AppConfig.getInstance(splash).getStarlineEnabled());
    }
}
