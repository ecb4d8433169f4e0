/*
 * Checks the referral stats screen for the signed-in user against server data seeded with three
 * bids. Setup resets the server, loads the config the splash would load and signs in; each test
 * then starts the screen and waits for its asynchronous loads before asserting. The first test
 * reads the code, the totals, the referred-user list and the share text. The second makes the
 * stats call fail and checks that the share button then fetches the code itself.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReferralStatsActivityTest {
    private final StandInServer server = StandInServer.get();

    @Before
    public void seed() throws Exception {
        server.reset();
        // Two bids by user 2 (₹150 lost, ₹50 pending) and one by user 1 (₹500 lost). The expected
        // bidding total of ₹200 is 150 + 50, so both statuses count and user 1's bid does not.
        server.state().put("bids", new JSONArray()
                .put(new JSONObject().put("user_id", 2).put("market", "KALYAN").put("amount", 150).put("status", "lost"))
                .put(new JSONObject().put("user_id", 2).put("market", "KALYAN").put("amount", 50).put("status", "pending"))
                .put(new JSONObject().put("user_id", 1).put("market", "KALYAN").put("amount", 500).put("status", "lost")));
        // the settings the splash loads
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).updateFromResponse(server.state().getJSONObject("config"));
        AppDriver.signIn(server, "9876543210");
    }

    private Activity open() throws Exception {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ReferralStatsActivity.class));
    }

    /**
     * The share button is expected to start a chooser; the message sits as EXTRA_TEXT on the
     * intent wrapped inside it under EXTRA_INTENT.
     */
    private static String sharedText(Activity activity) {
        Intent chooser = AppDriver.nextActivity(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void showsReferredUsersWithBiddingAndCommissionAndSharesTheCode() throws Exception {
        Activity activity = open();
        TextView code = activity.findViewById(R.id.referral_code_text);
        AppDriver.waitFor(() -> code.getText().length() > 0);
        assertEquals("RAVI50", code.getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.total_referrals_text)).getText().toString());
        assertEquals("₹200", ((TextView) activity.findViewById(R.id.total_bidding_text)).getText().toString());
        // ₹10 is 5% of ₹200, the rate the share text advertises.
        assertEquals("₹10", ((TextView) activity.findViewById(R.id.total_commission_text)).getText().toString());
        // The lambda yields null until the list shows the referred user, so the screen text
        // returned is the filled list.
        String list = AppDriver.waitFor(() -> {
            String text = AppDriver.screenText(activity.findViewById(R.id.referral_recycler));
            return text.contains("Sita Devi") ? text : null;
        });
        assertTrue(list.contains("9123456780"));

        activity.findViewById(R.id.btn_share_referral).performClick();
        String text = sharedText(activity);
        assertTrue(text.contains("Use my referral code: *RAVI50*"));
        assertTrue(text.contains("You get ₹50 bonus on signup"));
        assertTrue(text.contains("Plus 5% commission"));
        assertTrue(text.contains("https://matka-king.example/app.apk"));
    }

    @Test
    public void sharingFetchesTheCodeWhenTheStatsFailed() throws Exception {
        // Only the stats call fails. The list still fills, but the code text stays empty until the
        // share click loads it.
        server.failNext("referral_stats");
        Activity activity = open();
        AppDriver.waitFor(() -> AppDriver.screenText(activity.findViewById(R.id.referral_recycler)).contains("Sita Devi"));
        assertEquals("", ((TextView) activity.findViewById(R.id.referral_code_text)).getText().toString());

        activity.findViewById(R.id.btn_share_referral).performClick();
        assertTrue(sharedText(activity).contains("*RAVI50*"));
        assertEquals("RAVI50", ((TextView) activity.findViewById(R.id.referral_code_text)).getText().toString());
    }
}
