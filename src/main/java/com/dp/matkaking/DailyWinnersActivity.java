/*
 * Shows a leaderboard of daily winners, split into tabs per vertical. onCreate wires the toolbar,
 * recycler and adapter, closes the screen if the user is not logged in, then requests the feed
 * status. DailyWinnersStatusCallback reads that status, fills tabEntries and tabLayout in step,
 * sets currentVertical and calls loadDaily. DailyWinnersFeedCallback and TabSelectionListener then
 * fill the adapter or reveal emptyView. Those helpers work directly on the package-private fields
 * here, so these fields are shared state across the classes. loadingHelper stays null when the
 * login check fails and is nulled in onDestroy, so every user checks it first.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.ActivityClickListener2;
import androidx.core.content.ContextCompat;
import app.ui.ErrorLogger;
import androidx.core.view.WindowInsetsControllerCompat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyWinnersActivity extends AppCompatActivity {

    private static final String TAG = "DailyWinners";

    private ApiService apiService;
    private RecyclerView recyclerView;
    TabLayout tabLayout;
    View emptyView;
    WinnersAdapter adapter;
    LoadingHelper loadingHelper;

    /**
     * Index i of this list matches tab position i in tabLayout; the status callback rebuilds both
     * together and TabSelectionListener relies on that alignment to map a tab to its vertical key.
     */
    final List<TabEntry> tabEntries = new ArrayList<>();

    /** Currently displayed vertical: "game_provider" | "starline" | "jackpot" */
    String currentVertical;

    /**
     * Pairs the key sent to the daily feed request with the text shown on its tab.
     */
    public static class TabEntry {
        public final String key;
        public final String label;

        public TabEntry(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Resources resolve in whatever locale LocaleHelper.setLocale applies to the base context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_winners);
        getWindow().setStatusBarColor(
                ContextCompat.getColor(this, R.color.daily_winners_status_bar));
        // Requests dark status bar icons so they stay visible over the status bar colour set
        // above.
        new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);

        apiService = ApiService.getInstance(this);

        Toolbar toolbar = findViewById(R.id.daily_winners_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ActivityClickListener2(this, 4));

        tabLayout = findViewById(R.id.daily_winners_tabs);
        recyclerView = findViewById(R.id.daily_winners_recycler);
        emptyView = findViewById(R.id.daily_winners_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WinnersAdapter();
        recyclerView.setAdapter(adapter);

        // The check comes after the adapter is attached so the recycler is valid even when the
        // screen closes; returning here leaves loadingHelper null.
        if (!AuthManager.getInstance(this).isLoggedIn()) {
            Log.d(TAG, "onCreate: not logged in — finishing");
            Toast.makeText(this, R.string.login_to_continue, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        loadingHelper = new LoadingHelper(this);
        Log.d(TAG, "onCreate: loadStatusThenTabs");
        // Only the status request starts here; tabs and the first feed load come from its
        // callback.
        loadStatusThenTabs();
    }

    /**
     * Calls {@code getWinningFeedStatus}; the response decides which vertical tabs are shown.
     */
    private void loadStatusThenTabs() {
        if (loadingHelper != null) {
            loadingHelper.show(getString(R.string.loading_daily_winners), false);
        }

        Log.d(TAG, "getWinningFeedStatus …");
        String token = AuthManager.getInstance(this).getSessionToken();
        // The status response decides which tabs exist and which vertical is fetched first.
        apiService.getWinningFeedStatus(token, new DailyWinnersStatusCallback(this));
    }

    void loadDaily() {
        // currentVertical is only set once the status callback has built tabs, so a call before
        // that is ignored.
        if (currentVertical == null) {
            Log.d(TAG, "loadDaily skipped — currentVertical null");
            return;
        }
        // The status request leaves the loader visible when it hands over to the first feed load,
        // so it is shown again only when not already showing, as on later tab switches.
        if (loadingHelper != null && !loadingHelper.isShowing()) {
            loadingHelper.show(getString(R.string.loading_daily_winners), false);
        }
        // The empty view is hidden while the request runs; the feed callback shows it again when
        // there are no rows or the response fails.
        emptyView.setVisibility(View.GONE);
        Log.d(TAG, "getWinningFeedDaily vertical=" + currentVertical);
        String token = AuthManager.getInstance(this).getSessionToken();
        apiService.getDailyWinningFeed(token, currentVertical, null, new DailyWinnersFeedCallback(this));
    }

    @Override
    public void onDestroy() {
        // Releasing and nulling the helper makes later callback paths skip their loader calls.
        if (loadingHelper != null) {
            loadingHelper.release();
            loadingHelper = null;
        }
        super.onDestroy();
    }

    /** Invoked by the toolbar navigation listener. */
    public void navigateBack(View v) {
        onBackPressed();
    }

    /**
     * Binds a JSONArray of winner objects, one row per element, read field by field with opt
     * getters so missing keys fall back to defaults.
     */
    public static class WinnersAdapter extends RecyclerView.Adapter<WinnersAdapter.WinnerViewHolder> {

        public JSONArray rows = new JSONArray();

        public void setRows(JSONArray newRows) {
            // A null array becomes an empty one so getItemCount always has an array to measure;
            // notifyDataSetChanged rebinds every row.
            rows = newRows != null ? newRows : new JSONArray();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return rows.length();
        }

        @NonNull
        @Override
        public WinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = ErrorLogger.inflate(parent, R.layout.item_daily_winner_row, parent, false);
            return new WinnerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull WinnerViewHolder holder, int position) {
            // getJSONObject throws when the entry is not an object; the empty catch then leaves
            // the holder's views as they were last bound.
            try {
                JSONObject o = rows.getJSONObject(position);
                // Without a "rank" key the row's own position counts from 1, so position 0 shows
                // 1.
                int rank = o.optInt("rank", position + 1);
                boolean top3 = o.optBoolean("is_top_three", false);
                // Both the top-three and normal states are set explicitly on every bind because
                // holders are recycled between rows of either kind.
                holder.rank.setBackgroundResource(
                        top3 ? R.drawable.bg_daily_winner_rank_badge_top
                                : R.drawable.bg_daily_winner_rank_badge);
                holder.rank.setTextColor(ContextCompat.getColor(holder.rank.getContext(),
                        top3 ? R.color.daily_winners_rank_text_top : R.color.daily_winners_rank_text));
                holder.rank.setText(String.valueOf(rank));
                holder.crown.setVisibility(top3 ? View.VISIBLE : View.GONE);
                holder.topAccent.setVisibility(top3 ? View.VISIBLE : View.GONE);
                holder.name.setText(o.optString("user_display_name", ""));

                String mobileMasked = o.optString("mobile_masked", "");
                holder.mobile.setText(mobileMasked);
                // An empty masked number hides the field so the row takes no space for it.
                holder.mobile.setVisibility(TextUtils.isEmpty(mobileMasked) ? View.GONE : View.VISIBLE);

                // Meta line: market and bet number joined by " · ", or whichever one is present
                String market = o.optString("market_name", "").trim();
                String bet = o.optString("bet_number", "").trim();
                // Both values are trimmed first, so a field holding only spaces counts as absent.
                if (market.isEmpty() && bet.isEmpty()) {
                    holder.metaLine.setVisibility(View.GONE);
                } else {
                    holder.metaLine.setVisibility(View.VISIBLE);
                    if (market.isEmpty()) {
                        holder.metaLine.setText(bet);
                    } else if (bet.isEmpty()) {
                        holder.metaLine.setText(market);
                    } else {
                        holder.metaLine.setText(market + " · " + bet);
                    }
                }

                // Missing totals default to 0 and display as ₹0.
                double bet_amt = o.optDouble("total_bet_amount", 0);
                double win_amt = o.optDouble("total_win_amount", 0);
                holder.betValue.setText("₹" + formatAmount(bet_amt));
                holder.winValue.setText("₹" + formatAmount(win_amt));
            } catch (JSONException ignored) { }
        }

        /** Formats amount: drops ".0" for whole numbers, keeps 2 dp otherwise. */
        private static String formatAmount(double v) {
            // A whole value prints without decimals and any other with two, so 1500.0 gives "1500"
            // and 1500.5 gives "1500.50"; Locale.US keeps the dot as decimal separator whatever
            // the app locale.
            if (v == (long) v) return String.format(Locale.US, "%d", (long) v);
            return String.format(Locale.US, "%.2f", v);
        }

        /**
         * Looks up each row view once per holder so binding does not search the view tree again.
         */
        public static class WinnerViewHolder extends RecyclerView.ViewHolder {
            public final TextView rank, crown, name, mobile, metaLine, betValue, winValue;
            public final View topAccent;

            public WinnerViewHolder(View v) {
                super(v);
                rank      = v.findViewById(R.id.daily_winner_rank);
                crown     = v.findViewById(R.id.daily_winner_crown);
                topAccent = v.findViewById(R.id.daily_winner_top_accent);
                name      = v.findViewById(R.id.daily_winner_name);
                mobile    = v.findViewById(R.id.daily_winner_mobile);
                metaLine  = v.findViewById(R.id.daily_winner_meta_line);
                betValue  = v.findViewById(R.id.daily_winner_bet_value);
                winValue  = v.findViewById(R.id.daily_winner_win_value);
            }
        }

    }
}
