/*
 * Robolectric tests for the daily winners screen. seed places five bids on the server: two winners
 * and one loser in the game_provider vertical, one starline winner dated today, and one starline
 * winner on another date. The first test checks the board's order, masked mobile, market, number
 * and amounts, then the Starline tab. The second turns the winning feed off and expects the screen
 * to close.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DailyWinnersActivityTest {
    private final StandInServer server = StandInServer.get();

    /**
     * Builds one bid row; status is "won" whenever win is above zero, else "lost".
     */
    private static JSONObject bid(int user, String vertical, String market, String number, double amount, double win, String date) throws Exception {
        return new JSONObject().put("user_id", user).put("vertical", vertical).put("market", market).put("number", number)
                .put("amount", amount).put("status", win > 0 ? "won" : "lost").put("win_amount", win).put("date", date);
    }

    @Before
    public void seed() throws Exception {
        server.reset();
        // Today's date is formatted as yyyy-MM-dd in the Asia/Kolkata zone for the bids meant to
        // count as today's.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        String today = format.format(new Date());
        server.state().put("bids", new JSONArray()
                .put(bid(2, "game_provider", "KALYAN", "5", 100, 950, today))
                .put(bid(1, "game_provider", "MILAN DAY", "27", 20, 1800, today))
                .put(bid(1, "game_provider", "KALYAN", "3", 50, 0, today))
                .put(bid(2, "starline", "STARLINE 10 AM", "4", 10, 95, today))
                .put(bid(1, "starline", "STARLINE 11 AM", "8", 10, 95, "2024-06-04")));
        // Signs in after seeding, so the screen's first requests see these bids.
        AppDriver.signIn(server, "9876543210");
    }

    @Test
    public void showsTheDailyWinnersByVertical() throws Exception {
        Activity activity = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DailyWinnersActivity.class));
        TabLayout tabs = activity.findViewById(R.id.daily_winners_tabs);
        // The tabs arrive from the server, so the test waits for both before reading the Starline
        // label.
        AppDriver.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Starline", tabs.getTabAt(1).getText().toString());

        // waitFor keeps polling while the lambda returns null and hands back the board text once
        // the second winner's name is present.
        String board = AppDriver.waitFor(() -> {
            String text = AppDriver.screenText(activity.findViewById(R.id.daily_winners_recycler));
            return text.contains("Sita Devi") ? text : null;
        });
        assertTrue(board.indexOf("Ravi Kumar") < board.indexOf("Sita Devi"));
        // The mobile number appears masked, with only its first two and last two digits shown.
        assertTrue(board.contains("98******10"));
        assertTrue(board.contains("MILAN DAY · 27"));
        // ₹20 is the stake and ₹1800 the win of the MILAN DAY bid.
        assertTrue(board.contains("₹20"));
        assertTrue(board.contains("₹1800"));

        tabs.getTabAt(1).select();
        String starline = AppDriver.waitFor(() -> {
            String text = AppDriver.screenText(activity.findViewById(R.id.daily_winners_recycler));
            return text.contains("STARLINE 10 AM") ? text : null;
        });
        // The Starline tab lists only starline winners, so the game_provider winner is absent.
        assertFalse(starline.contains("Ravi Kumar"));
    }

    @Test
    public void aFeedThatIsOffClosesTheScreen() throws Exception {
        // With the feed's enabled flag false, the screen finishes instead of showing a board.
        server.state().getJSONObject("winning_feed").put("enabled", false);
        Activity activity = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DailyWinnersActivity.class));
        AppDriver.waitFor(activity::isFinishing);
    }
}
