/*
 * Drives three read-only info screens against a freshly reset server and checks the text each one
 * settles on. Every test but the last signs in the same mobile first. The last opens the screens
 * with no session and expects each text view to carry the server's refusal instead. The open
 * helper starts a screen by class, and shown waits for one text view to begin with a prefix, so
 * assertions run on the loaded text rather than on whatever the view held before the answer came.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The game rates, how to play and game rules screens of Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private final StandInServer server = StandInServer.get();

    @Before
    public void seed() throws Exception {
        // The server is reset before each test so a session or data from an earlier test cannot
        // leak into this one.
        server.reset();
    }

    private static Activity open(Class<? extends Activity> screen) throws Exception {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static String shown(Activity screen, int id, String start) {
        TextView view = screen.findViewById(id);
        // The supplier gives null until the text starts with the prefix, so the string returned is
        // the whole text at the first moment it matched.
        return AppDriver.waitFor(() -> view.getText().toString().startsWith(start) ? view.getText().toString() : null);
    }

    @Test
    public void gameRatesListEachGame() throws Exception {
        AppDriver.signIn(server, "9876543210");
        String rates = shown(open(RateDataActivity.class), R.id.rates_text, "Single Digit");
        assertTrue(rates, rates.contains("Single Digit: 10 ka 95\nJodi Digit: 10 ka 950") && rates.endsWith("Triple Pana: 10 ka 7000"));
    }

    @Test
    public void howToPlayShowsTextAndOpensItsVideo() throws Exception {
        AppDriver.signIn(server, "9876543210");
        Activity screen = open(HowToPlayActivity.class);
        shown(screen, R.id.how_to_play_text, "Pick a market");
        shown(screen, R.id.video_link, "Watch the video").length();
        // The tap comes only after the link text has loaded, and the intent it fires is then read
        // back instead of being started.
        screen.findViewById(R.id.video_link).performClick();
        Intent video = AppDriver.nextActivity(screen);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://video.example/how-to-play", video.getDataString());
    }

    @Test
    public void gameRulesShowTheText() throws Exception {
        AppDriver.signIn(server, "9876543210");
        assertEquals("Bids close 10 minutes before the market time. Results are final once declared.",
                shown(open(GameRulesActivity.class), R.id.rules_text, "Bids"));
    }

    @Test
    public void withoutSessionEachScreenShowsTheRefusal() throws Exception {
        // With no sign-in every view fails the same way, including the video link, which shows the
        // error rather than its label.
        shown(open(RateDataActivity.class), R.id.rates_text, "Failed: Session expired");
        shown(open(GameRulesActivity.class), R.id.rules_text, "Failed: Session expired");
        Activity howTo = open(HowToPlayActivity.class);
        shown(howTo, R.id.how_to_play_text, "Failed: Session expired");
        shown(howTo, R.id.video_link, "Failed: Session expired");
    }
}
