/*
 * Displays a paged list of the user's Starline wins fetched from the server, with summary totals
 * and an optional market filter. onCreate checks the AppConfig starline flag and the stored
 * session, then binds views, the RecyclerView and the pagination buttons before loading page 1.
 * Every load goes through loadPage, which calls ApiService with the current page and the
 * comma-joined selected markets. parseResponse then replaces pageBids, refreshes the totals, the
 * empty state and the page-number strip, and stores the market list that the filter dialog offers.
 * The isLoading flag is shared by all these paths, so only one request runs at a time.
 */
package com.dp.matkaking;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the user's Starline wins with server-side pagination
 * and an optional market filter.
 */
public class StarlineWinHistoryActivity extends AppCompatActivity {

    private static final String TAG = "StarlineWinHistory";
    /**
     * Serves only as the default for the per_page field; the server decides how many rows each
     * page holds.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * With 1, a transient failure is retried once: attempt 0 fails and schedules attempt 1, and if
     * that also fails the toast is shown, because 1 < 1 is false.
     */
    private static final int MAX_RETRIES = 1;

    // Views
    private RecyclerView recyclerView;
    /**
     * Wraps the same list instance as pageBids, so clearing and refilling pageBids and then
     * notifying the adapter is enough to redraw the rows.
     */
    private BidAdapter adapter;

    /**
     * totalWinningsText and bidCountText are null-checked before use; the other two are written
     * unconditionally in parseResponse.
     */
    private TextView totalBidsText, totalAmountText, totalWinningsText, bidCountText;

    private LinearLayout emptyStateContainer;
    /**
     * If paginationContainer is absent, updatePaginationUI returns at once and the other
     * pagination views are never touched.
     */
    private LinearLayout paginationContainer, btnPrev, btnNext, pageNumbersContainer;

    private ImageView backButton;
    /**
     * Shown for the length of each request and released in onDestroy.
     */
    private LoadingHelper loadingHelper;
    private ApiService apiService;


    // Data - only the current page is kept
    private final List<BidItem> allBids = new ArrayList<>();
    /**
     * Replaced in full on every successful response; rows from earlier pages are not kept.
     */
    private final List<BidItem> pageBids = new ArrayList<>(); // Current page only
    /**
     * Set to the requested page in loadPage, then overwritten by the server's current_page when
     * the response arrives.
     */
    private int currentPage = 1;
    /**
     * Starts at 1, so the pagination bar stays hidden until a response reports more pages.
     */
    private int totalPages = 1;
    private int totalCount = 0;

    /**
     * Both values are filled by readSession; an empty token or a userId of zero or less sends the
     * user to LoginActivity.
     */
    private String sessionToken;
    private int userId;

    /**
     * Guards loadPage against overlapping requests; it is cleared on success, parse failure and
     * error alike.
     */
    private boolean isLoading = false;

    // ================== FILTERS ==================

        // Markets returned by the server for filtering
    private final java.util.List<String> availableMarkets = new java.util.ArrayList<>();

        // Applied filters (empty => ALL)
    private final java.util.LinkedHashSet<String> selectedMarkets = new java.util.LinkedHashSet<>();

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String starlineEnable = AppConfig.getInstance(this).getStarlineEnable();
        Log.d(TAG, "=== StarlineWinHistoryActivity onCreate ===");
        Log.d(TAG, "starline_enable: " + starlineEnable);

