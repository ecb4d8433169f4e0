/*
 * Checks AppUpdateChecker.fetchConfig against the server's ludo system settings. The seeded state
 * reports up to date, raised version settings report a forced update, and a missing system block
 * reports the error text. Each test starts from server.reset(), so state edits do not carry over
 * between tests.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;

import app.ui.AppUpdateChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckerTest {
    private final StandInServer server = StandInServer.get();

    @Before
    public void seed() throws Exception {
        server.reset();
    }

    /** What fetchConfig reported, once it has. */
    private static String fetch() {
        // A one-element array lets the anonymous callback write the outcome that waitFor polls;
        // null means no answer has come yet.
        String[] answer = new String[1];
        AppUpdateChecker.fetchConfig(RuntimeEnvironment.getApplication(), new AppUpdateChecker.UpdateCallback() {
            @Override public void onUpdateAvailable(int latestVersion, String message, boolean isForceUpdate) {
                answer[0] = "update " + latestVersion + " " + message + " forced=" + isForceUpdate;
            }
            @Override public void onUpToDate() { answer[0] = "up to date"; }
            @Override public void onError(String error) { answer[0] = "error " + error; }
        });
        return AppDriver.waitFor(() -> answer[0]);
    }

    @Test
    public void reportsAnUpdateOnlyWhenTheMinimumVersionIsAboveTheApps() throws Exception {
        assertEquals("up to date", fetch());

        // forced=true is expected because min_app_version 2 is set above the app's own version,
        // while 3 is the latest version reported in the message.
        server.state().getJSONObject("ludo").getJSONObject("system")
                .put("min_app_version", 2).put("latest_app_version", 3).put("update_message", "Version 3 is out");
        assertEquals("update 3 Version 3 is out forced=true", fetch());
    }

    @Test
    public void reportsAnErrorWhenTheCallFails() throws Exception {
        // Without the system block the call fails, and the callback gets the fixed error message.
        server.state().getJSONObject("ludo").remove("system");
        assertEquals("error Failed to check for updates", fetch());
    }
}
