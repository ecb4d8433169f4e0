/*
 * Robolectric tests that drive each betting screen for the KALYAN main market through to the bet
 * slip, then check what the server recorded. seed resets the server, signs in, copies the server's
 * config into AppConfig, sets the local balance to 5000 and stretches KALYAN's hours so both
 * sessions take bets. It also notes how many bids the server already held, so bid and submitSlip
 * count only the test's own. A test opens a screen with open, which also sets current, enters
 * digits and points, and presses submit. submitSlip then checks the slip against the 5000 balance
 * and waits for the debit, the new bids and the screen closing. The two refusal tests check a
 * message dialog or a toast instead.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BettingTest {
    /**
     * Used both to sign in and to look up the user's wallet on the server in submitSlip and the
     * wallet test.
     */
    private static final String MOBILE = "9876543210";
    private final StandInServer server = StandInServer.get();
    /** How many bids the server held before the test's own. */
    private int seededBids;

    @Before
    public void seed() throws Exception {
        server.reset();
        AppDriver.signIn(server, MOBILE);
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // Screens read their settings from AppConfig, so it is filled from the server's own config
        // object before any screen opens.
        config.updateFromResponse(server.state().getJSONObject("config"));
        // submitSlip's expected figures (remaining balance and server debit) are all computed as
        // 5000 minus the total, so this balance and the server's wallet must both start at 5000.
        config.setWalletBalance(5000);
        // KALYAN takes bets for both sessions until the end of the day
        JSONArray markets = server.state().getJSONArray("markets");
        for (int i = 0; i < markets.length(); i++) {
            if ("KALYAN".equals(markets.getJSONObject(i).optString("market"))) {
                // Both times are set to the same late value that open passes in the intent extras,
                // so the screen and the server agree the market is still running.
                markets.getJSONObject(i).put("open_time", "11:59 PM").put("close_time", "11:59 PM");
            }
        }
        JSONArray bids = server.state().optJSONArray("bids");
        // A missing bids array counts as zero held bids.
        seededBids = bids != null ? bids.length() : 0;
    }

    /** Starts the screen with the extras PanelListActivity's card sends for a running main market. */
    private Activity current;

    /**
     * Stores the started screen in current, so open must run before submitSlip, which waits for
     * that screen to finish.
     */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("market_name", "KALYAN");
        intent.putExtra("game_type", "main");
        intent.putExtra("is_open", "1");
        intent.putExtra("is_close", "1");
        intent.putExtra("open_time", "11:59 PM");
        intent.putExtra("close_time", "11:59 PM");
        return current = AppDriver.start(intent);
    }

    /** Types the text a key at a time, as the keyboard does (the inputs filter longer insertions). */
    private static void type(Activity screen, int id, String text) {
        EditText input = screen.findViewById(id);
        for (char c : text.toCharArray()) input.append(String.valueOf(c));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Checks the bet slip's count, total and remaining balance, then submits it and waits for the debit. */
    private void submitSlip(int count, int total) {
        // The slip is the latest alert dialog, so this must be called right after the screen's own
        // submit button has shown it.
        AlertDialog slip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.valueOf(count), ((TextView) slip.findViewById(R.id.total_bids)).getText().toString());
        assertEquals("\u20B9" + total, ((TextView) slip.findViewById(R.id.total_amount)).getText().toString());
        // For singleAnkBet's 100 points the remaining balance reads "₹4900".
        assertEquals("\u20B9" + (5000 - total), ((TextView) slip.findViewById(R.id.wallet_after)).getText().toString());
        slip.findViewById(R.id.submit_button).performClick();
        // The debit is read from the server, not from the app, so this only passes once the server
        // has applied the bids.
        AppDriver.waitFor(() -> server.userByMobile(MOBILE).optDouble("wallet") == 5000 - total);
        // Waits until exactly count new bids follow the seeded ones.
        AppDriver.waitFor(() -> server.state().optJSONArray("bids") != null
                && server.state().optJSONArray("bids").length() == seededBids + count);
        // The screen closes once the wallet header has the new balance: its last answer is in
        AppDriver.waitFor(current::isFinishing);
    }

    /** The test's own bid at the index. */
    private JSONObject bid(int index) throws Exception {
        // Offsets by seededBids so index 0 is the first bid this test placed.
        return server.state().getJSONArray("bids").getJSONObject(seededBids + index);
    }

    @Test
    public void singleAnkBet() throws Exception {
        // Digit 5 with 100 points makes one bid of 100, recorded for the OPEN session.
        Activity screen = open(SingleAnkActivity.class);
        type(screen, R.id.digit_input, "5");
        type(screen, R.id.points_input, "100");
        click(screen, R.id.add_bid_button);
        click(screen, R.id.submit_button);
        submitSlip(1, 100);
        assertEquals("OPEN", bid(0).getString("session"));
    }

    @Test
    public void deletedBidsLeaveOnlyTheRestOnTheSlip() throws Exception {
        Activity screen = open(SingleAnkActivity.class);
        for (String digit : new String[]{"1", "2", "3"}) {
            type(screen, R.id.digit_input, digit);
            type(screen, R.id.points_input, "10");
            click(screen, R.id.add_bid_button);
        }
        RecyclerView list = screen.findViewById(R.id.bid_list_recycler);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out yet, so the
        // list must show all three before a delete is pressed.
        AppDriver.waitFor(() -> list.getChildCount() == 3);
        // Deletes digit 1. After the list drops to two rows, position 1 is digit 3, so only digit
        // 2 with 10 points reaches the slip.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_button).performClick();
        AppDriver.waitFor(() -> list.getChildCount() == 2);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_button).performClick();
        click(screen, R.id.submit_button);
        submitSlip(1, 10);
        assertEquals("2", bid(0).getString("number"));
    }

    @Test
    public void singleDigitBoxBet() throws Exception {
        Activity screen = open(SingleDigitBoxActivity.class);
        // Points go straight into the first two grid cells: 20 + 30 gives 2 bids totalling 50.
        RecyclerView grid = screen.findViewById(R.id.digit_grid_recycler);
        ((EditText) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.points_input)).setText("20");
        ((EditText) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.points_input)).setText("30");
        click(screen, R.id.submit_button);
        submitSlip(2, 50);
    }

    @Test
    public void singlePanaBulkBet() throws Exception {
        Activity screen = open(SinglePanaBulkActivity.class);
        type(screen, R.id.points_input, "10");
        // One digit key with 10 points yields 12 bids, so the slip totals 12 × 10 = 120.
        click(screen, R.id.digit_1);
        click(screen, R.id.submit_button);
        submitSlip(12, 120);
    }

    @Test
    public void jodiBulkBet() throws Exception {
        Activity screen = open(JodiBulkActivity.class);
        // The numbers are separated by a space and a comma, and all three are parsed: 3 jodis × 50
        // = 150.
        type(screen, R.id.bulk_jodi_input, "12 34,56");
        type(screen, R.id.points_input, "50");
        click(screen, R.id.add_bulk_button);
        click(screen, R.id.submit_button);
        submitSlip(3, 150);
        // The last of the three jodi bids is stored for the CLOSE session.
        assertEquals("CLOSE", bid(2).getString("session"));
    }

    @Test
    public void spDpTpBet() throws Exception {
        Activity screen = open(SpDpTpActivity.class);
        ((CheckBox) screen.findViewById(R.id.tp_checkbox)).setChecked(true);
        type(screen, R.id.digit_input, "3");
        type(screen, R.id.points_input, "10");
        click(screen, R.id.add_bid_button);
        click(screen, R.id.submit_button);
        submitSlip(1, 10);
        assertEquals("333", bid(0).getString("number"));
    }

    @Test
    public void triplePanaBet() throws Exception {
        Activity screen = open(TriplePanaActivity.class);
        type(screen, R.id.digit_input, "777");
        type(screen, R.id.points_input, "25");
        click(screen, R.id.add_bid_button);
        click(screen, R.id.submit_button);
        submitSlip(1, 25);
    }

    @Test
    public void crossingBet() throws Exception {
        Activity screen = open(CrossingActivity.class);
        // Digits 1, 2 and 3 crossed give 3 × 3 = 9 bids, shown in the footer before submit; at 10
        // each the slip totals 90.
        type(screen, R.id.digits_input, "123");
        type(screen, R.id.bid_amount_input, "10");
        click(screen, R.id.generate_btn);
        assertEquals("9", ((TextView) screen.findViewById(R.id.footer_count_text)).getText().toString());
        click(screen, R.id.submit_btn);
        submitSlip(9, 90);
    }

    @Test
    public void fullSangamFamilyBet() throws Exception {
        Activity screen = open(FullSangamFamilyActivity.class);
        // Open pana 111 with close pana 112 expands to 24 bids, so 10 points each gives 240; the
        // first stores both panas as "111 - 112".
        type(screen, R.id.open_family_pana_input, "111");
        type(screen, R.id.close_family_pana_input, "112");
        type(screen, R.id.points_input, "10");
        click(screen, R.id.add_bid_button);
        click(screen, R.id.submit_button);
        submitSlip(24, 240);
        assertEquals("111 - 112", bid(0).getString("number"));
    }

    @Test
    public void amountOutsideLimitsIsRefusedWithMessage() throws Exception {
        Activity screen = open(TriplePanaActivity.class);
        type(screen, R.id.digit_input, "777");
        // 5 is under the minimum of ₹10, so adding is refused with the app's MessageDialog and the
        // list stays empty.
        type(screen, R.id.points_input, "5");
        click(screen, R.id.add_bid_button);
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message instanceof MessageDialog);
        assertTrue(((TextView) message.findViewById(R.id.alert_message)).getText().toString().contains("Minimum bet amount is ₹10"));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.bid_list_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void betLargerThanWalletIsRefusedByServer() throws Exception {
        // Only the server's wallet drops to 100; AppConfig still holds 5000, so the slip opens and
        // the refusal comes from the server.
        server.userByMobile(MOBILE).put("wallet", 100);
        Activity screen = open(TriplePanaActivity.class);
        type(screen, R.id.digit_input, "777");
        type(screen, R.id.points_input, "500");
        click(screen, R.id.add_bid_button);
        click(screen, R.id.submit_button);
        // Submits the slip directly instead of through submitSlip, because no debit or new bid is
        // expected.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit_button).performClick();
        AppDriver.waitFor(() -> "Error: Insufficient wallet balance".equals(ShadowToast.getTextOfLatestToast()));
        // The wallet is unchanged, and the re-enabled submit button lets the user try again.
        assertEquals(100, server.userByMobile(MOBILE).optDouble("wallet"), 0);
        assertTrue(screen.findViewById(R.id.submit_button).isEnabled());
    }
}
