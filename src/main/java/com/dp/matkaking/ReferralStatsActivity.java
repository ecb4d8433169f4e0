/*
 * Shows the referral dashboard. onCreate wires the views and an adapter over the shared items
 * list, then checks the session token. Without a token it shows a toast and finishes before any
 * request is made. Otherwise it starts two independent requests: StatsCallback fills in the code
 * and the totals through setReferralCode, and ListCallback rebuilds items in place and refreshes
 * the adapter. The share button passes this activity to ReferralShareHelper as its
 * ReferralCodeCallback, so the helper reads and writes the code through getReferralCode and
 * setReferralCode.
 */
package com.dp.matkaking;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The referral dashboard: the user's code and totals, the users who joined with it with their
 * bidding and the commission earned, and a button sharing the code.
 */
public class ReferralStatsActivity extends AppCompatActivity implements ReferralShareHelper.ReferralCodeCallback {

    /**
     * The adapter holds this same list, so the list callback clears and refills it rather than
     * replacing it; a new list would never reach the adapter.
     */
    private final List<ReferralItem> items = new ArrayList<>();
    private ReferralStatsAdapter adapter;
    private TextView codeText, totalReferralsText, totalBiddingText, totalCommissionText;
    private View emptyView;
    /**
     * Stays null until the stats reply or the share helper calls setReferralCode, so
     * getReferralCode can return null before then.
     */
    private String referralCode;

    /**
     * One referred user parsed from the list reply. A missing string key becomes "" and a missing
     * amount becomes 0, following the opt defaults used in ListCallback.
     */
    public static class ReferralItem {
        public String name;
        public String mobile;
        public double totalBidding;
        public double commission;
        public String joinedDate;

        public String getJoinedDate() {
            return joinedDate;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before it is attached, so the activity's
        // resources resolve in the locale LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_stats);
        codeText = findViewById(R.id.referral_code_text);
        totalReferralsText = findViewById(R.id.total_referrals_text);
        totalBiddingText = findViewById(R.id.total_bidding_text);
        totalCommissionText = findViewById(R.id.total_commission_text);
        emptyView = findViewById(R.id.referral_empty);
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share_referral).setOnClickListener(v -> ReferralShareHelper.shareReferralLink(
                this, AppConfig.getInstance(this), ApiService.getInstance(this), this));

        RecyclerView list = findViewById(R.id.referral_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReferralStatsAdapter(items);
        list.setAdapter(adapter);

        // The token is checked only after the views and adapter exist; a null or empty token ends
        // the screen before any request is made.
        String token = AuthManager.getInstance(this).getSessionToken();
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, R.string.login_to_continue, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ApiService.getInstance(this).getReferralStats(token, new StatsCallback(this));
        ApiService.getInstance(this).getReferralList(token, new ListCallback(this));
    }

    @Override
    public String getReferralCode() {
        return referralCode;
    }

    @Override
    public void setReferralCode(String code) {
        // Keeps the field and the shown text in step; the stats callback and the share helper both
        // set the code through this method.
        referralCode = code;
        codeText.setText(code);
    }

    /**
     * Whole amounts drop the decimals: 250.0 casts to 250, which compares equal, so the result is
     * "₹250". An amount of 250.5 fails that check and gives "₹250.50". Locale.ENGLISH keeps the
     * digits and the decimal point ASCII.
     */
    private static String rupees(double amount) {
        return amount == (long) amount ? String.format(Locale.ENGLISH, "\u20B9%d", (long) amount)
                : String.format(Locale.ENGLISH, "\u20B9%.2f", amount);
    }

    /** The code and the totals. */
    static class StatsCallback implements ApiService.ApiCallback {
        final ReferralStatsActivity activity;

        StatsCallback(ReferralStatsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiSingleArgRunnable(this, response, 9));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiSingleArgRunnable(this, error, 10));
        }

        /**
         * If the reply has no "data" object, nothing on screen changes. The code is uppercased
         * with Locale.ENGLISH, so the result does not depend on the device locale. A missing code
         * shows as "", and missing totals show as 0 or ₹0.
         */
        static void handleSuccess(StatsCallback callback, JSONObject response) {
            ReferralStatsActivity activity = callback.activity;
            JSONObject data = response.optJSONObject("data");
            if (data == null) return;
            activity.setReferralCode(data.optString("referral_code").toUpperCase(Locale.ENGLISH));
            activity.totalReferralsText.setText(String.valueOf(data.optInt("total_referrals")));
            activity.totalBiddingText.setText(rupees(data.optDouble("total_bidding", 0)));
            activity.totalCommissionText.setText(rupees(data.optDouble("total_commission", 0)));
        }

        static void handleError(StatsCallback callback, String error) {
            // Shows the error text as given, and leaves the code and totals as they were.
            Toast.makeText(callback.activity, error, Toast.LENGTH_SHORT).show();
        }
    }

    /** The referred users. */
    static class ListCallback implements ApiService.ApiCallback {
        final ReferralStatsActivity activity;

        ListCallback(ReferralStatsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ApiSingleArgRunnable(this, response, 11));
        }

        @Override
        public void onError(String error) {
            // A failed list request only shows the empty view; any rows already in items stay as
            // they were.
            activity.runOnUiThread(() -> activity.emptyView.setVisibility(View.VISIBLE));
        }

        static void handleSuccess(ListCallback callback, JSONObject response) {
            ReferralStatsActivity activity = callback.activity;
            JSONArray rows = response.optJSONArray("data");
            activity.items.clear();
            // The null check is part of the loop condition, so a reply with no "data" array still
            // clears the list, leaving it empty and showing the empty view.
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                ReferralItem item = new ReferralItem();
                item.name = row.optString("name");
                item.mobile = row.optString("mobile");
                item.totalBidding = row.optDouble("total_bidding", 0);
                item.commission = row.optDouble("commission", 0);
                item.joinedDate = row.optString("joined_at");
                activity.items.add(item);
            }
            activity.adapter.resetAnimation();
            // The whole list was rebuilt, so the adapter is told everything changed instead of
            // being given item ranges.
            activity.adapter.notifyDataSetChanged();
            // The empty view is shown only when no rows were parsed and hidden otherwise.
            activity.emptyView.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
