/*
 * Runs each betting screen end to end against the server. seed resets the server, signs in, loads
 * the config, sets a 5000 wallet and keeps the first market open all day. open starts a screen
 * with a running market's extras, and add or the grid entry puts in bids. submit confirms the
 * slip, waits for the debit and for the screen to close, then returns only the bids this test
 * created. generationRules and emptyBoxIsRefused stop before submitting, to check what a screen
 * lists or refuses.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The betting screens of PanelListActivity's cards beyond the first eight: list, sangam and box style. */
@RunWith(RobolectricTestRunner.class)
public class BettingScreensTest {
    private static final String MOBILE = "9876543210";
    /**
     * Number of bids already in the seeded state; submit skips these to find the new ones.
     */
    private int seededBids;
    private final StandInServer server = StandInServer.get();

    @Before
    public void seed() throws Exception {
        server.reset();
        JSONArray seeded = server.state().optJSONArray("bids");
        // A state without a bids array counts as zero seeded bids.
        seededBids = seeded == null ? 0 : seeded.length();
        AppDriver.signIn(server, MOBILE);
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // Loads the server's config into AppConfig so the screens read the same settings the
        // server holds.
        config.updateFromResponse(server.state().getJSONObject("config"));
        // Matches the 5000 from which submit expects the server's wallet to be debited.
        config.setWalletBalance(5000);
        // KALYAN takes bets for both sessions until the end of the day
        server.state().getJSONArray("markets").getJSONObject(0).put("open_time", "11:59 PM").put("close_time", "11:59 PM");
    }

    /** Starts the screen with the extras PanelListActivity's card sends for a running main market. */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Uses the same all-day times as seed, with both session flags set.
        intent.putExtra("market_name", "KALYAN").putExtra("game_type", "main").putExtra("is_open", "1")
                .putExtra("is_close", "1").putExtra("open_time", "11:59 PM").putExtra("close_time", "11:59 PM");
        return AppDriver.start(intent);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Enters the game's input (first field, optional second) and points, adds the bids and opens the slip. */
    private static Activity add(Activity screen, int first, String input, int second, String input2, String points) {
        // An id of 0 means the screen has no such field, so nothing is typed there.
        if (first != 0) type(screen, first, input);
        if (second != 0) type(screen, second, input2);
        type(screen, R.id.points_input, points);
        // Returns the screen after the add button so calls can chain into submit or listed.
        screen.findViewById(R.id.add_bid_button).performClick();
        return screen;
    }

    /** The numbers the screen listed. */
    private static List<String> listed(Activity screen) {
        List<String> numbers = new ArrayList<>();
        // Takes the first element of each BidListActivity bidList entry, so every screen passed
        // here must be a BidListActivity.
        for (String[] bid : ((BidListActivity) screen).bidList) numbers.add(bid[0]);
        return numbers;
    }

    /** Submits, checks the slip's count and total, confirms it and waits for the debit; returns the bids kept. */
    private JSONArray submit(Activity screen, int count, int total) throws Exception {
        screen.findViewById(R.id.submit_button).performClick();
        AlertDialog slip = ShadowAlertDialog.getLatestAlertDialog();
        // The slip shows the bid count as plain text and the total with a rupee sign, so 8 bids of
        // 10 points show 8 and ₹80.
        assertEquals(String.valueOf(count), ((TextView) slip.findViewById(R.id.total_bids)).getText().toString());
        assertEquals("\u20B9" + total, ((TextView) slip.findViewById(R.id.total_amount)).getText().toString());
        slip.findViewById(R.id.submit_button).performClick();
        // The server-side debit is awaited first; a total of 80 waits for the wallet to read 4920.
        AppDriver.waitFor(() -> server.userByMobile(MOBILE).optDouble("wallet") == 5000 - total);
        int seeded = seededBids;
        // The screen closes once the wallet header has the new balance: its last answer is in
        AppDriver.waitFor(screen::isFinishing);
        return AppDriver.waitFor(() -> {
            JSONArray bids = server.state().optJSONArray("bids");
            // Returning null keeps waitFor looping until exactly count new bids exist; any other
            // number of new bids times out.
            if (bids == null || bids.length() != seeded + count) return null;
            JSONArray mine = new JSONArray();
            // Copies only the bids after the seeded ones, in the order the server stored them.
            for (int i = seeded; i < bids.length(); i++) mine.put(bids.opt(i));
            return mine;
        });
    }

    private String firstBid(JSONArray bids, String key) throws Exception {
        return bids.getJSONObject(0).getString(key);
    }

