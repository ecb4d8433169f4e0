/*
 * Lists jackpot markets in a two-column grid and opens the panel screen for a tapped market.
 * onCreate leaves at once unless the delhi enable config is exactly "1"; otherwise it binds views,
 * sets up the wallet header, the adapter and the back and refresh buttons, and then calls
 * loadData. loadData hides the content, shows the loader and requests the jackpot data from
 * ApiService with the stored session token. The JackpotCallback it passes reads this activity's
 * fields through the static accessors and calls applyRates and the adapter's setMarkets.
 * MarketViewHolder binds one market object, picking text, colors, icon and click listeners from
 * its market, is_open and holiday values.
 */
package com.dp.matkaking;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import app.ui.ErrorLogger;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainJackpotActivity extends AppCompatActivity {

    private static final String TAG = "MainJackpotActivity";
    /**
     * Parsed once when the class loads and reused as the holiday icon tint.
     */
    private static final int HOLIDAY_PURPLE = Color.parseColor("#9C27B0");

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyView;
    private LinearLayout holidayBanner;
    private MarketAdapter adapter;
    private ImageView backButton;
    private TextView title;
    private View refreshButton;
    /**
     * Created near the end of onCreate; JackpotCallback and onDestroy both null-check it.
     */
    private LoadingHelper loadingHelper;

    // Rate TextViews
    private TextView singleDigitRate;
    /**
     * updateRates checks each rate view for null before writing, so a layout without these ids
     * still works.
     */
    private TextView jodiRate;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ✅ Check delhi_enable config
        AppConfig appConfig = AppConfig.getInstance(this);
        String delhiEnable = appConfig.getDelhiEnabled();
        Log.d(TAG, "=== MainJackpotActivity onCreate ===");
        Log.d(TAG, "delhi_enable: " + delhiEnable);


        // Any value other than exactly "1", including null, finishes the activity before a layout
        // is set, so no view field is assigned on this path.
        if (!"1".equals(delhiEnable)) {
            Log.w(TAG, "\u26a0 Delhi is disabled - redirecting to Home");
            Toast.makeText(this, "Delhi is currently unavailable", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_main_jackpot);

        // ✅ Setup wallet header
        WalletHeaderHelper.setupWalletHeader(this);

        // ✅ Make wallet card clickable to open funds
        View walletCard = findViewById(R.id.wallet_amount_card);
        if (walletCard != null) {
            walletCard.setOnClickListener(v -> {
                Intent intent = new Intent(MainJackpotActivity.this, FundsActivity.class);
                // REORDER_TO_FRONT brings an existing funds screen in this task forward instead of
                // stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            });
        }

        // Initialize views
        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_view);
        holidayBanner = findViewById(R.id.holiday_banner);
        backButton = findViewById(R.id.back);
        title = findViewById(R.id.title);

        // ✅ Initialize rate TextViews
        singleDigitRate = findViewById(R.id.single);
        jodiRate = findViewById(R.id.jodi);

        // Setup RecyclerView
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MarketAdapter(this);
        recyclerView.setAdapter(adapter);

        // Back button
        backButton.setOnClickListener(v -> finish());

        // ✅ Refresh button - reload page
        refreshButton = findViewById(R.id.refresh_button);
        if (refreshButton != null) {
            // Refresh repeats the full load, hiding the list and showing the loader again.
            refreshButton.setOnClickListener(v -> loadData());
        }

        // Initialize loading helper
        loadingHelper = new LoadingHelper(this);

        // Load markets
        loadData();
    }

    /**
     * All three content views are hidden so that the loader is the only thing shown until
     * JackpotCallback chooses the list or the empty view. The progress bar stays hidden
     * throughout, and the loading helper stands in for it.
     */
    private void loadData() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // Show loading with gold loader
        if (loadingHelper != null) {
            loadingHelper.show("Loading Delhi Data...", true);
        }

        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        // An absent token gives an empty string rather than null, and the request is still made
        // with it.
        String sessionToken = prefs.getString("session_token", "");

        Log.d(TAG, "Loading Delhi data with session token");

        ApiService apiService = ApiService.getInstance(this);
        // Each load makes a fresh callback that holds this activity so it can write the results
        // back.
        apiService.getJackpot(sessionToken, new JackpotCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // ✅ Refresh wallet balance when returning to this activity
        TextView headerWallet = findViewById(R.id.header_wallet);
        // The stored balance is shown at once. refreshBalance then rewrites it when its callback
        // runs, and that callback is moved onto the UI thread before it touches the view.
        if (headerWallet != null) {
            WalletHeaderHelper.updateWalletText(headerWallet, this);
            WalletHeaderHelper.refreshBalance(this,
                    () -> runOnUiThread(() -> WalletHeaderHelper.updateWalletText(headerWallet, this)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup
        if (loadingHelper != null) {
            // Null when onCreate left early for a disabled config, hence the check.
            loadingHelper.release();
        }
    }

    // Accessors used by JackpotCallback
    public static MarketAdapter getAdapter(MainJackpotActivity activity) {
        return activity.adapter;
    }

    public static LinearLayout getEmptyView(MainJackpotActivity activity) {
        return activity.emptyView;
    }

    public static LinearLayout getHolidayBanner(MainJackpotActivity activity) {
        return activity.holidayBanner;
    }

    public static LoadingHelper getLoadingHelper(MainJackpotActivity activity) {
        return activity.loadingHelper;
    }

    public static ProgressBar getProgressBar(MainJackpotActivity activity) {
        return activity.progressBar;
    }

    public static RecyclerView getRecyclerView(MainJackpotActivity activity) {
        return activity.recyclerView;
    }

    public static void applyRates(MainJackpotActivity activity, JSONObject rates) {
        // Lets JackpotCallback reach the private updateRates without making it public.
        activity.updateRates(rates);
    }

    /**
     * Holds the market array and holiday flag that the grid shows; each setMarkets call rebinds
     * the whole list.
     */
    public static class MarketAdapter extends RecyclerView.Adapter<MarketViewHolder> {
        public JSONArray markets = new JSONArray();
        public boolean isHoliday;
        public final MainJackpotActivity activity;

        public MarketAdapter(MainJackpotActivity activity) {
            this.activity = activity;
        }

        public void setMarkets(JSONArray markets, boolean isHoliday) {
            // A null argument becomes an empty array, so this method never leaves markets null.
            this.markets = markets != null ? markets : new JSONArray();
            this.isHoliday = isHoliday;
            // Full refresh: every visible cell is rebound, which also applies a changed holiday
            // flag to all of them.
            notifyDataSetChanged();
        }

        @Override
        public MarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The final false inflates the item without attaching it to parent, because
            // RecyclerView attaches it itself.
            View view = ErrorLogger.inflate(parent, R.layout.item_jackpot_market_list, parent, false);
            return new MarketViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MarketViewHolder holder, int position) {
            // A non-object entry gives null here, and bindMarket then returns without changing the
            // cell.
            JSONObject market = markets.optJSONObject(position);
            holder.bindMarket(market, activity, isHoliday);
        }

        @Override
        public int getItemCount() {
            return markets != null ? markets.length() : 0;
        }
    }

    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        /**
         * Any of these can be null if the item layout lacks the id; bindMarket and
         * applyJackpotPlayIcon check each one before use.
         */
        public final TextView marketName, nameView, statusView, resultView;
        public final LinearLayout playGame;
        public final ImageView playImage;

        public MarketViewHolder(View itemView) {
            super(itemView);
            marketName = itemView.findViewById(R.id.market_name);
            nameView = itemView.findViewById(R.id.name);
            statusView = itemView.findViewById(R.id.status);
            resultView = itemView.findViewById(R.id.result);
            playGame = itemView.findViewById(R.id.play_game);
            playImage = itemView.findViewById(R.id.play_image);
        }

        /**
         * Create invalid market click listener
         */
        private View.OnClickListener getInvalidMarketClick(Context context) {
            return v -> {
                // The same toast serves both the whole row and the play button of an invalid
                // market.
                Toast.makeText(context,
                    "Invalid market. Please contact admin.",
                    Toast.LENGTH_LONG).show();
            };
        }

        /**
         * Create open panel click listener
         */
        private View.OnClickListener getOpenPanelClick(String isOpen, String displayWithTime,
                                                         MainJackpotActivity activity, JSONObject market, String marketName) {
            return v -> {
                // Only the exact string "0" shows the closed dialog. Any other value, even one
                // that is neither "0" nor "1", opens the panel screen.
                if ("0".equals(isOpen)) {
                    showMarketCloseAlert(displayWithTime, activity, market);
                    return;
                }

                // The trimmed name is passed for lookup and the name with its time for display.
                // is_close and the times are copied from the market object with defaults of "0"
                // and empty.
                Intent intent = new Intent(activity, PanelListActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("market_display", displayWithTime);
                intent.putExtra("game_type", "jackpot");
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", market.optString("is_close", "0"));
                intent.putExtra("open_time", market.optString("open_time", ""));
                intent.putExtra("close_time", market.optString("close_time", ""));
                activity.startActivity(intent);
            };
        }

        /**
         * Create logged panel click listener
         */
        private View.OnClickListener getLoggedPanelClick(String isOpen, String displayWithTime,
                                                          MainJackpotActivity activity, JSONObject market, String marketName) {
            // Makes the same check and passes the same extras as the play-button listener, and
            // also logs the values it sends.
            return v -> {
                if ("0".equals(isOpen)) {
                    showMarketCloseAlert(displayWithTime, activity, market);
                    return;
                }

                Log.d(TAG, "Opening PanelListActivity with market: '" + marketName + "', display: '" + displayWithTime + "'");

                Intent intent = new Intent(activity, PanelListActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("market_display", displayWithTime);
                intent.putExtra("game_type", "jackpot");
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", market.optString("is_close", "0"));
                intent.putExtra("open_time", market.optString("open_time", ""));
                intent.putExtra("close_time", market.optString("close_time", ""));
                activity.startActivity(intent);
            };
        }

        public void bindMarket(JSONObject market, MainJackpotActivity activity, boolean isHoliday) {
            // Returns early for a null market, so the holder's views keep their earlier content.
            if (market == null) return;

            String marketNameValue = market.optString("market", "");
            String timeValue = market.optString("time", "");

            // ✅ DEBUG: Log market data for debugging
            Log.d(TAG, "Jackpot market data: " + market.toString());
            Log.d(TAG, "Market name from API: '" + marketNameValue + "', time: '" + timeValue + "'");

            // Check for empty market name
            final boolean isMarketValid = (marketNameValue != null && !marketNameValue.trim().isEmpty());

            // Whitespace-only names fail too, the same rule JackpotCallback filters on before
            // calling setMarkets.
            if (!isMarketValid) {
                // ✅ INVALID MARKET: Empty or whitespace-only market name
                Log.e(TAG, "ERROR: Empty market name from API! Cannot place bet.");
                if (this.marketName != null) {
                    this.marketName.setText("Invalid Market");
                    this.marketName.setSelected(true);
                }
                if (nameView != null) {
                    nameView.setVisibility(View.GONE);
                }
                // Passing false for both flags gives the lock icon in white, whatever the holiday
                // flag is.
                applyJackpotPlayIcon(playImage, itemView.getContext(), false, false);
                // Invalid markets only show an error toast
                itemView.setOnClickListener(getInvalidMarketClick(activity));
                if (playGame != null) {
                    // The row and the play button both get the invalid listener, replacing any
                    // listeners left from the cell's previous market.
                    playGame.setOnClickListener(getInvalidMarketClick(activity));
                }
                return;
            }

            String resultValue = market.optString("result", "");
            String isOpenValue = market.optString("is_open", "0");

            // ✅ VALID MARKET: Only display for valid markets
            final String finalMarketName = marketNameValue.trim();
            final String finalIsOpen = isOpenValue;
            final String finalResult = resultValue;

            // Market display
            if (this.marketName != null) {
                this.marketName.setText(finalMarketName);
                // setSelected(true) lets the text scroll if the layout gives it marquee
                // ellipsizing.
                this.marketName.setSelected(true);
            }

            // Name display
            if (nameView != null) {
                nameView.setVisibility(View.VISIBLE);
                // An empty time shows "-". A whitespace-only time is not empty, so it trims to a
                // blank label.
                nameView.setText(!timeValue.isEmpty() ? timeValue.trim() : "-");
            }

            // Status display
            final boolean isGameOpen = "1".equals(finalIsOpen);
            if (statusView != null) {
                // Open only for exactly "1"; "0", a missing value or any other value all read as
                // closed.
                if (isGameOpen) {
                    statusView.setText("Betting is Running");
                    statusView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.md_green_800));
                } else {
                    statusView.setText("Betting is Closed");
                    statusView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.md_red_600));
                }
            }

            // Result display
            if (resultView != null) {
                // An empty result shows "***" as a placeholder.
                if (finalResult != null && !finalResult.isEmpty()) {
                    resultView.setText(finalResult);
                } else {
                    resultView.setText("***");
                }
            }

            // Play icon
            applyJackpotPlayIcon(playImage, itemView.getContext(), isHoliday, isGameOpen);

            // Click handlers
            final String trimmedMarketName = finalMarketName;
            // Example: market "Alpha" with time " 10:00 " gives "Alpha [10:00]", and an empty time
            // gives just "Alpha". A whitespace-only time is not empty and gives "Alpha []".
            final String displayWithTime = timeValue.isEmpty() ? trimmedMarketName : (trimmedMarketName + " [" + timeValue.trim() + "]");
            final MainJackpotActivity finalActivity = activity;
            final JSONObject finalMarket = market;

            // Both listeners are set again on every bind, replacing the ones from the cell's
            // previous market, including an invalid-market toast.
            itemView.setOnClickListener(getLoggedPanelClick(finalIsOpen, displayWithTime, finalActivity, finalMarket, trimmedMarketName));
            if (playGame != null) {
                playGame.setOnClickListener(getOpenPanelClick(finalIsOpen, displayWithTime, finalActivity, finalMarket, trimmedMarketName));
            }
        }
    }

    private void updateRates(JSONObject rates) {
        try {
             // Expected keys: single, jodi
            String single = rates.optString("single", "-");
             String jodi = rates.optString("jodi", "-");

            if (singleDigitRate != null) singleDigitRate.setText(single);
            if (jodiRate != null) jodiRate.setText(jodi);
        } catch (Exception e) {
            Log.e(TAG, "Error updating rates", e);
        }
    }

    private static void applyJackpotPlayIcon(ImageView playImage,
                                              Context context,
                                              boolean isHoliday,
                                              boolean isOpen) {
        // Returns when there is no view to draw into or no context for the color lookup.
        if (playImage == null || context == null) {
            return;
        }
        // Holiday takes precedence over open state: the calendar icon with the holiday tint
        // appears whether or not the market is open.
        if (isHoliday) {
            playImage.setImageResource(R.drawable.ic_calendar);
            ImageViewCompat.setImageTintList(playImage, ColorStateList.valueOf(HOLIDAY_PURPLE));
            return;
        }
        if (isOpen) {
            playImage.setImageResource(R.drawable.ic_play_circle);
        } else {
            playImage.setImageResource(R.drawable.ic_lock);
        }
        // Open and closed icons share a white tint, which also replaces a holiday tint left on a
        // recycled cell.
        ImageViewCompat.setImageTintList(playImage, ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.white)));
    }

    /**
     * Builds a dialog from the market_close layout showing the name with time, the market's result
     * and its time, with "N/A" for any empty or missing value.
     */
    private static void showMarketCloseAlert(String marketWithTime, AppCompatActivity activity, JSONObject market) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with a null parent, because the dialog supplies its own container.
        View view = LayoutInflater.from(activity).inflate(R.layout.market_close, null);

        TextView marketName = view.findViewById(R.id.market_name);
        TextView closeResult = view.findViewById(R.id.close_result);
        TextView closeBid = view.findViewById(R.id.close_bid);

        marketName.setText(marketWithTime);

        if (market != null) {
            // Get closing result from API
            String result = market.optString("result", "");
            if (!result.isEmpty()) {
                closeResult.setText(result);
            } else {
                closeResult.setText("N/A");
            }

            // Get closing time from API
            String time = market.optString("time", "");
            if (!time.isEmpty()) {
                closeBid.setText(time);
            } else {
                closeBid.setText("N/A");
            }
        } else {
            closeResult.setText("N/A");
            closeBid.setText("N/A");
        }

        builder.setView(view);
        builder.setCancelable(true);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        View submitButton = view.findViewById(R.id.submit);
        // The submit button is wired after show(), and all it does is dismiss the dialog.
        submitButton.setOnClickListener(v -> dialog.dismiss());
    }


    /**
     * Format time from 24-hour (14:00) to 12-hour (2:00 PM)
     */
    private static String formatTime(String time24) {
        try {
            // A null input throws here and the catch returns it unchanged (null), and text without
            // a colon is returned as given.
            if (!time24.contains(":")) {
                return time24;
            }

            String[] parts = time24.split(":");
            if (parts.length < 2) {
                return time24;
            }

            // Parts after the second, as in "14:05:30", are ignored; a non-numeric hour or minute
            // throws, and the original text is returned.
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);

            String period = hour >= 12 ? "PM" : "AM";
            // Example: "14:05" gives hour 14, shown as "2:05 PM"; "00:30" gives "12:30 AM";
            // "12:00" keeps 12 and gets "PM".
            int displayHour = hour > 12 ? hour - 12 : (hour == 0 ? 12 : hour);

            return String.format("%d:%02d %s", displayHour, minute, period);
        } catch (Exception e) {
            return time24;
        }
    }
}
