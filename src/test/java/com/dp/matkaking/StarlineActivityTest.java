/*
 * Opens the starline, jackpot, bid history and win history screens against the server's seeded
 * markets and bids, either directly or from Home for the guided tour. Setup resets the server and
 * loads its config the way the splash does; most tests then sign in as the user with mobile
 * 9876543210. The row helper polls a list until a child shows given text, and the filter helpers
 * tick checkboxes in the filter dialog by label. Outcomes are read from the next started intent,
 * the latest dialog or the totals on screen.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/** The starline and jackpot markets, the starline tour and the bid and win histories, as Home opens them. */
@RunWith(RobolectricTestRunner.class)
public class StarlineActivityTest {
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.get();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        AppConfig.getInstance(context).updateFromResponse(server.state().getJSONObject("config"));
    }

    private Activity open(Class<? extends Activity> screen) throws Exception {
        return AppDriver.start(new Intent(context, screen));
    }

    /** The list row showing the text, once the server's answer has filled the list. */
    private static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // Scans only the children the RecyclerView has laid out, returning null until one shows
        // the text, so the wait ends on the first match.
        return AppDriver.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.screenText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
            return null;
        });
    }

    private static String dialogText(Dialog dialog) {
        return AppDriver.screenText(dialog.getWindow().getDecorView());
    }

    @Test
    public void browsesStarlineMarketsAndOpensOnesGames() throws Exception {
        AppDriver.signIn(server, "9876543210");
        Activity starline = open(MainStarlineActivity.class);
        // An open market starts PanelListActivity with the game type, the name, and a display name
        // with the market time in brackets.
        row(starline, R.id.recyclerview, "DAY STAR").performClick();
        Intent games = AppDriver.nextActivity(starline);
        assertEquals(PanelListActivity.class.getName(), games.getComponent().getClassName());
        assertEquals("starline", games.getStringExtra("game_type"));
        assertEquals("DAY STAR", games.getStringExtra("market_name"));
        assertEquals("DAY STAR [01:00 PM]", games.getStringExtra("market_display"));
        // Besides navigation, the screen header shows the rates, here 10 for single.
        assertEquals("10", ((TextView) starline.findViewById(R.id.single)).getText().toString());

        // MORNING STAR's result is declared: it is closed and shows the close dialog with that result instead.
        row(starline, R.id.recyclerview, "MORNING STAR").performClick();
        Dialog closed = AppDriver.waitFor(ShadowDialog::getLatestDialog);
        assertTrue(dialogText(closed).contains("MORNING STAR"));
        assertEquals("128-1", ((TextView) closed.findViewById(R.id.close_result)).getText().toString());
        // A closed market opens no screen.
        assertEquals(null, shadowOf(starline).getNextStartedActivity());
    }

    @Test
    public void browsesJackpotMarketsAndOpensOnesGames() throws Exception {
        AppDriver.signIn(server, "9876543210");
        Activity jackpot = open(MainJackpotActivity.class);
        row(jackpot, R.id.recyclerview, "DELHI JACKPOT 2").performClick();
        Intent games = AppDriver.nextActivity(jackpot);
        assertEquals(PanelListActivity.class.getName(), games.getComponent().getClassName());
        assertEquals("jackpot", games.getStringExtra("game_type"));
        assertEquals("DELHI JACKPOT 2 [03:00 PM]", games.getStringExtra("market_display"));
        // The jackpot header shows the jodi rate, 95.
        assertEquals("95", ((TextView) jackpot.findViewById(R.id.jodi)).getText().toString());

        // Clears recorded dialogs so getLatestDialog can only return the one this click opens.
        ShadowDialog.reset();
        row(jackpot, R.id.recyclerview, "DELHI JACKPOT 1").performClick();
        Dialog closed = AppDriver.waitFor(ShadowDialog::getLatestDialog);
        assertEquals("47", ((TextView) closed.findViewById(R.id.close_result)).getText().toString());
    }

    @Test
    public void followsTheStarlineTour() throws Exception {
        AppDriver.signIn(server, "9876543210");
        // the tour opens the first market, so its result is not declared yet
        server.state().getJSONObject("starline").getJSONArray("markets").getJSONObject(0).put("result", "");
        Activity home = open(HomeActivity.class);
        home.findViewById(R.id.btn_main_starline).performClick();
        // The step card is found from the window's decor view and waited for, as it appears after
        // the click.
        View first = AppDriver.waitFor(() -> home.getWindow().getDecorView().findViewById(R.id.spotlight_got_it));
        assertTrue(AppDriver.screenText(home.getWindow().getDecorView()).contains("Step 1 of 3"));
        first.performClick();
        // Advancing the main looper's clock by 400 ms lets work posted with a delay run, after
        // which the next screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Activity starline = AppDriver.start(AppDriver.nextActivity(home));
        View gotIt = AppDriver.waitFor(() -> starline.getWindow().getDecorView().findViewById(R.id.spotlight_got_it));
        assertTrue(AppDriver.screenText(starline.getWindow().getDecorView()).contains("Step 2 of 3"));
        gotIt.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent games = AppDriver.nextActivity(starline);
        assertEquals("starline", games.getStringExtra("game_type"));
        // After two steps the stored guide step is 2; the third step shows on the games list.
        assertEquals(2, SpotlightGuide.getGuideStep(context));

        Activity panel = AppDriver.start(games);
        View last = AppDriver.waitFor(() -> panel.getWindow().getDecorView().findViewById(R.id.spotlight_got_it));
        assertTrue(AppDriver.screenText(panel.getWindow().getDecorView()).contains("Step 3 of 3"));
        last.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Closing step 3 and letting 400 ms pass marks the tour completed.
        assertTrue(SpotlightGuide.isSpotlightCompleted(context));
    }

    @Test
    public void seesMyMainMarketBids() throws Exception {
        AppDriver.signIn(server, "9876543210");
        Activity bids = open(MyBidsActivity.class);
        // The seeded main-market bid with number 4 is the user's only one, as the total of 1
        // shows; expanding it reveals its market.
        View kalyan = row(bids, R.id.bid_recycler, "Number: 4");
        assertEquals("1", ((TextView) bids.findViewById(R.id.total_bids_text)).getText().toString());
        kalyan.findViewById(R.id.expand_arrow).performClick();
        assertTrue(AppDriver.screenText(kalyan).contains("KALYAN"));
    }

    private static void filter(Activity screen, String... ticks) {
        screen.findViewById(R.id.filter_button).performClick();
        AlertDialog dialog = (AlertDialog) AppDriver.waitFor(ShadowDialog::getLatestDialog);
        // Every label is ticked before the positive button applies them together.
        for (String tick : ticks) tick((ViewGroup) dialog.getWindow().getDecorView(), tick);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void tick(ViewGroup group, String text) {
        // Walks the dialog's views depth first and checks every CheckBox whose label matches
        // exactly; others are left as they are.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CheckBox && ((CheckBox) child).getText().toString().equals(text)) ((CheckBox) child).setChecked(true);
            else if (child instanceof ViewGroup) tick((ViewGroup) child, text);
        }
    }

    private static String total(Activity screen) {
        return ((TextView) screen.findViewById(R.id.total_bids_text)).getText().toString();
    }

    @Test
    public void seesMyStarlineBidsFilteredAndPaged() throws Exception {
        // Adds 25 pending NIGHT STAR bids for user 1, with ids 100 to 124 and numbers cycling 0 to
        // 9. The total of 28 means the seed already held 3 starline bids for this user, and the
        // second page showing 8 means 20 per page.
        for (int i = 0; i < 25; i++) {
            server.state().getJSONArray("bids").put(new JSONObject().put("bid_id", 100 + i).put("user_id", 1)
                    .put("game_type", "starline").put("market", "NIGHT STAR").put("game", "single_left")
                    .put("number", String.valueOf(i % 10)).put("amount", 10).put("status", 0).put("bid_status", "Pending"));
        }
        AppDriver.signIn(server, "9876543210");
        Activity bids = open(StarlineBidHistoryActivity.class);
        AppDriver.waitFor(() -> "28".equals(total(bids)));
        bids.findViewById(R.id.btn_next).performClick();
        AppDriver.waitFor(() -> ((RecyclerView) bids.findViewById(R.id.bid_recycler)).getAdapter().getItemCount() == 8);

        // Won keeps one bid, with number 1. Cancelling the dialog later brings the total back to
        // 28.
        filter(bids, "Won");
        AppDriver.waitFor(() -> "1".equals(total(bids)));
        assertTrue(AppDriver.screenText(row(bids, R.id.bid_recycler, "You Won")).contains("Number: 1"));

        ShadowDialog.reset();
        bids.findViewById(R.id.filter_button).performClick();
        ((AlertDialog) AppDriver.waitFor(ShadowDialog::getLatestDialog)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.waitFor(() -> "28".equals(total(bids)));
        ShadowDialog.reset();
        // Two ticks combine: of the pending bids only one is in DAY STAR, so the 25 NIGHT STAR
        // bids drop out.
        filter(bids, "Pending", "DAY STAR");
        AppDriver.waitFor(() -> "1".equals(total(bids)));
    }

    @Test
    public void seesMyStarlineWinsOnceAResultIsDeclared() throws Exception {
        AppDriver.signIn(server, "9876543210");
        // Declaring 300-3 for the second starline market yields two wins worth ₹600 in all.
        server.state().getJSONObject("starline").getJSONArray("markets").getJSONObject(1).put("result", "300-3");
        Activity wins = open(StarlineWinHistoryActivity.class);
        AppDriver.waitFor(() -> "2".equals(total(wins)));
        assertEquals("₹600", ((TextView) wins.findViewById(R.id.total_winnings_text)).getText().toString());
        // The wallet is checked as 5000 plus the two wins, 100 and 500, which together make the
        // ₹600 shown.
        assertEquals(5000 + 100 + 500, server.userById(1).optDouble("wallet"), 0.001);
    }

    @Test
    public void saysWhenTheSessionHasExpired() throws Exception {
        // commit writes the stale token synchronously, before either screen reads it.
        context.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().putString("session_token", "stale").commit();
        for (Class<? extends Activity> screen : new Class[]{MainStarlineActivity.class, MainJackpotActivity.class}) {
            Activity activity = open(screen);
            ViewGroup empty = activity.findViewById(R.id.empty_view);
            // Each screen shows the expiry message in its empty view and keeps the list hidden.
            AppDriver.waitFor(() -> AppDriver.screenText(empty).contains("Session expired. Please restart app."));
            assertFalse(activity.findViewById(R.id.recyclerview).getVisibility() == View.VISIBLE);
        }
    }
}