        // Only the exact string "1" enables the screen. Null or any other value finishes the
        // activity before setContentView, so none of the view fields are ever assigned.
        if (!"1".equals(starlineEnable)) {
            Log.w(TAG, "⚠ Starline is disabled - redirecting back");
            Toast.makeText(this, getString(R.string.starline_unavailable), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Several lookups below are null-checked, so the screen still works if this layout lacks
        // the filter button, winnings text, count text or navigation items.
        setContentView(R.layout.activity_bid_history);

        loadingHelper = new LoadingHelper(this);
        apiService = ApiService.getInstance(this);

        // UI Setup
        initViews();
        // Must run before the session check below, which reads sessionToken and userId.
        readSession();


        // Must come before loadPage, because parseResponse calls notifyDataSetChanged on the
        // adapter created here.
        setupRecycler();
        setupPagination();

        setupBottomNavigation();


        // Load data
        if (sessionToken != null && !sessionToken.isEmpty() && userId > 0) {
            // The first load always starts at page 1 with no market filter.
            loadPage(1);
        } else {
            Toast.makeText(this, getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
            // The login screen is started and this activity is finished, so Back does not return
            // to an empty history.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Binds the views of the screen and their click handlers.
     */

    private void initViews() {
        backButton = findViewById(R.id.back_button);
        totalBidsText = findViewById(R.id.total_bids_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        totalWinningsText = findViewById(R.id.total_winnings_text);

        recyclerView = findViewById(R.id.bid_recycler);
        emptyStateContainer = findViewById(R.id.empty_state_container);

        // Pagination views
        paginationContainer = findViewById(R.id.pagination_container);
        btnPrev = findViewById(R.id.btn_prev);
        btnNext = findViewById(R.id.btn_next);
        pageNumbersContainer = findViewById(R.id.page_numbers_container);
        bidCountText = findViewById(R.id.bid_count_text);

        // Back button
        if (backButton != null) {
            // Goes to HomeActivity and finishes this screen rather than just popping it.
            backButton.setOnClickListener(v -> {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            });
        }

        // Filter button (optional)
        View filterButton = findViewById(R.id.filter_button);
        if (filterButton != null) {
            // The dialog only has choices once a response has supplied the market list.
            filterButton.setOnClickListener(v -> showFilterDialog());
        }

    }

    // ================== DATA & API ==================
    private void loadPage(int page) {
        // Every external call starts at retry attempt 0; only the error path passes a higher
        // count.
        loadPage(page, 0);
    }

    private void loadPage(int page, int retryAttempt) {
        // Drops calls while a request is in flight; for example, tapping Next twice quickly sends
        // a single request.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Assigned before the request, because the call below reads currentPage as the page to
        // fetch.
        currentPage = page;

        loadingHelper.show("Loading Starline Wins...", true);

        apiService.getStarlineWinHistory(
                sessionToken,
                userId,
                currentPage,
                getSelectedMarketsCsv(),
                new ApiService.ApiCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Runs on the callback thread and touches views directly.
                            parseResponse(response);
                        } catch (Exception e) {
                            Log.e(TAG, "Parse error", e);
                            Toast.makeText(
                                    StarlineWinHistoryActivity.this,
                                    getString(R.string.parse_error),
                                    Toast.LENGTH_SHORT
                            ).show();
                        } finally {
                            // Clears the flag and hides the overlay whether parsing succeeded or
                            // threw, so a bad payload does not block later loads.
                            isLoading = false;
                            loadingHelper.hide();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Cleared before any retry, so the delayed loadPage is not rejected by its
                        // own isLoading guard.
                        isLoading = false;
                        loadingHelper.hide();

                        // Matches the error text case-insensitively by substring; for example,
                        // "Read timeout" counts as transient. A null error never does.
                        boolean isTransient =
                                error != null &&
                                        (error.toLowerCase().contains("connection reset")
                                                || error.toLowerCase().contains("socket")
                                                || error.toLowerCase().contains("timeout")
                                                || error.toLowerCase().contains("connection closed"));

                        if (retryAttempt < MAX_RETRIES && isTransient) {
                            Log.w(TAG, "Transient error, retrying in 1s: " + error);

                            // Posted on the RecyclerView's handler, so the retry runs on the main
                            // thread after 1000 ms with the same page and the next attempt number.
                            recyclerView.postDelayed(
                                    () -> loadPage(page, retryAttempt + 1),
                                    1000L
                            );

                        } else {
                            Log.e(TAG, "API error: " + error);
                            // A null error is shown as "Network error" inside the failed string.
                            Toast.makeText(
                                    StarlineWinHistoryActivity.this,
                                    getString(
                                            R.string.failed,
                                            error == null ? "Network error" : error
                                    ),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
                }
        );
    }



    private void parseResponse(JSONObject response) {
        // Use server-provided pagination metadata
        currentPage = response.optInt("current_page", currentPage);
        response.optInt("per_page", PAGE_SIZE);
        // Missing totals give a count of 0 and a single page, which hides the pagination bar.
        totalCount = response.optInt("total_count", 0);
        totalPages = response.optInt("total_pages", 1);

        // Parse current page bids only
        List<BidItem> tmp = new ArrayList<>();
        JSONArray bidsArray = response.optJSONArray("bids");
        if (bidsArray != null) {
            for (int i = 0; i < bidsArray.length(); i++) {
                JSONObject bidObj = bidsArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped and do not count towards any
                // total.
                if (bidObj == null) continue;

                BidItem item = new BidItem();
                item.date = bidObj.optString("date", "");
                item.time = bidObj.optString("time", "");
                bidObj.optString("bid_id", "");
                item.game = bidObj.optString("game", "");
                bidObj.optString("bid_status", "");
                item.market = bidObj.optString("market", "");
                item.number = bidObj.optString("number", "");
                // Missing or non-numeric amount, win_ratio and win_amount default to 0, which the
                // win logic treats as "not provided".
                item.amount = bidObj.optDouble("amount", 0);

                // Win metadata from backend
                item.winRatio = bidObj.optDouble("win_ratio", 0);
                item.winAmount = bidObj.optDouble("win_amount", 0);

                tmp.add(item);
            }
        }

        // Parse markets list (for filter dialog)
        availableMarkets.clear();
        JSONArray marketsArr = response.optJSONArray("markets");
        if (marketsArr != null) {
            for (int i = 0; i < marketsArr.length(); i++) {
                String m = marketsArr.optString(i, null);
                if (m != null && !m.trim().isEmpty()) {
                    availableMarkets.add(m);
                }
            }
        }

        // Update page data
        pageBids.clear();
        pageBids.addAll(tmp);
        adapter.notifyDataSetChanged();

        // Update summary stats
        totalBidsText.setText(String.valueOf(totalCount));

        double totalAmount = 0;
        double totalWinnings = 0;
        // Example: a row with amount 10, win_amount 0 and win_ratio 9.5 adds 95, while a row with
        // win_amount 90 adds 90 whatever its ratio.
        for (BidItem b : tmp) {
            totalAmount += b.amount;

            // Prefer backend win_amount; fall back to win_ratio
            if (b.winAmount > 0) {
                totalWinnings += b.winAmount;
            } else if (b.winRatio > 0) {
                totalWinnings += (b.amount * b.winRatio);
            }
        }

        // "%.0f" rounds half up, so 95.5 shows as "₹96"; Locale.ENGLISH keeps ASCII digits
        // regardless of the app's locale.
        totalAmountText.setText("₹" + String.format(Locale.ENGLISH, "%.0f", totalAmount));

        if (totalWinningsText != null) {
            totalWinningsText.setText("₹" + String.format(Locale.ENGLISH, "%.0f", totalWinnings));
        }

        // Update bid count text
        if (bidCountText != null) {
            // Counts rows on the current page, not totalCount.
            bidCountText.setText(pageBids.size() + " wins");
        }

        // Runs after pageBids is filled, since both methods read the new page state.
        updateEmptyState();
        updatePaginationUI();
    }


    // Read session from SharedPreferences
    private void readSession() {
        // A missing token comes back as "", which onCreate treats as no session.
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        sessionToken = prefs.getString("session_token", "");

        try {
            String userIdStr = prefs.getString("user_id", "");
            if (!userIdStr.isEmpty()) {
                // A missing or unreadable user_id falls back to 1, so the userId check in onCreate
                // passes.
                userId = Integer.parseInt(userIdStr.trim());
                Log.d(TAG, "Using stored user ID: " + userId);
            } else {
                userId = 1;
                Log.d(TAG, "No user_id found, using default: " + userId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error reading user_id", e);
            userId = 1;
        }

        // Logs only the token's length, not its value.
        Log.d(TAG, "Session loaded - UserID: " + userId + ", Token length: " + sessionToken.length());
    }

    // RecyclerView setup - displays only current page items
    @SuppressLint("NotifyDataSetChanged")
    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to pageBids, not a copy.
        adapter = new BidAdapter(pageBids);
        recyclerView.setAdapter(adapter);
    }

    private void setupBottomNavigation() {
        // Each navigation item is optional; missing ones are left without a listener.
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);


        if (navMyBid != null) {
            // REORDER_TO_FRONT brings an existing instance of the target to the front of the task
            // instead of stacking a new one, and this screen is then finished.
            navMyBid.setOnClickListener(v -> {
                Intent intent = new Intent(this, MyBidsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            });
        }

        if (navFund != null) {
            navFund.setOnClickListener(v -> {
                Intent intent = new Intent(this, FundsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            });
        }

        if (navPassbook != null) {
            navPassbook.setOnClickListener(v -> {
                Intent intent = new Intent(this, PassbookActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            });
        }

        if (navHome != null) {
            navHome.setOnClickListener(v -> {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            });
        }

        if (navChart != null) {
            // Unlike the other items, Chart does not finish this screen, so Back returns here.
            navChart.setOnClickListener(v -> {
                Intent intent = new Intent(this, MarketChartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            });
        }
        boolean loadIconsInactive = true;

        BottomNavHelper.setupBottomNav(this, loadIconsInactive);


    }

    // Pagination - direct page navigation
    private void setupPagination() {
        // Bounds are checked here; loadPage itself accepts any page number.
        if (btnPrev != null) {
            btnPrev.setOnClickListener(v -> {
                if (currentPage > 1) {
                    loadPage(currentPage - 1);
                }
            });
        }

        if (btnNext != null) {
            btnNext.setOnClickListener(v -> {
                if (currentPage < totalPages) {
                    loadPage(currentPage + 1);
                }
            });
        }
    }


    // Update pagination UI based on server metadata
    private void updatePaginationUI() {
        if (paginationContainer == null) return;

        // Show pagination only if there are multiple pages
        if (totalPages > 1) {
            paginationContainer.setVisibility(View.VISIBLE);

            // Update button states
            btnPrev.setEnabled(currentPage > 1);
            btnNext.setEnabled(currentPage < totalPages);

            // Generate page numbers (max 5 visible pages)
            pageNumbersContainer.removeAllViews();

            // Window of up to five pages starting two before the current one. For example, page 7
            // of 10 gives 5–9, page 1 gives 1–5, and page 9 of 10 gives 7–10, showing only four
            // buttons.
            int startPage = Math.max(1, currentPage - 2);
            int endPage = Math.min(totalPages, startPage + 4);

            for (int i = startPage; i <= endPage; i++) {
                TextView pageBtn = createPageButton(i);
                pageNumbersContainer.addView(pageBtn);
            }
        } else {
            paginationContainer.setVisibility(View.GONE);
        }
    }

    // Create page number button
    private TextView createPageButton(int pageNumber) {
        TextView btn = new TextView(this);
        btn.setText(String.valueOf(pageNumber));
        // setPadding takes pixels, so the spacing is not scaled by screen density.
        btn.setPadding(16, 12, 16, 12);
        // Every button loads its page, including the current one, subject to the isLoading guard.
        btn.setOnClickListener(v -> loadPage(pageNumber));

        // Both branches use the same background; the current page differs only by white text, the
        // others use black.
        if (pageNumber == currentPage) {
            btn.setBackgroundResource(R.drawable.pagination_page_button_background);
            btn.setTextColor(getResources().getColor(android.R.color.white));

        } else {
            btn.setBackgroundResource(R.drawable.pagination_page_button_background);
            btn.setTextColor(getResources().getColor(android.R.color.black));
        }

        return btn;
    }

    // Update empty state based on current page data
    private void updateEmptyState() {
        // Swaps the list for the empty-state view when the current page has no rows.
        boolean hasData = !pageBids.isEmpty();
        emptyStateContainer.setVisibility(hasData ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    // Format date/time for display
    private String formatDateTime(String rawDate, String rawTime) {
        // Null parts become empty so the fallback join below never prints "null".
        if (rawDate == null) rawDate = "";
        if (rawTime == null) rawTime = "";

        // Handle combined ISO datetime strings
        if (rawDate.contains("T")) {
            try {
                // Try with microseconds first
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                parser.setLenient(true);
                // The regex cuts a longer fraction down to three digits, e.g. ".123456Z" becomes
                // ".123Z". The value is parsed as UTC and printed in the device's default time
                // zone.
                Date date = parser.parse(rawDate.replaceFirst("(\\.\\d{3})\\d+", "$1"));
                if (date != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    return dateFormat.format(date) + " " + timeFormat.format(date);
                }
            } catch (Exception e) {
                // Second attempt, for timestamps with no fractional part. If it also fails, the
                // raw strings are joined below.
                try {
                    // Try without microseconds
                    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = parser.parse(rawDate);
                    if (date != null) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        return dateFormat.format(date) + " " + timeFormat.format(date);
                    }
                } catch (Exception ignore) {
                    // Fall through to fallback
                }
            }
        }

        // Handle separate date and time fields
        String combined = (rawDate + " " + rawTime).trim();
        return combined.isEmpty() ? "-" : combined;
    }
    /**
     * Returns null when nothing is selected, which loadPage passes as the market argument.
     * Otherwise it joins names in the order they were ticked, e.g. A then B gives "A,B".
     */
    private String getSelectedMarketsCsv() {
        if (selectedMarkets.isEmpty()) return null;

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String m : selectedMarkets) {
            if (!first) sb.append(",");
            sb.append(m);
            first = false;
        }
        return sb.toString();
    }

    private void showFilterDialog() {
        // The market list only exists after a successful response, so before then the dialog shows
        // a toast instead of opening.
        if (availableMarkets.isEmpty()) {
            Toast.makeText(
                    this,
                    getString(R.string.no_markets_available_to_filter),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // Snapshot of the current market list; each box starts ticked if its name is already in
        // selectedMarkets.
        final String[] items = availableMarkets.toArray(new String[0]);
        final boolean[] checked = new boolean[items.length];

        for (int i = 0; i < items.length; i++) {
            checked[i] = selectedMarkets.contains(items[i]);
        }

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.filter_by_markets));

        // Each tick or untick edits selectedMarkets at once, before any button is pressed; Apply
        // then reloads from page 1.
        builder.setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> {
            if (isChecked) {
                selectedMarkets.add(items[which]);
            } else {
                selectedMarkets.remove(items[which]);
            }
        });

        // APPLY
        builder.setPositiveButton(
                getString(R.string.apply),
                (d, w) -> loadPage(1)
        );

        // CLEAR
        builder.setNegativeButton(
                getString(R.string.clear),
                (d, w) -> {
                    // Clear, like Apply, restarts at page 1, since the old page number may be past
                    // the last page of the new result.
                    selectedMarkets.clear();
                    loadPage(1);
                }
        );

        // CANCEL
        builder.setNeutralButton(
                getString(R.string.cancel),
                null
        );

        builder.show();
    }
    // RecyclerView adapter for the current page
    public class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {

        /**
         * The same list object as the activity's pageBids, so the activity's changes show up here
         * after a notify call.
         */
        public final List<BidItem> data;

        public BidAdapter(List<BidItem> data) {
            this.data = data;
        }

        @NonNull @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bid_history, parent, false);
            return new BidViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            // Rows are bound from the current page list by position.
            holder.bind(data.get(position));

        }

        @Override
        public int getItemCount() { return data.size(); }

        public class BidViewHolder extends RecyclerView.ViewHolder {
            // Basic views
            public final ImageView icon;
            public final TextView gameType, number, amount, result, dateTime;

            // Expanded views
            public final ImageView expandArrow;
            public final LinearLayout expandedDetails;
            public final TextView market, type, playedFor, winRatio, detailedAmount, winAmount;

            /**
             * Views are looked up once per holder and reused every time the holder is rebound.
             */
            public BidViewHolder(@NonNull View itemView) {
                super(itemView);

                // Basic views
                icon = itemView.findViewById(R.id.bid_icon);
                gameType = itemView.findViewById(R.id.bid_game_type);
                number = itemView.findViewById(R.id.bid_number);
                amount = itemView.findViewById(R.id.bid_amount);
                result = itemView.findViewById(R.id.bid_result);
                dateTime = itemView.findViewById(R.id.bid_date_time);

                // Expanded views
                expandArrow = itemView.findViewById(R.id.expand_arrow);
                expandedDetails = itemView.findViewById(R.id.expanded_details);
                market = itemView.findViewById(R.id.bid_market);
                type = itemView.findViewById(R.id.bid_type);

                playedFor = itemView.findViewById(R.id.bid_played_for);
                winRatio = itemView.findViewById(R.id.bid_win_ratio);
                detailedAmount = itemView.findViewById(R.id.bid_detailed_amount);

                winAmount = itemView.findViewById(R.id.bid_win_amount);
            }

            public void bind(BidItem bid) {
                // Set basic info
                icon.setImageResource(R.drawable.ic_trophy);

                // Game keys are mapped to display labels; the same label is reused in the expanded
                // "played for" line.
                String gameVal = getGameLabel(bid.game);

                gameType.setText(gameVal);

                String bidNumber = bid.number != null ? bid.number : "";

                String numberText =
                        getString(R.string.number_label, bidNumber);

                number.setText(numberText);

                // Amount without decimals
                amount.setText("₹" + String.format(Locale.ENGLISH, "%.0f", bid.amount));

                // The win amount view is optional in the row layout.
                if (winAmount != null) {
                    // Prefer backend win_amount; fall back to win_ratio, else "-"
                    if (bid.winAmount > 0) {
                        winAmount.setText("₹" + String.format(Locale.ENGLISH, "%.2f", bid.winAmount));
                    } else if (bid.winRatio > 0) {
                        // Example: amount 20 with win_ratio 9 shows "₹180.00".
                        double calculatedWin = bid.amount * bid.winRatio;
                        winAmount.setText("₹" + String.format(Locale.ENGLISH, "%.2f", calculatedWin));
                    } else {
                        winAmount.setText("-");
                    }
                }

                // Every entry on this screen is shown as won
                result.setText(getString(R.string.result_won));
                // The colour is resolved through the row's own context.
                result.setTextColor(ContextCompat.getColor(result.getContext(), android.R.color.holo_green_dark));
                result.setBackgroundResource(R.drawable.status_completed_background);

                // Set date/time with proper formatting
                String formattedDateTime = formatDateTime(bid.date, bid.time);
                dateTime.setText(formattedDateTime);

                // Set expanded details
                market.setText(bid.market != null ? bid.market : "");
                // The type label is fixed to "Starline" for every row.
                type.setText(getString(R.string.type_label, "Starline"));
                playedFor.setText(getString(R.string.played_for, getGameLabel(bid.game)));


                 if (winRatio != null) {
                    if (bid.winRatio > 0) {
                        // "%.0f" rounds the ratio, so 9.5 is shown as "10x".
                        winRatio.setText(String.format(Locale.ENGLISH, "%.0fx", bid.winRatio));
                    } else {
                        winRatio.setText("-");
                    }
                }

                detailedAmount.setText("₹" + String.format(Locale.ENGLISH, "%.0f", bid.amount));


                // Handle expand/collapse
                expandedDetails.setVisibility(bid.expanded ? View.VISIBLE : View.GONE);
                expandArrow.setRotation(bid.expanded ? 180f : 0f);

                // The listener is set again on every bind so it always refers to the bid currently
                // shown in this holder.
                expandArrow.setOnClickListener(v -> toggleExpanded(bid, v));
            }

            private void toggleExpanded(BidItem bid, View v) {
                bid.expanded = !bid.expanded;
                // Rebinding this one position applies the new visibility and arrow rotation.
                notifyItemChanged(getAdapterPosition());
            }

            /**
             * Order matters: "crossing", "triple" and "double" are tested before "single". For
             * example, "double_panna" gives Double Pana and "single_pana" gives Single Pana, not
             * Single Digit. Null gives "Unknown" and unmatched keys give "Starline".
             */
            public String getGameLabel(String game) {
                if (game == null) return "Unknown";
                String g = game.toLowerCase();

                if (g.contains("crossing"))     return "Crossing";
                if (g.contains("triple"))        return "Triple Pana";
                if (g.contains("double"))        return "Double Pana";
                if (g.contains("single_pana") || g.contains("panna") || g.contains("singlepana"))
                    return "Single Pana";
                if (g.contains("single") || g.contains("digit"))
                    return "Single Digit";
                if (g.contains("jodi"))          return "Jodi";

                return "Starline"; // Default for starline games
            }
        }
    }

    /** A single win entry. */
    public static class BidItem {
        /**
         * Filled by parseResponse with "" defaults, so these fields are empty strings rather than
         * null when a key is missing.
         */
        public String date, time, game, market, number;
        public double amount;
        public double winRatio;
        public double winAmount;

        /**
         * Display state only, never sent to the server.
         */
        public boolean expanded = false;
    }
    // Release the loading helper

    @Override
    public void onDestroy() {
        // The null check covers the disabled-Starline path, where onCreate finishes before
        // loadingHelper is created.
        super.onDestroy();
        if (loadingHelper != null) {
            loadingHelper.cleanup();
        }
    }

}
