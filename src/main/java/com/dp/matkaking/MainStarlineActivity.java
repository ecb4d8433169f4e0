/*
 * Shows the Starline market list. onCreate stops at once unless the config flag is "1". Otherwise
 * it wires the views and calls loadData, which sends the stored session token to
 * ApiService.fetchStarline and hands the reply to StarlineResponseCallback. That callback reaches
 * back through the static accessors to switch between the empty view and the list, show the
 * holiday banner, fill the rates and replace the adapter's games. Each row is bound by
 * StarlineMarketViewHolder from the market's "is_open" value: an open market starts
 * PanelListActivity with the market's fields as extras, and a closed one shows the market-close
 * dialog.
 */
package com.dp.matkaking;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import app.ui.ActivityRunnable;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainStarlineActivity extends AppCompatActivity {
    private static final String TAG = "MainStarlineActivity";

    /**
     * Tint for the calendar icon shown on every row in holiday mode. It is parsed once, when the
     * class loads.
     */
    private static final int HOLIDAY_PURPLE = Color.parseColor("#9C27B0");

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyView;
    private LinearLayout holidayBanner;
    private ImageView backButton;
    private TextView title;
    private View refreshButton;
    private TextView singleDigitRate;
    private TextView jodiRate;
    private LoadingHelper loadingHelper;

    /**
     * Created in onCreate and shared with the callback through getAdapter. Its whole game list is
     * replaced on each successful load.
     */
    private StarlineMarketAdapter adapter;

    /**
     * Holiday mode takes precedence over the open state: with holidayMode true the row shows the
     * purple calendar even when isOpen is true. Otherwise an open market gets a green play icon
     * and a closed one a red lock. A null view or context leaves the icon untouched.
     */
    private static void applyStarlinePlayIcon(
            ImageView iv, Context ctx, boolean holidayMode, boolean isOpen) {
        if (iv == null || ctx == null) {
            return;
        }

        if (holidayMode) {
            iv.setImageResource(R.drawable.ic_calendar);
            ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(HOLIDAY_PURPLE));
        } else if (isOpen) {
            iv.setImageResource(R.drawable.ic_play_circle);
            ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.md_green_800)));
        } else {
            iv.setImageResource(R.drawable.ic_lock);
            ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.md_red_600)));
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before any resources are read, so strings and layouts load in the
        // locale chosen through LocaleHelper.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Check if Starline feature is enabled
        String starlineEnabled = AppConfig.getInstance(this).getStarlineEnabled();
        Log.d(TAG, "=== MainStarlineActivity onCreate ===");
        Log.d(TAG, "starline_enable: " + starlineEnabled);
        
        // Only the exact string "1" enables the screen. Null, "0" or any other value finishes the
        // activity before setContentView runs, so no view field is assigned, loadData never runs
        // and loadingHelper stays null.
        if (!"1".equals(starlineEnabled)) {
            Log.w(TAG, "⚠ Starline is disabled - redirecting to Home");
            android.widget.Toast.makeText(this, "Starline is currently unavailable", android.widget.Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        setContentView(R.layout.activity_main_starline);

        WalletHeaderHelper.setupWalletHeader(this);
        android.view.View walletCard = findViewById(R.id.wallet_amount_card);
        if (walletCard != null) {
            // The wallet card is optional in the layout. When it is present, tapping it opens
            // FundsActivity.
            walletCard.setOnClickListener(v -> openFunds(v));
        }

        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_view);
        holidayBanner = findViewById(R.id.holiday_banner);
        backButton = findViewById(R.id.back);
        title = findViewById(R.id.title);
        refreshButton = findViewById(R.id.refresh_button);
        singleDigitRate = findViewById(R.id.single);
        jodiRate = findViewById(R.id.jodi);

        // The adapter must be attached before loadData, because the callback pushes games into
        // this same adapter instance.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StarlineMarketAdapter(this);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(v -> closeScreen(v));
        if (refreshButton != null) {
            refreshButton.setOnClickListener(v -> retryLoad(v));
        }

        // Must exist before loadData runs, because loadData shows the loading overlay only when
        // this helper is non-null.
        loadingHelper = new LoadingHelper(this);

        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is null here when onCreate finished early because Starline was disabled.
        if (loadingHelper != null) {
            loadingHelper.cleanup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns to the front, the stored balance is shown at once and then
        // a fresh balance is requested. Both steps are skipped if the layout has no header_wallet
        // view.
        TextView walletTv = findViewById(R.id.header_wallet);
        if (walletTv != null) {
            WalletHeaderHelper.updateWalletText(walletTv, this);
            WalletHeaderHelper.refreshBalance(this, new ActivityRunnable(this, walletTv, 0));
        }
    }

    /**
     * Hides the progress bar, the list and the empty view, so that only the loading overlay is
     * visible. The callback later decides which of them to reveal. Each call, from onCreate or the
     * refresh button, sends a new request.
     */
    private void loadData() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (loadingHelper != null) {
            loadingHelper.showLoading("Loading Starline Data...", true);
        }

        SharedPreferences userSession = getSharedPreferences("user_session", MODE_PRIVATE);
        // A missing token is sent as an empty string. The callback then judges the reply through
        // SessionValidator.
        String sessionToken = userSession.getString("session_token", "");

        ApiService apiService = ApiService.getInstance(this);
        apiService.fetchStarline(sessionToken, new StarlineResponseCallback(this));
    }

    /**
     * Waits for the list's next layout pass, then looks for a first row to anchor the step-2
     * spotlight (step 2 of 3). It checks again every 100 ms if no row is found. The search is
     * dropped silently once the activity is finishing or the attempts run out.
     */
    private void showStep2SpotlightWhenReady(RecyclerView list, Runnable afterDismiss) {
        if (list == null || isFinishing()) {
            return;
        }
        class RetryRunnable implements Runnable {
            int attempts = 0;

            @Override
            public void run() {
                // The post-increment allows runs with attempts 0 through 25, which is 26 searches.
                // That is about 2.5 s of 100 ms delays after the first post; the 27th run sees 26
                // > 25 and stops.
                if (isFinishing() || attempts++ > 25) {
                    return;
                }
                View anchor = list.getChildAt(0);
                // getChildAt(0) can be null before any child is attached. The fallback asks for
                // the holder at adapter position 0, but only when the adapter reports at least one
                // item.
                if (anchor == null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
                    if (holder != null) {
                        anchor = holder.itemView;
                    }
                }
                if (anchor == null) {
                    list.postDelayed(this, 100);
                    return;
                }
                SpotlightGuide.showSpotlightWithStep(MainStarlineActivity.this, anchor, getString(R.string.starline_spotlight_step2), 2, 3, afterDismiss);
            }
        }
        RetryRunnable retry = new RetryRunnable();
        list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the retry is posted only once
                // for each call, even though layout passes keep recurring.
                list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                list.post(retry);
            }
        });
    }

    /**
     * Missing "single" or "jodi" keys show "-". Either rate view may be absent from the layout.
     */
    private void updateRates(JSONObject response) {
        try {
            String singleRate = response.optString("single", "-");
            String jodi = response.optString("jodi", "-");
            if (singleDigitRate != null) {
                singleDigitRate.setText(singleRate);
            }
            if (jodiRate != null) {
                jodiRate.setText(jodi);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error updating rates", e);
        }
    }

    /**
     * Converts a 24-hour "H:mm" string to 12-hour text. "13:05" gives PM and hour 1, so "1:05 PM".
     * "00:30" maps hour 0 to 12, so "12:30 AM". "12:00" stays 12, so "12:00 PM". Extra fields are
     * ignored, so "09:15:00" becomes "9:15 AM". Text with no colon, or with non-numeric parts
     * (caught NumberFormatException), is returned unchanged.
     */
    private static String formatTime(String timeStr) {
        try {
            if (timeStr.contains(":")) {
                String[] parts = timeStr.split(":");
                if (parts.length >= 2) {
                    int hour = Integer.parseInt(parts[0]);
                    int minute = Integer.parseInt(parts[1]);
                    boolean isPM = hour >= 12;

                    int displayHour = hour;
                    if (displayHour > 12) {
                        displayHour -= 12;
                    }
                    if (displayHour == 0) {
                        displayHour = 12;
                    }

                    return String.format("%d:%02d %s", displayHour, minute, isPM ? "PM" : "AM");
                }
            }
            return timeStr;
        } catch (Exception e) {
            return timeStr;
        }
    }

    /**
     * The "result" field fills the result line and "close" fills the time line. An empty value or
     * a null market shows "N/A".
     */
    private static void showMarketCloseAlert(String marketTitle, AppCompatActivity activity, JSONObject market) {
        // The dialog layout is inflated without a parent and then handed to the builder as its
        // whole content.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.market_close, null);

        TextView titleText = view.findViewById(R.id.market_name);
        TextView resultText = view.findViewById(R.id.close_result);
        TextView betOpensText = view.findViewById(R.id.close_bid);

        titleText.setText(marketTitle);

        if (market != null) {
            String marketResult = market.optString("result", "");
            if (!marketResult.isEmpty()) {
                resultText.setText(marketResult);
            } else {
                resultText.setText("N/A");
            }

            String closeTime = market.optString("close", "");
            if (!closeTime.isEmpty()) {
                betOpensText.setText(formatTime(closeTime));
            } else {
                betOpensText.setText("N/A");
            }
        } else {
            resultText.setText("N/A");
            betOpensText.setText("N/A");
        }

        builder.setView(view);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own background show. The
        // window exists once create() has run.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The submit button only closes the dialog. Because the dialog is cancelable, back or an
        // outside tap also closes it.
        view.findViewById(R.id.submit).setOnClickListener((v) -> {
            dialog.dismiss();
        });
    }

    private void openFunds(View v) {
        Intent intent = new Intent(this, FundsActivity.class);
        // REORDER_TO_FRONT brings an existing FundsActivity in this task to the front rather than
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void closeScreen(View v) {
        finish();
    }

    /**
     * Refresh runs the whole load again: the views are hidden, the overlay is shown and a new
     * request goes out.
     */
    private void retryLoad(View v) {
        loadData();
    }

    /**
     * Posts the wallet update to the UI thread, so it can be called from any thread.
     */
    public static void postWalletUpdate(MainStarlineActivity activity, TextView walletText) {
        activity.runOnUiThread(new ActivityRunnable(activity, walletText, 1));
    }

    /**
     * Writes the text view directly, so it has to be called on the UI thread.
     */
    public static void refreshWalletView(MainStarlineActivity activity, TextView walletText) {
        WalletHeaderHelper.updateWalletText(walletText, activity);
    }

    // Accessors used by StarlineResponseCallback
    public static StarlineMarketAdapter getAdapter(MainStarlineActivity activity) {
        return activity.adapter;
    }

    public static LinearLayout getEmptyView(MainStarlineActivity activity) {
        return activity.emptyView;
    }

    public static LinearLayout getHolidayBanner(MainStarlineActivity activity) {
        return activity.holidayBanner;
    }

    public static LoadingHelper getLoadingHelper(MainStarlineActivity activity) {
        return activity.loadingHelper;
    }

    /**
     * Like the other accessors, this returns null if onCreate finished early, before the views
     * were looked up.
     */
    public static ProgressBar getProgressBar(MainStarlineActivity activity) {
        return activity.progressBar;
    }

    public static RecyclerView getRecyclerView(MainStarlineActivity activity) {
        return activity.recyclerView;
    }

    public static void showStep2Spotlight(MainStarlineActivity activity, RecyclerView list, Runnable afterDismiss) {
        activity.showStep2SpotlightWhenReady(list, afterDismiss);
    }

    public static void applyRates(MainStarlineActivity activity, JSONObject rates) {
        activity.updateRates(rates);
    }

    /**
     * Public entry points that let the view holder and the callback reach the private static
     * helpers above.
     */
    public static void applyPlayIcon(ImageView iv, Context ctx, boolean holidayMode, boolean isOpen) {
        applyStarlinePlayIcon(iv, ctx, holidayMode, isOpen);
    }

    public static void showMarketCloseDialog(String marketTitle, AppCompatActivity activity, JSONObject market) {
        showMarketCloseAlert(marketTitle, activity, market);
    }

    /**
     * Holds the latest games array and one holiday flag that every row uses to pick its icon.
     */
    public static class StarlineMarketAdapter extends RecyclerView.Adapter<StarlineMarketViewHolder> {
        public final MainStarlineActivity activity;
        public JSONArray games = new JSONArray();
        public boolean holidayFlag = false;

        public StarlineMarketAdapter(MainStarlineActivity activity) {
            this.activity = activity;
        }

        public void setGames(JSONArray games, boolean holidayFlag) {
            // A null array becomes an empty one, so getItemCount and optJSONObject never see null.
            // notifyDataSetChanged rebinds every row, because the whole list is replaced.
            this.games = games != null ? games : new JSONArray();
            this.holidayFlag = holidayFlag;
            notifyDataSetChanged();
        }

        @Override
        public StarlineMarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutId = R.layout.item_starline_market_list;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new StarlineMarketViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StarlineMarketViewHolder holder, int position) {
            // optJSONObject yields null for an entry that is not an object. bindMarket then
            // returns early, and a recycled row keeps whatever it showed before.
            JSONObject market = this.games.optJSONObject(position);
            holder.bindMarket(market, this.activity, this.holidayFlag);
        }

        @Override
        public int getItemCount() {
            return this.games != null ? this.games.length() : 0;
        }
    }

    public static class StarlineMarketViewHolder extends RecyclerView.ViewHolder {
        public final TextView marketView;
        public final TextView nameView;
        public final TextView statusView;
        public final TextView resultView;
        public final ImageView playImageView;
        public final LinearLayout playGameView;

        public StarlineMarketViewHolder(View view) {
            super(view);
            this.marketView = view.findViewById(R.id.market);
            this.nameView = view.findViewById(R.id.name);
            this.statusView = view.findViewById(R.id.status);
            this.resultView = view.findViewById(R.id.result);
            this.playGameView = view.findViewById(R.id.play_game);
            this.playImageView = view.findViewById(R.id.play_image);
        }

        public void bindMarket(JSONObject market, MainStarlineActivity activity, boolean holidayFlag) {
            if (market == null) {
                return;
            }

            String marketName = market.optString("market", "");
            String displayName = market.optString("name", "");

            Log.d(TAG, "Starline market data: " + market.toString());
            Log.d(TAG, "Market name from API (market field): '" + marketName + "'");
            Log.v(TAG, "Display name (name field): '" + displayName + "'");

            final ImageView finalPlayImageView = this.playImageView;
            final TextView finalNameView = this.nameView;
            
            // optString never returns null here, so this test catches an empty or whitespace-only
            // "market" value. Such a row shows "Invalid Market" and a red lock, ignores holiday
            // mode, and turns both tap targets into a toast.
            if (marketName == null || marketName.trim().isEmpty()) {
                Log.e(TAG, "ERROR: Empty market name from API! Cannot place bet.");
                if (this.marketView != null) {
                    this.marketView.setText("");
                    this.marketView.setSelected(true);
                }
                if (finalNameView != null) {
                    finalNameView.setText("Invalid Market");
                }
                MainStarlineActivity.applyPlayIcon(finalPlayImageView, this.itemView.getContext(), false, false);
                // Listeners are reassigned on every bind because holders are recycled. Otherwise a
                // row could open the market it showed previously.
                this.itemView.setOnClickListener(v -> showInvalidMarket(activity, v));
                if (this.playGameView != null) {
                    this.playGameView.setOnClickListener(v -> showInvalidMarket(activity, v));
                }
                return;
            }
            
            marketName = marketName.trim();
            Log.d(TAG, "Using actual market name from API: '" + marketName + "'");

            String resultValue = market.optString("result", "-");
            // Only "1" counts as open for the status text and the icon. The click handlers block
            // only an exact "0", so a missing key (default "0") shows the dialog. Any other value,
            // such as "2", displays as closed yet still opens the panel.
            String isOpen = market.optString("is_open", "0");

            // The title joins the trimmed market name with the raw name field. A market "A" named
            // "B" gives "A [B]"; an empty name gives "A []".
            String panelTitle = marketName + " [" + displayName + "]";

            if (this.marketView != null) {
                this.marketView.setText(marketName);
                this.marketView.setSelected(true);
            }
            if (finalNameView != null) {
                finalNameView.setText(displayName);
            }

            if (this.statusView != null) {
                if ("1".equals(isOpen)) {
                    this.statusView.setText("Betting is Running");
                    this.statusView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.md_green_800));
                } else {
                    this.statusView.setText("Betting is Closed");
                    this.statusView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.md_red_600));
                }
            }

            if (this.resultView != null) {
                this.resultView.setText(resultValue);
            }

            MainStarlineActivity.applyPlayIcon(finalPlayImageView, this.itemView.getContext(), holidayFlag, "1".equals(isOpen));

            // The lambdas need an effectively final copy, because marketName was reassigned by
            // trim above.
            final String finalMarketName = marketName;
            this.itemView.setOnClickListener(v -> openPanelList(isOpen, finalMarketName, activity, market, panelTitle, v));

            if (this.playGameView != null) {
                this.playGameView.setOnClickListener(v -> openPanelFromPlay(isOpen, finalMarketName, activity, market, panelTitle, v));
            }
        }

        private static void showInvalidMarket(MainStarlineActivity activity, View v) {
            Toast.makeText(activity, "Invalid market. Please contact admin.", Toast.LENGTH_LONG).show();
        }

        /**
         * A row tap and a play-button tap behave the same way. A closed market shows the dialog
         * titled with the bare market name. Otherwise the extras carry "open_time" and
         * "close_time", while the dialog reads its time from "close".
         */
        private static void openPanelList(String isOpen, String marketName, MainStarlineActivity activity, JSONObject market, String panelTitle, View v) {
            if ("0".equals(isOpen)) {
                showMarketCloseAlert(marketName, activity, market);
                return;
            }

            Log.d(TAG, "Opening PanelListActivity with market: '" + marketName + "'");
            String isClose = market.optString("is_close", "0");
            String openTime = market.optString("open_time", "");
            String closeTime = market.optString("close_time", "");

            Intent intent = new Intent(activity, PanelListActivity.class);
            intent.putExtra("market_name", marketName);
            intent.putExtra("market_display", panelTitle);
            intent.putExtra("game_type", "starline");
            intent.putExtra("is_open", isOpen);
            intent.putExtra("is_close", isClose);
            intent.putExtra("open_time", openTime);
            intent.putExtra("close_time", closeTime);
            activity.startActivity(intent);
        }

        private static void openPanelFromPlay(String isOpen, String marketName, MainStarlineActivity activity, JSONObject market, String panelTitle, View v) {
            if ("0".equals(isOpen)) {
                showMarketCloseAlert(marketName, activity, market);
                return;
            }

            Log.d(TAG, "Opening PanelListActivity with market: '" + marketName + "'");
            String isClose = market.optString("is_close", "0");
            String openTime = market.optString("open_time", "");
            String closeTime = market.optString("close_time", "");

            Intent intent = new Intent(activity, PanelListActivity.class);
            intent.putExtra("market_name", marketName);
            intent.putExtra("market_display", panelTitle);
            intent.putExtra("game_type", "starline");
            intent.putExtra("is_open", isOpen);
            intent.putExtra("is_close", isClose);
            intent.putExtra("open_time", openTime);
            intent.putExtra("close_time", closeTime);
            activity.startActivity(intent);
        }
    }

}
