/*
 * Robolectric tests for the home screen after sign-in. seed places three markets, today's results
 * for two of them, and a notice. home starts the screen and waits until all three market rows
 * exist; marketRow and text read those rows. The tests check wallet, result and status text, and
 * that taps open the right next screen or dialog. They also cover the notification bell, WhatsApp
 * links, drawer entries, logout persisting across a fresh launch, and switching to Hindi.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final StandInServer server = StandInServer.get();

    @Before
    public void seed() throws Exception {
        server.reset();
        // KALYAN open since midnight and closing at 23:59, MILAN DAY closed all day, SRIDEVI on holiday
        String today = java.time.LocalDate.now().toString();
        server.state().put("markets", new JSONArray()
                .put(new JSONObject().put("market", "KALYAN").put("open_time", "12:00 AM").put("close_time", "11:59 PM"))
                .put(new JSONObject().put("market", "MILAN DAY").put("open_time", "12:00 AM").put("close_time", "12:00 AM"))
                .put(new JSONObject().put("market", "SRIDEVI").put("open_time", "11:59 PM").put("close_time", "11:59 PM").put("active", "no")))
                .put("results", new JSONArray()
                .put(new JSONObject().put("market", "KALYAN").put("date", today).put("open_pana", "128").put("jodi", "10").put("close_pana", "370"))
                .put(new JSONObject().put("market", "MILAN DAY").put("date", today).put("open_pana", "245").put("jodi", "12").put("close_pana", "679")));
        server.state().put("notice", "Markets stay closed on public holidays.");
        AppDriver.signIn(server, "9876543210");
    }

    /** Home as MPinActivity's success opens it, once its markets have arrived. */
    private Activity home() throws Exception {
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        RecyclerView markets = home.findViewById(R.id.markets_recycler_view);
        // The wait is for three rows, one per seeded market; later lookups rely on all of them
        // being laid out.
        AppDriver.waitFor(() -> markets.getChildCount() == 3);
        return home;
    }

    private View marketRow(Activity home, String name) {
        RecyclerView markets = home.findViewById(R.id.markets_recycler_view);
        // Searches only attached child rows and fails the test with the market's name if none
        // matches.
        for (int i = 0; i < markets.getChildCount(); i++) {
            View row = markets.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.market_name)).getText())) return row;
        }
        throw new AssertionError("no market " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWalletMarketsResultsAndState() throws Exception {
        Activity home = home();
        assertEquals("₹5000", ((TextView) home.findViewById(R.id.wallet_amount_text)).getText().toString());
        View kalyan = marketRow(home, "KALYAN");
        // KALYAN is still running for close, so from its result 128 / 10 / 370 only the open pana
        // and the jodi's first digit show: "128-1*-***".
        assertEquals("128-1*-***", text(kalyan, R.id.market_result));
        assertEquals("Running for close", text(kalyan, R.id.market_status));
        View milan = marketRow(home, "MILAN DAY");
        assertEquals("245-12-679", text(milan, R.id.market_result));
        assertEquals("Closed for today", text(milan, R.id.market_status));
        // A market with active "no" reads "Holiday today", whatever its times.
        assertEquals("Holiday today", text(marketRow(home, "SRIDEVI"), R.id.market_status));
        String screen = AppDriver.screenText(home.findViewById(R.id.market_results_recycler));
        // In the results list each market's name is followed on the next line by its full result.
        assertTrue(screen, screen.contains("MILAN DAY\n245-12-679"));
        assertTrue(AppDriver.screenText(home.getWindow().getDecorView()).contains("Markets stay closed on public holidays."));
    }

    @Test
    public void openMarketGamesOrClosedDialog() throws Exception {
        Activity home = home();
        marketRow(home, "KALYAN").findViewById(R.id.game_chart_block).performClick();
        // AppDriver.nextActivity returns the intent the tap started, so its target and extras can
        // be checked before it is started by hand.
        Intent games = AppDriver.nextActivity(home);
        assertEquals(PanelListActivity.class.getName(), games.getComponent().getClassName());
        assertEquals("main", games.getStringExtra("game_type"));
        Activity panels = AppDriver.start(games);
        assertEquals("KALYAN", ((TextView) panels.findViewById(R.id.header_market_name)).getText().toString());
        RecyclerView grid = panels.findViewById(R.id.panel_list_recycler);
        // The started panel screen lists 32 game panels and repeats the ₹5000 wallet in its
        // header.
        assertEquals(32, grid.getAdapter().getItemCount());
        assertEquals("₹5000", ((TextView) panels.findViewById(R.id.header_wallet)).getText().toString());

        // A closed market's tap shows MarketClosedDialog, titled with the market name, instead of
        // starting a screen.
        marketRow(home, "MILAN DAY").findViewById(R.id.game_chart_block).performClick();
        Dialog closed = ShadowDialog.getLatestDialog();
        assertTrue(closed instanceof MarketClosedDialog && closed.isShowing());
        assertEquals("MILAN DAY", ((TextView) closed.findViewById(R.id.dialog_market_name)).getText().toString());
    }

    @Test
    public void marketCardOpensItsChart() throws Exception {
        Activity home = home();
        marketRow(home, "MILAN DAY").performClick();
        Intent chart = AppDriver.nextActivity(home);
        assertEquals(ChartWebViewActivity.class.getName(), chart.getComponent().getClassName());
        // The row itself opens the chart; the space in the market name is encoded as %20 in the
        // URL.
        assertEquals(server.root() + "/results/panel/MILAN%20DAY", chart.getStringExtra("url"));
    }

    @Test
    public void bellShowsNotificationsAndClearsCount() throws Exception {
        Activity home = home();
        TextView count = home.findViewById(R.id.bell_unread_count);
        AppDriver.waitFor(() -> count.getVisibility() == View.VISIBLE);
        // Two unread notifications are counted on the bell.
        assertEquals("2", count.getText().toString());
        home.findViewById(R.id.bell_notifications_button).performClick();
        Activity inbox = AppDriver.start(AppDriver.nextActivity(home));
        // Opening the inbox hides the home screen's count.
        AppDriver.waitFor(() -> count.getVisibility() == View.GONE);
        String screen = AppDriver.waitFor(() -> {
            String s = AppDriver.screenText(inbox.findViewById(R.id.bell_list));
            return s.isEmpty() ? null : s;
        });
        assertTrue(screen, screen.contains("KALYAN result") && screen.contains("Deposit today and get 5% extra"));

        // A fresh home screen keeps the count hidden, so the cleared state is kept, not just the
        // view.
        Activity again = home();
        AppDriver.waitFor(() -> again.findViewById(R.id.markets_recycler_view) != null);
        AppDriver.waitFor(() -> {
            View v = again.findViewById(R.id.bell_unread_count);
            // Returns true or null, since waitFor polls until a non-null value.
            return v.getVisibility() == View.GONE ? true : null;
        });
    }

    @Test
    public void whatsAppButtonsOpenAChatWithTheContactNumber() throws Exception {
        Activity home = home();
        // Both buttons open a wa.me chat link built from the server's contact WhatsApp number.
        for (int button : new int[]{R.id.whatsapp_button, R.id.btn_admin_whatsapp}) {
            home.findViewById(button).performClick();
            Intent chat = AppDriver.nextActivity(home);
            assertEquals(Intent.ACTION_VIEW, chat.getAction());
            assertEquals("https://wa.me/" + server.state().getJSONObject("contact").getString("whatsapp"), chat.getDataString());
        }
    }

    @Test
    public void drawerOpensTheStarlineHistories() throws Exception {
        Activity home = home();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction triggers the drawer item as a tap would, and each item starts
        // its own history screen.
        drawer.getMenu().performIdentifierAction(R.id.drawer_starline_bid_history, 0);
        assertEquals(StarlineBidHistoryActivity.class.getName(), AppDriver.nextActivity(home).getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.drawer_starline_win_history, 0);
        assertEquals(StarlineWinHistoryActivity.class.getName(), AppDriver.nextActivity(home).getComponent().getClassName());
    }

    @Test
    public void logoutGoesToLoginAndStaysSignedOut() throws Exception {
        Activity home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_logout, 0);
        // Logout starts LoginActivity, finishes home and clears the stored session token.
        assertEquals(LoginActivity.class.getName(), AppDriver.nextActivity(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("", AuthManager.getInstance(home).getSessionToken());

        // A new launch past the splash video still lands on login, so the sign-out survives a
        // restart.
        Activity splash = AppDriver.launch();
        AppDriver.finishSplashVideo(splash);
        assertEquals(LoginActivity.class.getName(), AppDriver.nextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void switchesLanguage() throws Exception {
        Activity home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_language, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second language entry stores "hi" in the settings preferences; a newly started home
        // then shows Hindi text.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("hi", home.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("language", ""));
        String screen = AppDriver.screenText(home().getWindow().getDecorView());
        assertTrue(screen, screen.contains("जमा करें"));
    }
}