    private void listBet(Class<? extends Activity> screen, String input, int count, String first) throws Exception {
        // Every list bet uses 10 points, so the slip total is count times 10; DigitBaseJodi's 19
        // bids total 190.
        JSONArray bids = submit(add(open(screen), R.id.digit_input, input, 0, null, "10"), count, count * 10);
        assertEquals(first, firstBid(bids, "number"));
    }

    private void sangamBet(Class<? extends Activity> screen, String open, String close, int count, String first)
            throws Exception {
        Activity activity = add(open(screen), R.id.open_family_pana_input, open, R.id.close_family_pana_input, close, "10");
        JSONArray bids = submit(activity, count, count * 10);
        assertEquals(first, firstBid(bids, "number"));
        // Every sangam bet is expected under the CLOSE session.
        assertEquals("CLOSE", firstBid(bids, "session"));
    }

    /** Gives the first grid cells their points and submits them. */
    private void boxBet(Class<? extends Activity> screen, String first, String... points) throws Exception {
        Activity activity = open(screen);
        RecyclerView grid = activity.findViewById(R.id.digit_grid_recycler);
        int total = 0;
        for (int i = 0; i < points.length; i++) {
            ((EditText) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.points_input)).setText(points[i]);
            // The expected slip total is the sum of the points, so 20 and 30 give 50 for two bids.
            total += Integer.parseInt(points[i]);
        }
        assertEquals(first, firstBid(submit(activity, points.length, total), "number"));
    }

    @Test
    public void jodiDigitBet() throws Exception {
        JSONArray bids = submit(add(open(JodiDigitActivity.class), R.id.digit_input, "45", 0, null, "10"), 1, 10);
        assertEquals("45", firstBid(bids, "number"));
        assertEquals("CLOSE", firstBid(bids, "session"));
    }

    @Test
    public void groupJodiBet() throws Exception {
        listBet(GroupJodiActivity.class, "12", 8, "12");
    }

    @Test
    public void digitBaseJodiBet() throws Exception {
        listBet(DigitBaseJodiActivity.class, "5", 19, "50");
    }

    @Test
    public void redBracketBet() throws Exception {
        // Red bracket takes no digit input: one points entry yields 10 bids, 100 in total,
        // starting with 00.
        JSONArray bids = submit(add(open(RedBracketActivity.class), 0, null, 0, null, "10"), 10, 100);
        assertEquals("00", firstBid(bids, "number"));
    }

    @Test
    public void singlePanaBet() throws Exception {
        listBet(SinglePanaActivity.class, "128", 1, "128");
    }

    @Test
    public void doublePanaBet() throws Exception {
        listBet(DoublePanaActivity.class, "118", 1, "118");
    }

    @Test
    public void doublePanaBulkBet() throws Exception {
        Activity screen = open(DoublePanaBulkActivity.class);
        type(screen, R.id.points_input, "10");
        // The points go in first; tapping digit 1 then adds nine bids, 90 points in all, the first
        // being 100.
        screen.findViewById(R.id.digit_1).performClick();
        assertEquals("100", firstBid(submit(screen, 9, 90), "number"));
    }

    @Test
    public void choicePanaBet() throws Exception {
        // Only the count and the total are checked here, not the generated numbers.
        Activity screen = open(ChoicePanaSpDpTpActivity.class);
        ((CheckBox) screen.findViewById(R.id.dp_checkbox)).setChecked(true);
        // SP and DP from 1 2 3 4: four single panas and twelve double ones
        submit(add(screen, R.id.digit_input, "1234", 0, null, "10"), 16, 160);
    }

    @Test
    public void spMotorBet() throws Exception {
        listBet(SpMotorActivity.class, "1234", 4, "123");
    }

    @Test
    public void dpMotorBet() throws Exception {
        listBet(DpMotorActivity.class, "1234", 12, "244");
    }

    @Test
    public void panelGroupBet() throws Exception {
        listBet(PanelGroupActivity.class, "123", 8, "123");
    }

    @Test
    public void twoDigitPanelBet() throws Exception {
        listBet(TwoDigitPanelActivity.class, "12", 10, "127");
    }

    @Test
    public void oddEvenBet() throws Exception {
        Activity screen = open(OddEvenActivity.class);
        ((RadioButton) screen.findViewById(R.id.even_radio)).setChecked(true);
        // With even chosen, one points entry yields five bids starting at 0, 50 points in all.
        assertEquals("0", firstBid(submit(add(screen, 0, null, 0, null, "10"), 5, 50), "number"));
    }

    @Test
    public void fullSangamBet() throws Exception {
        sangamBet(FullSangamActivity.class, "123", "456", 1, "123 - 456");
    }

    @Test
    public void halfSangamOpenBet() throws Exception {
        sangamBet(HalfSangamOpenActivity.class, "5", "123", 1, "5 - 123");
    }

    @Test
    public void halfSangamCloseBet() throws Exception {
        sangamBet(HalfSangamCloseActivity.class, "123", "5", 1, "123 - 5");
    }

    @Test
    public void halfSangamFamilyABet() throws Exception {
        sangamBet(HalfSangamFamilyAActivity.class, "5", "123", 8, "5 - 123");
    }

    @Test
    public void halfSangamFamilyBBet() throws Exception {
        sangamBet(HalfSangamFamilyBActivity.class, "123", "5", 8, "123 - 5");
    }

    @Test
    public void singleAnkBulkBet() throws Exception {
        boxBet(SingleDigitBulkActivity.class, "1", "20", "30");
    }

    @Test
    public void jodiDigitBoxBet() throws Exception {
        boxBet(JodiDigitBoxActivity.class, "00", "10", "20");
    }

    @Test
    public void singlePanaBoxBet() throws Exception {
        boxBet(SinglePanaBoxActivity.class, "127", "10");
    }

    @Test
    public void doublePanaBoxBet() throws Exception {
        boxBet(DoublePanaBoxActivity.class, "118", "10");
    }

    @Test
    public void triplePanaBoxBet() throws Exception {
        boxBet(TriplePanaBoxActivity.class, "000", "10");
    }

    @Test
    public void allInOneBet() throws Exception {
        boxBet(AllInOneActivity.class, "1", "10", "10");
    }

    /** Which numbers a digit, a jodi or a pana family yields, and the entries a game refuses. */
    @Test
    public void generationRules() throws Exception {
        // Each digit of 12 is paired with its counterpart five apart (1 with 6, 2 with 7), and
        // every jodi appears in both orders.
        assertEquals(Arrays.asList("12", "21", "17", "71", "62", "26", "67", "76"),
                listed(add(open(GroupJodiActivity.class), R.id.digit_input, "12", 0, null, "10")));
        // For 00 the counterpart of 0 is 5, and reversed pairs repeat, which leaves four jodis.
        assertEquals(Arrays.asList("00", "05", "50", "55"),
                listed(add(open(GroupJodiActivity.class), R.id.digit_input, "00", 0, null, "10")));
        // Digit 0 yields 19 jodis, the same count digitBaseJodiBet expects for 5.
        assertEquals(19, listed(add(open(DigitBaseJodiActivity.class), R.id.digit_input, "0", 0, null, "10")).size());
        assertEquals(Arrays.asList("123", "236", "137", "367", "128", "268", "178", "678"),
                listed(add(open(PanelGroupActivity.class), R.id.digit_input, "123", 0, null, "10")));
        // a double pana's family has fewer members: 112 117 126 167 266 667
        assertEquals(6, listed(add(open(PanelGroupActivity.class), R.id.digit_input, "112", 0, null, "10")).size());
        assertEquals(Arrays.asList("118", "119", "111", "110", "112", "113", "114", "115", "116", "117"),
                listed(add(open(TwoDigitPanelActivity.class), R.id.digit_input, "11", 0, null, "10")));
        assertEquals(Arrays.asList("1", "3", "5", "7", "9"), listed(add(open(OddEvenActivity.class), 0, null, 0, null, "10")));
        // a pana of another family, or a sangam with a wrong pana, adds nothing
        assertEquals(0, listed(add(open(SinglePanaActivity.class), R.id.digit_input, "118", 0, null, "10")).size());
        // The refusal is also announced by a toast naming the game.
        assertEquals("Invalid number for Single Pana", ShadowToast.getTextOfLatestToast());
        // 128 is refused by the double pana screen, so nothing is listed.
        assertEquals(0, listed(add(open(DoublePanaActivity.class), R.id.digit_input, "128", 0, null, "10")).size());
        // A close pana of 121 is refused, so no full sangam bid is listed.
        assertEquals(0, listed(add(open(FullSangamActivity.class), R.id.open_family_pana_input, "123",
                R.id.close_family_pana_input, "121", "10")).size());
    }

    /** As on SingleDigitBoxActivity, a box screen with no points given refuses to open the slip. */
    @Test
    public void emptyBoxIsRefused() throws Exception {
        // No grid cell is given points before submit is tapped.
        Activity screen = open(JodiDigitBoxActivity.class);
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Please add at least one bid", ShadowToast.getTextOfLatestToast());
        // No slip dialog was created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
