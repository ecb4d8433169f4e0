/*
 * Shows a paged list of Starline bids fetched from the server, with status and market filters,
 * page totals and expandable rows. onCreate checks the Starline config flag and a stored session,
 * then loadPage calls ApiService. parseBidResponse turns the JSON reply into BidItem objects,
 * refills the shared pageBids list that BidAdapter renders, and redraws the totals, empty state
 * and page buttons. Filter state lives in fields that the dialog edits and that each loadPage call
 * sends along, and the markets offered in the dialog come from the last reply. Only one request
 * runs at a time, guarded by isLoading.
 */
package com.dp.matkaking;

import androidx.core.content.ContextCompat;
import app.ui.ErrorLogger;
import app.ui.LogHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/** @noinspection ALL*/
public class StarlineBidHistoryActivity extends AppCompatActivity {

    /**
     * Tag used for the Log calls in this activity.
     */
    private static final String TAG = "StarlineBidHistory";
    /**
     * Fallback page size, used only when the reply has no per_page field.
     */
    private static final int PAGE_SIZE = 20;


    private ImageView backButton;
    private TextView totalBidsText, totalAmountText, totalWinningsText, bidCountText;
    private RecyclerView recyclerView;

    private LinearLayout emptyStateContainer;

    // Pagination UI
    private LinearLayout paginationContainer;
    private LinearLayout btnPrev, btnNext;
    private LinearLayout pageNumbersContainer;



    /**
     * Built once in setupRecycler around the pageBids list itself, so the adapter sees later
     * changes to that list without being rebuilt.
     */
    private BidAdapter adapter;

    // Current page data
    private List<BidItem> pageBids = new ArrayList<>();

    // Available markets for filter (populated from server)
    private List<String> availableMarkets = new ArrayList<>();

    // Filter state
    private LinkedHashSet<String> selectedMarkets = new LinkedHashSet<>();
    /**
     * Status filters, set by the dialog's Apply button and reset by Clear; each loadPage sends all
     * three as they stand.
     */
    private boolean filterWin = false;
    private boolean filterLoss = false;
    private boolean filterPending = false;

    // Session + pagination
    private int userId;
    private String sessionToken;
    /**
     * One-based page number; loadPage sets it to the requested page before the request, and
     * parseBidResponse then overwrites it with current_page from the reply.
     */
    private int currentPage = 1;
    /**
     * Page count from the last reply, defaulting to 1; it bounds the Next button and the
     * page-number window.
     */
    private int totalPages = 1;
    private int totalCount = 0;
    /**
     * True from the start of loadPage until its callback finishes; while set, further loadPage
     * calls return at once, so a double tap on Next during a load fetches one page, not two.
     */
    private boolean isLoading = false;
    private LoadingHelper loadingHelper;
    private ApiService apiService;

