/*
 * Shows the signed-in user's bids one page at a time. onCreate wires the views and a RecyclerView
 * adapter over the shared bids array, then calls loadPage. loadPage asks ApiService for a page,
 * and showPage refills the array, refreshes the adapter and recomputes the summary. currentPage
 * and totalPages come from each response and bound the prev and next buttons. isLoading stops a
 * second request from starting before the first one answers. If no session token is stored, the
 * screen goes to login and closes instead of loading.
 */
package com.dp.matkaking;

import app.ui.BidHistoryItemBinding;
import androidx.core.content.ContextCompat;
import app.ui.ErrorLogger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "Bid" tab: the user's bids on the main markets, a page at a time, in the form of
 * StarlineBidHistoryActivity.
 */
public class MyBidsActivity extends AppCompatActivity {
    /**
     * Holds only the bids of the page on screen. The adapter reads it by position, so showPage
     * empties and refills this one instance rather than replacing it.
     */
    private final JSONArray bids = new JSONArray();
    private RecyclerView recyclerView;
    private View emptyState;
    private View pagination;
    private TextView totalBidsText, totalAmountText, totalWinningsText, bidCountText;
    private LoadingHelper loadingHelper;
    private String sessionToken;
    /**
     * Both start at 1 so that the first loadPage(1) passes the range check. After that, both are
     * overwritten from each response's current_page and total_pages.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * Set while a request is out and cleared in both callbacks, so a failed request does not lock
     * paging.
     */
    private boolean isLoading = false;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_history);
        loadingHelper = new LoadingHelper(this);
        // Reads an empty string when no token is stored, which onCreate treats as a lapsed
        // session.
        sessionToken = getSharedPreferences("user_session", MODE_PRIVATE).getString("session_token", "");

        recyclerView = findViewById(R.id.bid_recycler);
        emptyState = findViewById(R.id.empty_state_container);
        pagination = findViewById(R.id.pagination_container);
        totalBidsText = findViewById(R.id.total_bids_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        totalWinningsText = findViewById(R.id.total_winnings_text);
        bidCountText = findViewById(R.id.bid_count_text);
        // This screen has no filter, so the layout's filter button is hidden.
        findViewById(R.id.filter_button).setVisibility(View.GONE);
        findViewById(R.id.back_button).setOnClickListener(v -> openTab(HomeActivity.class));
        // Prev and next pass the neighbouring page number, and loadPage drops it when it falls
        // outside 1..totalPages. For example, next on page 3 of 3 asks for page 4 and does
        // nothing.
        findViewById(R.id.btn_prev).setOnClickListener(v -> loadPage(currentPage - 1));
        findViewById(R.id.btn_next).setOnClickListener(v -> loadPage(currentPage + 1));
        setupBottomNavigation();

        // Items come straight from the bids array by position. Each row's card is inflated from
        // BidHistoryItemBinding and filled by bindBid.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View card = BidHistoryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getCardView();
                // An empty anonymous ViewHolder is enough because bindBid looks up every view from
                // itemView on each bind.
                return new RecyclerView.ViewHolder(card) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindBid(holder.itemView, bids.optJSONObject(position));
            }

            @Override
            public int getItemCount() {
                return bids.length();
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The adapter is attached before this check, so the list is set up even on the path that
        // leaves for login.
        if (sessionToken.isEmpty()) {
            Toast.makeText(this, getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        loadPage(1);
    }

    private void loadPage(int page) {
        // Allows one request at a time and only pages 1..totalPages. A rejected call shows no
        // loading indicator and changes no state.
        if (isLoading || page < 1 || page > totalPages) return;
        isLoading = true;
        loadingHelper.show("Loading Bids...", true);
        ApiService.getInstance(this).getBidHistory(sessionToken, page, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                isLoading = false;
                loadingHelper.hide();
                showPage(response);
            }

            @Override
            public void onError(String error) {
                isLoading = false;
                loadingHelper.hide();
                Toast.makeText(MyBidsActivity.this, getString(R.string.failed, error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Totals cover this page only. amount sums every bid's amount, and winnings sums win_amount of
     * bids with status 1. For example, bids of 10 and 20 where only the second has status 1 and
     * win_amount 180 show ₹30 and ₹180. total_count is displayed as the overall count, while
     * bidCountText counts this page's rows.
     */
    private void showPage(JSONObject response) {
        // If the response omits the paging fields, both fall back to 1, which hides the pagination
        // bar.
        currentPage = response.optInt("current_page", 1);
        totalPages = response.optInt("total_pages", 1);
        JSONArray page = response.optJSONArray("bids");
        double amount = 0, winnings = 0;
        while (bids.length() > 0) bids.remove(0);
        // A response without a bids array gives an empty page and shows the empty state.
        for (int i = 0; page != null && i < page.length(); i++) {
            JSONObject bid = page.optJSONObject(i);
            bids.put(bid);
            amount += bid.optDouble("amount", 0);
            if (bid.optInt("status") == 1) winnings += bid.optDouble("win_amount", 0);
        }
        adapter.notifyDataSetChanged();
        totalBidsText.setText(String.valueOf(response.optInt("total_count")));
        ErrorLogger.setFormattedText("%.0f", new Object[]{amount}, "₹", totalAmountText);
        ErrorLogger.setFormattedText("%.0f", new Object[]{winnings}, "₹", totalWinningsText);
        bidCountText.setText(bids.length() + " bids");
        emptyState.setVisibility(bids.length() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(bids.length() == 0 ? View.GONE : View.VISIBLE);
        pagination.setVisibility(totalPages > 1 ? View.VISIBLE : View.GONE);
    }

    /** One bid row: game, number, amount, result and time; the arrow shows market, session and winnings. */
    private void bindBid(View row, JSONObject bid) {
        // Status 1 shows as won on a green badge and status 2 uses the red style with the server's
        // bid_status text. Any other value, including a missing one read as 0, shows bid_status in
        // orange.
        int status = bid.optInt("status");
        ((TextView) row.findViewById(R.id.bid_game_type)).setText(bid.optString("game"));
        ((TextView) row.findViewById(R.id.bid_number)).setText(getString(R.string.number_label, bid.optString("number")));
        ErrorLogger.setFormattedText("%.0f", new Object[]{bid.optDouble("amount", 0)}, "₹", row.findViewById(R.id.bid_amount));
        ErrorLogger.setFormattedText("%.0f", new Object[]{bid.optDouble("amount", 0)}, "₹", row.findViewById(R.id.bid_detailed_amount));
        ((TextView) row.findViewById(R.id.bid_date_time)).setText((bid.optString("date") + " " + bid.optString("time")).trim());
        TextView result = row.findViewById(R.id.bid_result);
        result.setText(status == 1 ? getString(R.string.result_won) : bid.optString("bid_status"));
        result.setBackgroundResource(status == 1 ? R.drawable.status_completed_background
                : status == 2 ? R.drawable.status_failed_background : R.drawable.status_pending_background);
        result.setTextColor(ContextCompat.getColor(this, status == 1 ? android.R.color.holo_green_dark
                : status == 2 ? android.R.color.holo_red_dark : android.R.color.holo_orange_dark));
        ((android.widget.ImageView) row.findViewById(R.id.bid_icon)).setImageResource(R.drawable.ic_wallet);
        ((TextView) row.findViewById(R.id.bid_market)).setText(bid.optString("market"));
        ((TextView) row.findViewById(R.id.bid_type)).setText(getString(R.string.type_label, bid.optString("session")));
        ((TextView) row.findViewById(R.id.bid_played_for)).setText(getString(R.string.played_for, bid.optString("game")));
        // A ratio or win amount that is missing, zero or negative shows as a dash. Otherwise ratio
        // 90 prints as 90x and a win of 900 as ₹900.00.
        double ratio = bid.optDouble("win_ratio", 0);
        ((TextView) row.findViewById(R.id.bid_win_ratio)).setText(ratio > 0 ? String.format("%.0fx", ratio) : "-");
        double win = bid.optDouble("win_amount", 0);
        ((TextView) row.findViewById(R.id.bid_win_amount)).setText(win > 0 ? String.format("₹%.2f", win) : "-");
        // Each bind sets a fresh listener on the arrow, and each tap flips this row's details
        // between VISIBLE and GONE.
        View details = row.findViewById(R.id.expanded_details);
        row.findViewById(R.id.expand_arrow).setOnClickListener(v ->
                details.setVisibility(details.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    /**
     * Each tab is wired only if the layout has it. Chart opens MarketChartActivity and keeps this
     * screen; the other tabs go through openTab, which finishes it.
     */
    private void setupBottomNavigation() {
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);
        if (navFund != null) navFund.setOnClickListener(v -> openTab(FundsActivity.class));
        if (navPassbook != null) navPassbook.setOnClickListener(v -> openTab(PassbookActivity.class));
        if (navHome != null) navHome.setOnClickListener(v -> openTab(HomeActivity.class));
        if (navChart != null) navChart.setOnClickListener(v -> startActivity(new Intent(this, MarketChartActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
        BottomNavHelper.setupBottomNav(this, true);
    }

    /**
     * Brings an existing instance of the target to the front if the task has one, then closes this
     * screen.
     */
    private void openTab(Class<?> screen) {
        startActivity(new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loading helper, which onCreate creates before any early return.
        loadingHelper.release();
    }
}
