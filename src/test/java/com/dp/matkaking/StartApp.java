package com.dp.matkaking;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The app's start under Robolectric (README): the stand-in server runs, the launcher activity
 * starts, and each screen it hands on to is started in turn; the last one's screen is printed.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server at " + StandInServer.get().root());
        Activity screen = AppDriver.launch();
        System.out.println("Started " + screen.getClass().getSimpleName());
        // The splash hands on only after its intro video ends.
        AppDriver.finishSplashVideo(screen);
        Intent next = AppDriver.nextActivity(screen);
        // Only one hand-on is followed. The started screen's own next screen is not opened.
        screen = AppDriver.start(next);
        System.out.println("Now showing " + screen.getClass().getSimpleName() + ":");
        System.out.println(AppDriver.screenText(screen.getWindow().getDecorView()));
    }
}