    /**
     * Wraps the base context through LocaleHelper.setLocale before anything else uses it, so
     * strings read later by getString come from that context.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    /**
     * Order matters here: the Starline check runs before any layout is inflated, views are found
     * before the recycler and listeners are set up, and the session is read before the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if Starline is enabled
        AppConfig appConfig = AppConfig.getInstance(this);
        String starlineEnabled = appConfig.getStarlineEnabled();
        Log.d(TAG, "=== StarlineBidHistoryActivity onCreate ===");
        Log.d(TAG, "starline_enable: " + starlineEnabled);
        
        // Only the exact string "1" enables the screen; null or any other value shows a toast and
        // closes the activity before loadingHelper is created, which is why onDestroy checks it
        // for null.
        if (!"1".equals(starlineEnabled)) {
            Log.w(TAG, "⚠ Starline is disabled - redirecting back");
            Toast.makeText(this, getString(R.string.starline_unavailable), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The ids looked up in initViews, setupRecycler and setupPagination come from this layout;
        // recyclerView and emptyStateContainer are used without null checks, so those ids must be
        // present.
        setContentView(R.layout.activity_bid_history);

        loadingHelper = new LoadingHelper(this);
        apiService = ApiService.getInstance(this);

        initViews();
        readSession();

        setupRecycler();

        setupPagination();
        setupBottomNavigation();
        
        // A missing or empty token sends the user to LoginActivity and closes this screen, so
        // loadPage never runs without a token.
        if (sessionToken == null || sessionToken.isEmpty() || userId <= 0) {
            Toast.makeText(this, getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        // The first load asks for page 1 with forceRefresh true; every later load, from paging,
        // Apply or Clear, passes false.
        loadPage(1, true);
    }

    private void initViews() {
        backButton = findViewById(R.id.back_button);

        totalBidsText = findViewById(R.id.total_bids_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        totalWinningsText = findViewById(R.id.total_winnings_text);
        bidCountText = findViewById(R.id.bid_count_text);

        recyclerView = findViewById(R.id.bid_recycler);

        emptyStateContainer = findViewById(R.id.empty_state_container);

        paginationContainer = findViewById(R.id.pagination_container);
        btnPrev = findViewById(R.id.btn_prev);
        btnNext = findViewById(R.id.btn_next);
        pageNumbersContainer = findViewById(R.id.page_numbers_container);

        if (backButton != null) backButton.setOnClickListener(this::onBackClicked);

        View filterButton = findViewById(R.id.filter_button);
        if (filterButton != null) filterButton.setOnClickListener(this::onFilterClicked);
    }

    /**
     * Hands pageBids itself to the adapter, so parseBidResponse must clear and refill that list
     * rather than assign a new one, or the adapter would keep showing the old list.
     */
    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BidAdapter(pageBids);
        recyclerView.setAdapter(adapter);
    }

    private void setupPagination() {
        if (btnPrev != null) btnPrev.setOnClickListener(this::onPrevClicked);
        if (btnNext != null) btnNext.setOnClickListener(this::onNextClicked);
    }

    /**
     * Both arrow handlers check the page bounds themselves, so a click on the first or last page
     * sends no request.
     */
    private void onPrevClicked(View v) {
        if (currentPage > 1) {
            loadPage(currentPage - 1, false);
        }
    }

    /**
     * With currentPage 3 and totalPages 3 this returns without a request; with totalPages 4 it
     * loads page 4.
     */
    private void onNextClicked(View v) {
        if (currentPage < totalPages) {
            loadPage(currentPage + 1, false);
        }
    }

    /**
     * Sends the page number with the current filters: selected markets as a comma list or null,
     * plus the three status flags. The reply goes to parseBidResponse; both callback paths clear
     * isLoading and hide the loader, so the next request can start.
     */
    private void loadPage(int page, boolean forceRefresh) {
        if (isLoading) return;
        isLoading = true;
        
        // Set before the request so other code sees the requested page while the reply is pending;
        // a successful reply replaces it with the server's current_page.
        currentPage = page;
        
        loadingHelper.show("Loading Starline Bids...", true);

        // Call starline bid history API
        apiService.getStarlineBidHistory(
                sessionToken,
                userId,
                currentPage,
                getSelectedMarketsCsv(),
                filterWin,
                filterLoss,
                filterPending,
                forceRefresh,
                new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Any exception thrown while reading the reply or updating views is caught
                        // here and shown as a parse-error toast.
                        try {
                            parseBidResponse(response);
                        } catch (Exception e) {
                            Log.e(TAG, "Parse error", e);
                            Toast.makeText(StarlineBidHistoryActivity.this, getString(R.string.parse_error), Toast.LENGTH_SHORT).show();
                        } finally {
                            // In finally so a parse failure still releases the isLoading guard and
                            // hides the loader.
                            isLoading = false;
                            loadingHelper.hide();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // On error the list, totals and pagination keep whatever the previous
                        // reply set.
                        LogHelper.logError("API error: ", error, TAG);
                        Toast.makeText(StarlineBidHistoryActivity.this, getString(R.string.failed, error), Toast.LENGTH_SHORT).show();
                        isLoading = false;
                        loadingHelper.hide();
                    }
                }
        );
    }

    /**
     * Reads the paging numbers, the market list and the bids, then updates the list, totals, empty
     * state and pagination from them in one pass. Missing fields fall back to defaults:
     * total_count 0, total_pages 1, and current_page keeps the requested page.
     */
    private void parseBidResponse(JSONObject response) throws Exception {
        // Parse pagination info
        currentPage = response.optInt("current_page", currentPage);
        int perPage = response.optInt("per_page", PAGE_SIZE);
        // total_count is the server's count across all pages and goes to totalBidsText, while the
        // amount and winnings computed below cover only this page.
        totalCount = response.optInt("total_count", 0);
        totalPages = response.optInt("total_pages", 1);

        // Parse available markets
        availableMarkets.clear();
        // availableMarkets is emptied first, so a reply without a markets array leaves the filter
        // dialog showing the no-markets message; null and blank names are skipped.
        JSONArray marketsArray = response.optJSONArray("markets");
        if (marketsArray != null) {
            for (int i = 0; i < marketsArray.length(); i++) {
                String market = marketsArray.optString(i, null);
                if (market != null && !market.trim().isEmpty()) {
                    availableMarkets.add(market);
                }
            }
        }

        // Parse starline bids
        List<BidItem> items = new ArrayList<>();
        JSONArray bidsArray = response.optJSONArray("bids");

        // Array entries that are not objects are skipped; missing fields become empty text, 0.0 or
        // -1.
        if (bidsArray != null) {
            for (int i = 0; i < bidsArray.length(); i++) {
                JSONObject bidObj = bidsArray.optJSONObject(i);
                if (bidObj == null) continue;

                BidItem item = new BidItem();
                // Starline specific fields
                item.date = bidObj.optString("date", "");
                item.time = bidObj.optString("time", "");
                bidObj.optString("bid_id", "");
                item.game = bidObj.optString("game", "");
                item.market = bidObj.optString("market", "");

                // Common fields
                item.bidAmount = bidObj.optDouble("amount", 0.0);
                // The display text is built from bid_status and the numeric status by
                // normalizeBidStatus; the raw status is kept separately in apiStatus for the
                // winnings sum.
                item.status = normalizeBidStatus(bidObj.optString("bid_status", ""), bidObj.optInt("status", -1));
                item.apiStatus = bidObj.optInt("status", -1); // 1 = won
                item.number = bidObj.optString("number", "");
                
                // Win details
                item.winPercentage = bidObj.optDouble("win_ratio", 0.0);
                item.winAmount = bidObj.optDouble("win_amount", 0.0);

                items.add(item);
            }
        }

        // Update UI
        pageBids.clear();
        // Clear and addAll keep the same list instance the adapter holds; because these are new
        // BidItem objects, all rows from this reply start collapsed.
        pageBids.addAll(items);
        adapter.notifyDataSetChanged();

        // Update counts
        totalBidsText.setText(String.valueOf(totalCount));
        
        // Calculate total amount and winnings for current page
        double totalPageAmount = 0;
        double totalPageWinnings = 0;
        // Sums only this page. For bids of 10 and 20 where the second has status 1 and win_amount
        // 180, the amount shows 30 and the winnings 180; a bid with a positive win_amount but any
        // other status adds nothing to winnings.
        for (BidItem item : items) {
            totalPageAmount += item.bidAmount;
            if (item.apiStatus == 1 && item.winAmount > 0) {
                // Won
                totalPageWinnings += item.winAmount;
            }
        }
        
        // Both totals are printed with no decimals after the currency sign through
        // ErrorLogger.setFormattedText, so 30.6 shows as 31.
        ErrorLogger.setFormattedText("%.0f", new Object[]{totalPageAmount}, "₹", totalAmountText);
        if (totalWinningsText != null) {
            ErrorLogger.setFormattedText("%.0f", new Object[]{totalPageWinnings}, "₹", totalWinningsText);
        }

        // Counts the rows on this page, which can differ from the server total shown in
        // totalBidsText.
        if (bidCountText != null) {
            bidCountText.setText(pageBids.size() + " bids");
        }

        updateEmptyState();

        // Update pagination
        updatePaginationUI();
    }

    /**
     * Exactly one of the empty message and the list is visible, decided by the rows on this page.
     */
    private void updateEmptyState() {
        boolean isEmpty = pageBids.isEmpty();

        emptyStateContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows up to five page numbers, starting two before the current page where possible. With
     * page 5 of 10 the window is 3 to 7; with page 1 of 3 it is 1 to 3; with page 9 of 10 it
     * starts at 7 and is cut to 7 to 10, so near the end fewer than five appear.
     */
    private void updatePaginationUI() {
        if (paginationContainer == null) return;

        // One page or fewer hides the whole control, so the buttons below are only touched when
        // there is more than one page.
        if (totalPages <= 1) {
            paginationContainer.setVisibility(View.GONE);
            return;
        }

        paginationContainer.setVisibility(View.VISIBLE);

        // Update Prev/Next buttons
        btnPrev.setEnabled(currentPage > 1);
        btnNext.setEnabled(currentPage < totalPages);

        // Update page numbers
        pageNumbersContainer.removeAllViews();

        // The page buttons are rebuilt on each reply; removeAllViews above drops the previous
        // buttons and their listeners first.
        int startPage = Math.max(1, currentPage - 2);
        int endPage = Math.min(totalPages, startPage + 4);

        for (int i = startPage; i <= endPage; i++) {
            TextView pageBtn = createPageButton(i);
            pageNumbersContainer.addView(pageBtn);
        }
    }

    /**
     * Creates one page-number view; setPadding values are pixels. The current page gets white text
     * and the others black, on the same background.
     */
    private TextView createPageButton(int page) {
        TextView button = new TextView(this);
        button.setText(String.valueOf(page));
        button.setPadding(16, 12, 16, 12);
        button.setOnClickListener(v -> onPageNumberClicked(page, v));

        if (page == currentPage) {
            button.setBackgroundResource(R.drawable.pagination_page_button_background);
            button.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            button.setBackgroundResource(R.drawable.pagination_page_button_background);
            button.setTextColor(getResources().getColor(android.R.color.black));
        }

        return button;
    }

    /**
     * Wires the five bottom-bar items, skipping any that are missing from the layout, then hands
     * the activity to BottomNavHelper.
     */
    private void setupBottomNavigation() {
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);

        if (navMyBid != null) navMyBid.setOnClickListener(this::openMyBids);
        if (navFund != null) navFund.setOnClickListener(this::openFunds);
        if (navPassbook != null) navPassbook.setOnClickListener(this::openPassbook);
        if (navHome != null) navHome.setOnClickListener(this::openHome);
        if (navChart != null) navChart.setOnClickListener(this::openMarketChart);
        
        BottomNavHelper.setupBottomNav(this, true);
    }

    /**
     * Reads the token from the user_session preferences; it defaults to empty text, so the length
     * log below and the empty check in onCreate work when no token is stored.
     */
    private void readSession() {
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        sessionToken = prefs.getString("session_token", "");
        
        // user_id is not parsed; a default user ID is used either way
        try {
            String userIdStr = prefs.getString("user_id", "");
            if (!userIdStr.isEmpty()) {
                userId = 1; // Default user ID
                Log.d(TAG, "Using default user ID: " + userId);
            } else {
                userId = 1; // Default user ID
                Log.d(TAG, "No user_id found, using default: " + userId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error reading user_id", e);
            userId = 1; // Default user ID
        }
        
        Log.d(TAG, "Session loaded - UserID: " + userId + ", Token length: " + sessionToken.length());
    }

    /**
     * Goes through loadPage, so a click while a page is loading is ignored; the current page's own
     * button reloads that page.
     */
    private void onPageNumberClicked(int page, View v) {
        loadPage(page, false);
    }

    /**
     * Opens HomeActivity and finishes this one instead of returning to whichever screen came
     * before.
     */
    private void onBackClicked(View v) {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void onFilterClicked(View v) {
        showFilterDialog();
    }

    // Filter Dialog
    private void showFilterDialog() {
        // Builds the dialog in code each time it opens, starting each checkbox from the current
        // filter fields. Status boxes are copied back only on Apply, while market boxes write into
        // selectedMarkets as soon as they are toggled, so Cancel keeps market changes but drops
        // status changes.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.filter_starline_bids));

        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 24, 32, 24);

        TextView sectionTitle = new TextView(this);
        sectionTitle.setText(getString(R.string.status));
        sectionTitle.setTextSize(16f);
        sectionTitle.setTextColor(getResources().getColor(android.R.color.black));
        sectionTitle.setPadding(0, 0, 0, 12);
        layout.addView(sectionTitle);

        CheckBox cbWin = new CheckBox(this);
        cbWin.setText(getString(R.string.won));
        cbWin.setChecked(filterWin);
        cbWin.setPadding(0, 8, 0, 8);
        layout.addView(cbWin);

        CheckBox cbLoss = new CheckBox(this);
        cbLoss.setText(getString(R.string.lost));
        cbLoss.setChecked(filterLoss);
        cbLoss.setPadding(0, 8, 0, 8);
        layout.addView(cbLoss);

        CheckBox cbPending = new CheckBox(this);
        cbPending.setText(getString(R.string.pending));
        cbPending.setChecked(filterPending);
        cbPending.setPadding(0, 8, 0, 16);
        layout.addView(cbPending);

        // Markets come from the last reply, so before the first successful load this branch shows
        // the no-markets text.
        if (!availableMarkets.isEmpty()) {
            TextView optionsTitle = new TextView(this);
            optionsTitle.setText(getString(R.string.markets));
            optionsTitle.setTextSize(16f);
            optionsTitle.setTextColor(getResources().getColor(android.R.color.black));
            optionsTitle.setPadding(0, 16, 0, 12);
            layout.addView(optionsTitle);

            LinearLayout optionsLayout = new LinearLayout(this);
            optionsLayout.setOrientation(LinearLayout.VERTICAL);
            optionsLayout.setPadding(0, 0, 0, 16);

            for (String market : availableMarkets) {
                CheckBox cbMarket = new CheckBox(this);
                cbMarket.setText(market);
                cbMarket.setChecked(selectedMarkets.contains(market));
                cbMarket.setPadding(0, 8, 0, 8);
                // Each box adds or removes its own market; the LinkedHashSet ignores duplicates
                // and keeps the order in which markets were checked.
                cbMarket.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        selectedMarkets.add(market);
                    } else {
                        selectedMarkets.remove(market);
                    }
                });
                optionsLayout.addView(cbMarket);
            }
            layout.addView(optionsLayout);
        } else {
            TextView noOptionsText = new TextView(this);
            noOptionsText.setText(getString(R.string.no_markets_available));
            noOptionsText.setTextSize(14f);
            noOptionsText.setTextColor(getResources().getColor(android.R.color.darker_gray));
            noOptionsText.setPadding(0, 16, 0, 16);
            layout.addView(noOptionsText);
        }

        scrollView.addView(layout);
        builder.setView(scrollView);

        // Applying always returns to page 1, since the old page number may not exist under the new
        // filters.
        builder.setPositiveButton(getString(R.string.apply), (dialog, which) -> {
            filterWin = cbWin.isChecked();
            filterLoss = cbLoss.isChecked();
            filterPending = cbPending.isChecked();
            loadPage(1, false); // go back to page 1 when filter changes
        });

        // Clear resets every filter, markets included, and reloads page 1.
        builder.setNegativeButton(getString(R.string.clear), this::onFilterClearClicked);
        // Cancel has no handler and only closes the dialog.
        builder.setNeutralButton(getString(R.string.cancel), null);
        builder.show();
    }

    private void onFilterClearClicked(DialogInterface dialog, int which) {
        filterWin = false;
        filterLoss = false;
        filterPending = false;
        selectedMarkets.clear();
        loadPage(1, false);
    }

    /**
     * Joins selected markets with commas and no spaces in check order, so checking A then B gives
     * "A,B". An empty set gives null, which loadPage passes on unchanged.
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

    // Navigation Methods
    private void openMyBids(View v) {
        // REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking a
        // new one, and finish drops this screen from the stack.
        Intent intent = new Intent(this, MyBidsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openFunds(View v) {
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openPassbook(View v) {
        Intent intent = new Intent(this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void openHome(View v) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the other bottom-bar handlers, this one leaves this activity open behind the chart.
     */
    private void openMarketChart(View v) {
        Intent intent = new Intent(this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    // Data Models
    public static class BidItem {
        /**
         * Amount staked, summed into the page total and shown both in the row and in its details.
         */
        public double bidAmount;
        /**
         * Display text from normalizeBidStatus, also read by styleStatus to pick colours.
         */
        public String status;
        public String date;
        public String time;
        
        // Additional fields
        public String market;
        public String game;
        public String number;
        /**
         * Raw numeric status from the reply, -1 when missing; only the value 1 counts toward page
         * winnings.
         */
        public int apiStatus; // 1 = won
        
        // Win details
        public double winPercentage;
        /**
         * Shown with two decimals in the details when above zero, otherwise as a dash.
         */
        public double winAmount;
        
        // Expanded state
        public boolean expanded = false;
    }


    // Adapter
    public class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {

        /**
         * The same list object as pageBids, not a copy, so getItemCount follows it after each
         * reply.
         */
        public final List<BidItem> bids;

        public BidAdapter(List<BidItem> bids) {
            this.bids = bids;
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = ErrorLogger.inflate(parent, R.layout.item_bid_history, parent, false);
            return new BidViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            BidItem item = bids.get(position);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        public class BidViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView gameType;
            public final TextView bidNumber;
            public final TextView bidAmount;
            public final TextView bidStatus;
            public final TextView bidDateTime;
            
            // Expandable views
            public final ImageView expandArrow;
            public final LinearLayout expandedDetails;
            
            // Expanded detail views
            public final TextView detailMarket;
            public final TextView detailType;
            public final TextView detailPlayedFor;
            public final TextView detailWinRatio;
            public final TextView detailAmount;
            public final TextView detailWinAmount;

            /**
             * Looks up each row view once here; bind calls methods on most of them directly and
             * checks only the win ratio and win amount views for null.
             */
            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.bid_icon);
                gameType = itemView.findViewById(R.id.bid_game_type);
                bidNumber = itemView.findViewById(R.id.bid_number);
                bidAmount = itemView.findViewById(R.id.bid_amount);
                bidStatus = itemView.findViewById(R.id.bid_result);
                bidDateTime = itemView.findViewById(R.id.bid_date_time);
                
                // Expandable views
                expandArrow = itemView.findViewById(R.id.expand_arrow);
                expandedDetails = itemView.findViewById(R.id.expanded_details);
                
                // Expanded detail views
                detailMarket = itemView.findViewById(R.id.bid_market);
                detailType = itemView.findViewById(R.id.bid_type);
                detailPlayedFor = itemView.findViewById(R.id.bid_played_for);
                detailWinRatio = itemView.findViewById(R.id.bid_win_ratio);
                detailAmount = itemView.findViewById(R.id.bid_detailed_amount);
                detailWinAmount = itemView.findViewById(R.id.bid_win_amount);
            }

            /**
             * The flag lives on the BidItem, not the holder, so a recycled holder shows the right
             * state when rebound; notifyItemChanged makes bind run again for this row.
             */
            private void toggleExpanded(BidItem item, View v) {
                item.expanded = !item.expanded;
                notifyItemChanged(getAdapterPosition());
            }

            /**
             * Fills both the collapsed row and the hidden details on each bind, so expanding only
             * changes visibility and arrow rotation. The arrow listener is set again each time so
             * it points at the item now bound.
             */
            public void bind(BidItem item) {
                icon.setImageResource(R.drawable.ic_wallet);

                String gameName = formatGameType(item.game);

                gameType.setText(gameName);
                String numberLabel = getString(R.string.number_label, item.number);
                bidNumber.setText(numberLabel);
                
                ErrorLogger.setFormattedText("%.0f", new Object[]{item.bidAmount}, "₹", bidAmount);

                // formatBidDateTime turns an ISO timestamp into day, month, year and a 12-hour
                // clock, or joins the raw date and time texts.
                String dateTime = formatBidDateTime(item.date, item.time);
                
                bidDateTime.setText(dateTime);

                String statusText = item.status;

                bidStatus.setText(statusText);
                styleStatus(bidStatus, item.status);
                
                // Bind expanded details
                detailMarket.setText(item.market);
                // The type line always says Starline; the kind of game goes in the played-for
                // line.
                String typeLabel = getString(R.string.type_label, "Starline");
                detailType.setText(typeLabel);
                String playedForText = getString(R.string.played_for, formatGameType(item.game));
                detailPlayedFor.setText(playedForText);
                
                // Win Ratio
                if (detailWinRatio != null) {
                    // A win_ratio of 9.0 shows as "9x"; zero or a missing value shows a dash.
                    if (item.winPercentage > 0) {
                        detailWinRatio.setText(String.format(Locale.ENGLISH,"%.0fx", item.winPercentage));
                    } else {
                        detailWinRatio.setText("-");
                    }
                }
                
                ErrorLogger.setFormattedText("%.0f", new Object[]{item.bidAmount}, "₹", detailAmount);
                
                // Win Amount
                if (detailWinAmount != null) {
                    if (item.winAmount > 0) {
                        detailWinAmount.setText("₹" + String.format(Locale.ENGLISH,"%.2f", item.winAmount));
                    } else {
                        detailWinAmount.setText("-");
                    }
                }
                
                // Set visibility
                expandedDetails.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
                // Turning the arrow 180 degrees marks the expanded state; the rotation is set
                // directly, without animation.
                float targetRotation = item.expanded ? 180f : 0f;
                expandArrow.setRotation(targetRotation);

                expandArrow.setOnClickListener(v -> toggleExpanded(item, v));
            }

            /**
             * Maps a raw game name to a display label by case-insensitive substring match, taking
             * the first match in order. Null gives Unknown and anything unmatched gives Starline.
             */
            public String formatGameType(String game) {
                if (game == null) return "Unknown";
                
                String gameLower = game.toLowerCase();
                
                // Order matters: "double_panna" hits the double check before the panna check and
                // becomes Double Pana, and "single_pana" is tested before plain single, so it
                // becomes Single Pana rather than Single Digit.
                if (gameLower.contains("crossing")) return "Crossing";
                if (gameLower.contains("triple")) return "Triple Pana";
                if (gameLower.contains("double")) return "Double Pana";
                if (gameLower.contains("single_pana") || gameLower.contains("panna") || gameLower.contains("singlepana")) return "Single Pana";
                if (gameLower.contains("single") || gameLower.contains("digit")) return "Single Digit";
                if (gameLower.contains("jodi")) return "Jodi";
                
                return "Starline";
            }

            /**
             * Picks text colour and background from the status text by substring, checking win
             * words before loss words, so text containing both is styled as a win; text with
             * neither gets the pending style.
             */
            public void styleStatus(TextView statusView, String status) {
                if (status == null) status = "";
                String st = status.toLowerCase();

                int col;
                if (st.contains("congratulations") || st.contains("win") || st.contains("won")) {
                    // Won: green text
                    col = android.R.color.holo_green_dark;
                    statusView.setBackgroundResource(R.drawable.status_completed_background);
                    statusView.setTextColor(ContextCompat.getColor(statusView.getContext(), col));
                } else if (st.contains("lost") || st.contains("lose")) {
                    // Lost: red text
                    col = android.R.color.holo_red_dark;
                    statusView.setBackgroundResource(R.drawable.status_failed_background);
                    statusView.setTextColor(ContextCompat.getColor(statusView.getContext(), col));
                } else {
                    // Anything else: orange text
                    col = android.R.color.holo_orange_dark;
                    statusView.setBackgroundResource(R.drawable.status_pending_background);
                    statusView.setTextColor(ContextCompat.getColor(statusView.getContext(), col));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early because Starline was disabled.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }

    /**
     * Returns the formatted date and time, falling back to the joined raw texts, or a dash when
     * both are empty.
     */
    private String formatBidDateTime(String dateStr, String timeStr) {
        if (dateStr == null) dateStr = "";
        if (timeStr == null) timeStr = "";
        
        // Only strings containing "T" are parsed as ISO timestamps. The fractional part is cut to
        // milliseconds and a literal Z is expected, and on failure it retries without fractions. The
        // input is read as UTC and the parsed result is formatted in the device time zone.
        // Anything unparsed falls through to joining the date and time
        // text.
        if (dateStr.contains("T")) {
            try {
                // Cuts fractional seconds to three digits so the SSS pattern can match, so
                // ".123456Z" becomes ".123Z"; a value with no fraction fails this pattern and goes
                // to the retry below.
                String isoDateTime = dateStr.replaceFirst("(\\.\\d{3})\\d+", "$1");
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                inputFormat.setLenient(true);
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = inputFormat.parse(isoDateTime);
                
                // dateFormat and timeFormat use the device default time zone, so the shown time is
                // local while the input was read as UTC.
                if (date != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    return dateFormat.format(date) + " " + timeFormat.format(date);
                }
            } catch (Exception e) {
                // Retry without fractional seconds
                try {
                    // Parses the untrimmed string, expecting the seconds to be followed directly
                    // by Z; if this also fails, the raw texts are joined below.
                    SimpleDateFormat fallbackFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    fallbackFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = fallbackFormat.parse(dateStr);
                    if (date != null) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        return dateFormat.format(date) + " " + timeFormat.format(date);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        
        // A date with empty time text keeps just the date after trim; both empty gives "-".
        String result = (dateStr + " " + timeStr).trim();
        return result.isEmpty() ? "-" : result;
    }

    /**
     * Turns the backend message and numeric status into display text. Status 1 wins outright;
     * otherwise the message is matched case-insensitively: winning phrases give "You Won", loss
     * phrases give "Better Luck Next Time", and pending texts and anything unmatched are returned
     * unchanged.
     */
    private String normalizeBidStatus(String backendMsg, int apiStatus) {
        String msg = (backendMsg == null) ? "" : backendMsg;
        String lower = msg.toLowerCase().trim();

        if (apiStatus == 1) return "You Won";
        if (lower.contains("congratulations") || lower.contains("congrutulations")) return "You Won";
        // Needs both words anywhere in the message; "winning" alone falls through to the loss
        // checks.
        if (lower.contains("for") && lower.contains("winning")) return "You Won";

        // Checked after the win phrases, so a message matching both is reported as a win.
        if (lower.contains("better luck") || lower.contains("lost") || lower.contains("lose")) return "Better Luck Next Time";
        if (lower.contains("pending") || lower.contains("all the best")) return msg;

        // Status 1 has already returned above, so an empty message ends as empty text here.
        if (msg.isEmpty()) return (apiStatus == 1) ? "You Won" : "";
        return msg;
    }
}
