/*
 * Tests the raw data screen, which lists one text row per server call and, on a tap, replaces the
 * row's text with that call's JSON answer or its error. open signs in, starts the screen and types
 * the market name that market-specific calls use. load finds a row by its label, taps it and waits
 * until the row no longer says loading, returning the final text. The first test loads every row
 * and then checks chosen values. The second forces two calls to fail and uses an unknown market
 * for the rest.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RawDataActivityTest {
    private final StandInServer server = StandInServer.get();

    @Before
    public void seed() throws Exception {
        server.reset();
    }

    private Activity open(String market) throws Exception {
        AppDriver.signIn(server, "9876543210");
        Activity raw = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), RawDataActivity.class));
        ((EditText) raw.findViewById(R.id.input_market)).setText(market);
        return raw;
    }

    /** Taps the row of the label (shown alone or before an answer) and gives what it shows once the answer has come. */
    private static String load(Activity raw, String label) {
        LinearLayout list = raw.findViewById(R.id.raw_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            String text = row.getText().toString();
            // A row matches before its first tap (label alone), after a success (label, newline,
            // JSON) or after an error (label, colon, message).
            if (text.equals(label) || text.startsWith(label + "\n") || text.startsWith(label + ":")) {
                row.performClick();
                // Null while the text contains "loading", so the value returned is the settled
                // answer.
                return AppDriver.waitFor(() -> row.getText().toString().contains("loading") ? null : row.getText().toString());
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void eachKindLoadsAndShows() throws Exception {
        Activity raw = open("kalyan");
        LinearLayout list = raw.findViewById(R.id.raw_list);
        // 33 rows, one for each call the screen offers.
        assertEquals(33, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            String label = ((TextView) list.getChildAt(i)).getText().toString();
            String shown = load(raw, label);
            // Every row must show its label, then a newline and a JSON object whose success field
            // is true.
            assertTrue(shown, shown.startsWith(label + "\n{") && shown.contains("\"success\": true"));
        }
        // The history calls settle the seeded bids first, so the wallet is the server's, not the seed's
        Number wallet = (Number) server.userByMobile("9876543210").get("wallet");
        // numberToString writes the stored number the way JSONObject prints it, so the text match
        // does not fail on number formatting.
        assertTrue(load(raw, "Wallet").contains("\"data\": " + org.json.JSONObject.numberToString(wallet)));
        assertTrue(load(raw, "Results").contains("\"result\": \"457-61-128\""));
        String wins = load(raw, "Win history");
        // The win history lists a win of 950 and leaves out the market that did not win.
        assertTrue(wins, wins.contains("\"win_amount\": 950") && !wins.contains("MILAN DAY"));
        assertTrue(load(raw, "Close result").contains("\"close_pana\": \"128\""));
    }

    @Test
    public void aFailingCallShowsItsError() throws Exception {
        Activity raw = open("NOWHERE");
        // Each failNext names one call, so only notice and slider fail on the server; the chart
        // and detail calls fail because NOWHERE is not a known market.
        server.failNext("notice");
        server.failNext("slider");
        assertEquals("Notice: error: Internal server error", load(raw, "Notice"));
        assertEquals("Slider: error: Internal server error", load(raw, "Slider"));
        assertEquals("Panel chart: error: Unknown market NOWHERE", load(raw, "Panel chart"));
        assertEquals("Market detail: error: Unknown market NOWHERE", load(raw, "Market detail"));
    }
}
