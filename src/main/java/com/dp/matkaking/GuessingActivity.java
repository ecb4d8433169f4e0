/*
 * Shows a paged list of predictions for one calendar day in Kolkata time, optionally filtered by
 * market, behind a minimum wallet balance gate. On create and resume, refreshGuessingAvailability
 * compares the stored balance with the configured minimum. Below it, a gate panel replaces the
 * list; otherwise markets and the first page load once. Date buttons, spinner picks and
 * pull-to-refresh all go through resetAndLoad, and scrolling near the end requests the next page.
 * The isLoading, reloadPending and currentPage fields let only one predictions request run at a
 * time, and a reset made during a request is replayed when that request ends.
 */
package com.dp.matkaking;

import app.ui.PollJsonParser;
import app.ui.Prediction;
import app.ui.PredictionAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GuessingActivity extends AppCompatActivity {
    
    private RecyclerView rvPredictions;
    private SwipeRefreshLayout swipeRefresh;
    private Spinner spinnerMarket;
    private TextView tvCurrentDate;
    private View emptyState;
    private TextView tvEmptyMessage;
    private View llGuessingFilters;
    private View walletGatePanel;
    private TextView tvWalletGateMessage;
    
    private ApiService apiService;
    private AuthManager authManager;
    private LoadingHelper loadingHelper;
    
    /**
     * Held as a yyyy-MM-dd string in Kolkata time; changeDate and updateDateDisplay parse it, and
     * it is sent unchanged with each predictions request.
     */
    private String currentDate;
    /**
     * Null means all markets; otherwise it holds the market name text shown in the spinner.
     */
    private String selectedMarket = null;
    /**
     * One-based page number. It is raised before a page request and lowered again when that
     * request cannot start or fails, so it keeps naming the last page actually loaded or loading.
     */
    private int currentPage = 1;
    /**
     * True from the start of a predictions request until a response or failure handler clears it;
     * it blocks loadPredictions and the scroll trigger.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Makes markets and the first page load once per pass through the gate; every path that shows
     * the gate sets it back to false so the next passing check loads again.
     */
    private boolean guessingDataStarted;
    private boolean suppressMarketSpinnerCallback;
    /**
     * Set by resetAndLoad when a request is already running, so the handler drops that stale
     * result and starts a fresh request.
     */
    private boolean reloadPending;
    
    /**
     * Shared with the adapter and mutated in place; final so the adapter's reference never goes
     * stale.
     */
    private final List<Prediction> predictions = new ArrayList<>();
    private List<Market> markets = new ArrayList<>();
    private PredictionAdapter predictionAdapter;
    
    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so the chosen locale applies before any resources are resolved.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guessing);
        
        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        
        // Views must be looked up before the setup calls below use them, and loadingHelper must
        // exist before refreshGuessingAvailability can call loadPredictions.
        initViews();
        loadingHelper = new LoadingHelper(this);
        
        setupToolbar();
        setupDateNavigation();
        setupRecyclerViews();
        setupSwipeRefresh();
        setupCommentsResultListener();
        
        // Initialize current date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The day is computed in Kolkata time whatever the device zone, so 23:00 UTC already
        // counts as the next day (04:30 there).
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        currentDate = sdf.format(new Date());
        updateDateDisplay();

        // Runs after currentDate is set, because loadPredictions sends that date.
        refreshGuessingAvailability();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the gate on every return so a balance change takes effect; on the first resume
        // the guessingDataStarted flag stops a second load.
        refreshGuessingAvailability();
    }
    
    private void initViews() {
        rvPredictions = findViewById(R.id.rvPredictions);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        spinnerMarket = findViewById(R.id.spinnerMarket);
        tvCurrentDate = findViewById(R.id.tvCurrentDate);
        emptyState = findViewById(R.id.emptyState);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
        llGuessingFilters = findViewById(R.id.llGuessingFilters);
        walletGatePanel = findViewById(R.id.walletGatePanel);
        tvWalletGateMessage = findViewById(R.id.tvWalletGateMessage);
    }
    
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> finish());
        }
    }
    
    private void setupRecyclerViews() {
        // Predictions
        LinearLayoutManager predictionLayoutManager = new LinearLayoutManager(this);
        predictionLayoutManager.setInitialPrefetchItemCount(6);
        rvPredictions.setLayoutManager(predictionLayoutManager);
        rvPredictions.setHasFixedSize(true);
        rvPredictions.setNestedScrollingEnabled(true);
        rvPredictions.setItemViewCacheSize(14);
        
        // Keep updates, but disable the fade-out/fade-in "refresh" animation
        // when notifyItemChanged() is called (comment counter updates).
        RecyclerView.ItemAnimator predictionAnimator = rvPredictions.getItemAnimator();
        if (predictionAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) predictionAnimator).setSupportsChangeAnimations(false);
        }
        
        // The adapter gets the token as it is at creation time, or an empty string when there is
        // none.
        predictionAdapter = new PredictionAdapter(this, predictions,
                getSessionToken() != null ? getSessionToken() : "");
        predictionAdapter.setCommentClickListener(prediction -> openCommentsForPrediction(prediction));
        rvPredictions.setAdapter(predictionAdapter);
        
        // Pagination scroll listener
        rvPredictions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                
                // Only downward scrolls can trigger the next page.
                if (dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        
                        // Without the isLoading check, each scroll event during a request would
                        // raise currentPage again.
                        if (!isLoading && !isLastPage) {
                            // Loads when the visible window reaches within five items of the end:
                            // with 10 visible, first visible at 6 and 20 in total, 16 >= 15
                            // triggers page currentPage+1.
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - 5) {
                                currentPage++;
                                loadPredictions();
                            }
                        }
                    }
                }
            }
        });
    }
    
    private void setupSwipeRefresh() {
        // Pull-to-refresh starts only when the list is already at its top; otherwise the gesture
        // scrolls the list.
        swipeRefresh.setOnChildScrollUpCallback((parent, child) -> {
            // Check if the predictions list can scroll up
            if (rvPredictions != null && rvPredictions.canScrollVertically(-1)) {
                return true;
            }
            return false;
        });
        
        swipeRefresh.setOnRefreshListener(() -> {
            refreshPredictions();
        });
    }
    
    private void setupCommentsResultListener() {
        getSupportFragmentManager().setFragmentResultListener(CommentSubmitCallback.RESULT_KEY, this, (requestKey, result) -> {
            // The defaults of -1 and 0 make results that lack these keys do nothing.
            int pid = result.getInt("prediction_id", -1);
            int delta = result.getInt("comments_delta", 0);
            if (pid < 0 || delta == 0) {
                return;
            }
            for (int i = 0; i < predictions.size(); i++) {
                if (predictions.get(i).getId() == pid) {
                    Prediction p = predictions.get(i);
                    // Clamped at zero, so a count of 1 with a delta of -3 shows 0.
                    p.setCommentsCount(Math.max(0, p.getCommentsCount() + delta));
                    if (predictionAdapter != null) {
                        predictionAdapter.notifyItemChanged(i);
                    }
                    // Only the first row with that id is updated.
                    break;
                }
            }
        });
    }
    
    private void setupDateNavigation() {
        findViewById(R.id.btnPrevDate).setOnClickListener(v -> changeDate(-1));
        findViewById(R.id.btnNextDate).setOnClickListener(v -> changeDate(1));
    }
    
    private void changeDate(int days) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
            // A parse failure throws before currentDate is reassigned, so the date stays as it
            // was.
            cal.setTime(sdf.parse(currentDate));
            // Calendar rolls over month and year ends, so the first of a month minus one day gives
            // the last day of the previous month.
            cal.add(Calendar.DAY_OF_MONTH, days);
            currentDate = sdf.format(cal.getTime());
            updateDateDisplay();
            // Any date change restarts paging from page 1 for the new day.
            resetAndLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void updateDateDisplay() {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            inputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            // Shows day, abbreviated month, year and weekday name in the device locale.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy, EEEE", Locale.getDefault());
            outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            Date date = inputFormat.parse(currentDate);
            if (date != null) {
                tvCurrentDate.setText(outputFormat.format(date));
            } else {
                // Falls back to the raw yyyy-MM-dd text when the date cannot be parsed.
                tvCurrentDate.setText(currentDate);
            }
        } catch (Exception e) {
            tvCurrentDate.setText(currentDate);
        }
    }
    
    private void refreshGuessingAvailability() {
        double minWallet = AppConfig.getInstance(this).getGuessingMinWallet();
        double balance = parseWalletBalance();
        // A minimum of zero or less turns the gate off. With a minimum of 100, a balance of 50
        // shows the gate and a balance of 100 passes.
        if (minWallet > 0 && balance < minWallet) {
            applyWalletGateUi(true, minWallet);
            guessingDataStarted = false;
            return;
        }
        applyWalletGateUi(false, 0);
        // Guards against loading again on each resume once data has started.
        if (!guessingDataStarted) {
            guessingDataStarted = true;
            loadMarkets();
            loadPredictions();
        }
    }

    private void applyWalletGateUi(boolean show, double minWallet) {
        // If the gate views are missing, nothing changes, including the loading flags.
        if (walletGatePanel == null || tvWalletGateMessage == null) {
            return;
        }
        if (show) {
            if (loadingHelper != null) {
                loadingHelper.hide();
            }
            // Cleared so a load started after the gate lifts is not blocked by a request that
            // began before it.
            isLoading = false;
            if (llGuessingFilters != null) {
                llGuessingFilters.setVisibility(View.GONE);
            }
            swipeRefresh.setEnabled(false);
            rvPredictions.setVisibility(View.GONE);
            emptyState.setVisibility(View.GONE);
            walletGatePanel.setVisibility(View.VISIBLE);
            tvWalletGateMessage.setText(
                    getString(R.string.guessing_wallet_gate_message, formatMinAmount(minWallet)));
        } else {
            if (llGuessingFilters != null) {
                llGuessingFilters.setVisibility(View.VISIBLE);
            }
            swipeRefresh.setEnabled(true);
            walletGatePanel.setVisibility(View.GONE);
            // The empty-state view is left alone here; updateEmptyState decides it after the next
            // load.
            rvPredictions.setVisibility(View.VISIBLE);
        }
    }

    private double parseWalletBalance() {
        try {
            String w = AppConfig.getInstance(this).getWalletBalance();
            // A missing or blank balance counts as 0, so any positive minimum shows the gate.
            if (w == null || w.trim().isEmpty()) {
                return 0;
            }
            return Double.parseDouble(w.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String formatMinAmount(double value) {
        // The cast drops the fraction, so whole values print without decimals: 100.0 gives "100"
        // and 99.5 gives "99.50".
        long whole = (long) value;
        if (value == whole) {
            return String.format(Locale.getDefault(), "%d", whole);
        }
        return String.format(Locale.getDefault(), "%.2f", value);
    }

    private boolean consumeGuessingWalletError(String message) {
        // Accepts only strings with this prefix followed by a number; "GUESSING_MIN_WALLET:250"
        // shows the gate with 250.
        if (message == null || !message.startsWith("GUESSING_MIN_WALLET:")) {
            return false;
        }
        try {
            double min = Double.parseDouble(message.substring("GUESSING_MIN_WALLET:".length()).trim());
            applyWalletGateUi(true, min);
            guessingDataStarted = false;
            return true;
        } catch (NumberFormatException e) {
            // An unreadable amount returns false, so the caller treats the message as an ordinary
            // error.
            return false;
        }
    }

    private void loadMarkets() {
        String token = getSessionToken();
        // Without a token, markets are never requested and the spinner is never filled.
        if (token == null || token.isEmpty()) {
            return;
        }
        
        apiService.getMarkets(token, new MarketsCallback(this));
    }

    void onMarketsLoaded(JSONObject response) {
                    try {
                        // Only a failed response with this code shows the gate; every other
                        // response goes on to parseMarkets.
                        if (!PollJsonParser.isSuccess(response)
                                && "GUESSING_MIN_WALLET".equals(response.optString("code"))) {
                            double min = response.optDouble("min_wallet", 0);
                            // A missing or non-positive amount from the server falls back to the
                            // configured minimum.
                            if (min <= 0) {
                                min = AppConfig.getInstance(GuessingActivity.this).getGuessingMinWallet();
                            }
                            applyWalletGateUi(true, min);
                            guessingDataStarted = false;
                            return;
                        }
                        markets = PollJsonParser.parseMarkets(response);
                        setupMarketSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
    }

    /**
     * Even on failure the spinner is built, with "all markets" plus whatever markets are already
     * held.
     */
    void onMarketsFailed(String error) {
                    if (consumeGuessingWalletError(error)) {
                        return;
                    }
                    setupMarketSpinner();
    }
    
    private void setupMarketSpinner() {
        List<String> marketNames = new ArrayList<>();
        marketNames.add(getString(R.string.guessing_all_markets));
        
        for (Market market : markets) {
            marketNames.add(market.getName());
        }
        
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_market, marketNames);
        adapter.setDropDownViewResource(R.layout.item_spinner_market_dropdown);
        // Setting an adapter and a selection can fire onItemSelected during layout; the flag keeps
        // those calls from reloading.
        suppressMarketSpinnerCallback = true;
        spinnerMarket.setAdapter(adapter);
        // A new adapter starts at position 0, so the filter goes back to all markets.
        selectedMarket = null;

        spinnerMarket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The filter is updated even while suppressed so it matches the spinner. Position
                // 0 is "all markets", so names are offset by one from the markets list.
                selectedMarket = position == 0 ? null : marketNames.get(position);
                if (suppressMarketSpinnerCallback) {
                    return;
                }
                resetAndLoad();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Apply "all markets" after the spinner finishes its first layout to avoid spurious reloads.
        spinnerMarket.setSelection(0, false);
        // The posted task runs after the pending layout work, so only later user picks call
        // resetAndLoad.
        spinnerMarket.post(() -> suppressMarketSpinnerCallback = false);
    }
    
    private void loadPredictions() {
        // Keeps a single request in flight; resetAndLoad relies on reloadPending to get past this
        // guard.
        if (isLoading) {
            return;
        }

        String token = getSessionToken();
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "Session expired", Toast.LENGTH_SHORT).show();
            // Undoes the page step taken by the scroll listener, so the same page is asked for
            // next time.
            if (currentPage > 1) {
                currentPage--;
            }
            return;
        }

        isLoading = true;

        // Every response and failure path below hides this overlay again.
        loadingHelper.show(getString(R.string.loading_guessing_data));
        
        apiService.getPredictions(token, currentDate, selectedMarket, currentPage, new PredictionsCallback(this));
    }

    void onPredictionsLoaded(JSONObject response) {
                    // Drops the response of a request made before a reset; isLoading is cleared
                    // first so the replayed call is not blocked.
                    if (reloadPending) {
                        reloadPending = false;
                        isLoading = false;
                        loadPredictions();
                        return;
                    }
                    try {
                        // Failures without the wallet code just stop loading, with no message
                        // shown.
                        if (!PollJsonParser.isSuccess(response)) {
                            if ("GUESSING_MIN_WALLET".equals(response.optString("code"))) {
                                double min = response.optDouble("min_wallet", 0);
                                if (min <= 0) {
                                    min = AppConfig.getInstance(GuessingActivity.this).getGuessingMinWallet();
                                }
                                applyWalletGateUi(true, min);
                                guessingDataStarted = false;
                            }
                            isLoading = false;
                            loadingHelper.hide();
                            return;
                        }

                        List<Prediction> list = PollJsonParser.parsePredictions(response);

                        // A missing last_page is treated as a single page.
                        int lastPage = 1;
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            lastPage = data.optInt("last_page", 1);
                        }

                        // Page 1 replaces the list; later pages are appended and announced as a
                        // range insert.
                        if (currentPage == 1) {
                            predictions.clear();
                            predictions.addAll(list);
                            predictionAdapter.notifyDataSetChanged();
                        } else {
                            int startPosition = predictions.size();
                            predictions.addAll(list);
                            predictionAdapter.notifyItemRangeInserted(startPosition, list.size());
                        }

                        // For example, after page 3 with last_page 3, isLastPage becomes true and
                        // scrolling stops requesting pages.
                        isLastPage = currentPage >= lastPage;
                        isLoading = false;
                        loadingHelper.hide();
                        // Runs after isLoading is cleared, since the empty check ignores lists
                        // that are still loading.
                        updateEmptyState();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        isLoading = false;
                        loadingHelper.hide();
                    }
    }

    void onPredictionsFailed(String error) {
                    isLoading = false;
                    loadingHelper.hide();
                    // The flags above are cleared first so the replayed request can start.
                    if (reloadPending) {
                        reloadPending = false;
                        loadPredictions();
                        return;
                    }
                    // Rolled back before the wallet check so a later scroll retries the same page.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    if (consumeGuessingWalletError(error)) {
                        return;
                    }
                    // Any other error string is shown as it was received.
                    Toast.makeText(GuessingActivity.this, error, Toast.LENGTH_SHORT).show();
    }
    
    private void resetAndLoad() {
        currentPage = 1;
        isLastPage = false;
        predictions.clear();
        predictionAdapter.notifyDataSetChanged();
        // If a request is running, loadPredictions returns at its guard and the running request's
        // handler replays it. Changing the date while page 2 loads drops that page and requests
        // page 1 of the new day.
        reloadPending = isLoading;
        loadPredictions();
    }
    
    private void refreshPredictions() {
        resetAndLoad();
        // The refresh spinner stops at once; the loading overlay shows progress instead.
        swipeRefresh.setRefreshing(false);
    }
    
    private void updateEmptyState() {
        // While the gate is shown, both the list and the empty message stay hidden.
        if (walletGatePanel != null && walletGatePanel.getVisibility() == View.VISIBLE) {
            emptyState.setVisibility(View.GONE);
            rvPredictions.setVisibility(View.GONE);
            return;
        }
        // Counts as empty only when no request is running.
        boolean isEmpty = predictions.isEmpty() && !isLoading;
        
        emptyState.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        rvPredictions.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        
        if (isEmpty) {
            tvEmptyMessage.setText(R.string.guessing_empty_predictions);
        }
    }
    
    private void openCommentsForPrediction(Prediction prediction) {
        // Count changes from this sheet come back through the listener set in
        // setupCommentsResultListener.
        CommentsBottomSheet.newInstance(prediction.getId())
                .show(getSupportFragmentManager(), "comments");
    }
    
    private String getSessionToken() {
        // Returns null before onCreate has set authManager.
        if (authManager != null) {
            return authManager.getSessionToken();
        }
        return null;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            // Releases the loading helper with the activity.
            loadingHelper.release();
        }
    }
}
