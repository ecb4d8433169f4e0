/*
 * Binds a JSON array of market objects into RecyclerView cards and routes taps on a card either to
 * a chart web page or to the play flow. Each holder keeps the JSONObject it was last bound to.
 * bind styles the card from the active, is_open and is_close values, and the click paths reread
 * that same object, so a tap acts on the market last bound to that row. One FakePlayersCounter is
 * created lazily on the first view creation and shared by every holder. It is used only when a
 * market has no fake_players key. updateMarkets swaps the array and redraws every row.
 */
package com.dp.matkaking;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import app.ui.FakePlayersCounter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.MarketViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0. Each entry must be a JSONObject, or
     * onBindViewHolder only logs and that row is left unbound.
     */
    public JSONArray markets;
    /**
     * Created on the first onCreateViewHolder call and reused after that, so every holder receives
     * the same instance.
     */
    public FakePlayersCounter fakePlayersProvider;

    public MarketAdapter(JSONArray markets) {
        this.markets = markets;
    }

    /**
     * Replaces the array reference and calls notifyDataSetChanged, so every visible row rebinds.
     * No per-item diff is computed.
     */
    public void updateMarkets(JSONArray newMarkets) {
        this.markets = newMarkets;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (fakePlayersProvider == null) {
            // Built from the application context, which is not tied to the lifetime of the
            // parent's activity.
            fakePlayersProvider = new FakePlayersCounter(parent.getContext().getApplicationContext());
        }
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market, parent, false);
        return new MarketViewHolder(view, fakePlayersProvider);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position) {
        try {
            Log.d("MarketAdapter", "onBindViewHolder called for position: " + position);
            // getJSONObject throws for an index that holds a non-object. The catch below only
            // logs, so the row keeps whatever it showed before.
            JSONObject market = markets.getJSONObject(position);
            holder.bind(market);
            Log.d("MarketAdapter", "onBindViewHolder completed for position: " + position);
        } catch (JSONException e) {
            Log.e("MarketAdapter", "Error in onBindViewHolder for position: " + position, e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return markets != null ? markets.length() : 0;
    }

    /**
     * Holds a row's views and the market it was last bound to. Every status color and every
     * navigation decision reads from that market.
     */
    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        public final FakePlayersCounter fakePlayersProvider;
        public final CardView card;
        public final TextView marketNameView;
        public final TextView resultView;
        public final TextView openTimeView;
        public final TextView closeTimeView;
        public final TextView statusView;
        public final TextView fakePlayersView;
        public final View headerStrip;
        public final LinearLayout playBlock;
        public final ImageView playIcon;
        public JSONObject market;

        public MarketViewHolder(@NonNull View itemView, FakePlayersCounter fakePlayersProvider) {
            super(itemView);
            this.fakePlayersProvider = fakePlayersProvider;
            // The inflated row root must itself be a CardView, or this cast throws
            // ClassCastException.
            this.card = (CardView) itemView;
            this.marketNameView = itemView.findViewById(R.id.market_name);
            this.resultView = itemView.findViewById(R.id.market_result);
            this.openTimeView = itemView.findViewById(R.id.market_open_time);
            this.closeTimeView = itemView.findViewById(R.id.market_close_time);
            this.statusView = itemView.findViewById(R.id.market_status);
            this.fakePlayersView = itemView.findViewById(R.id.market_fake_players);
            this.headerStrip = itemView.findViewById(R.id.market_header_strip);
            // The chart block is looked up only to attach its listener and is not kept as a field.
            LinearLayout gameChartBlock = itemView.findViewById(R.id.game_chart_block);
            this.playBlock = itemView.findViewById(R.id.play_game_block);
            this.playIcon = itemView.findViewById(R.id.play_icon);

            // Tag the item for identification
            itemView.setTag("MarketItem_" + getAdapterPosition());

            // GameChart block click should open PlayScreen
            gameChartBlock.setOnClickListener(new ClickRouter(this, 0));
            // Card click opens the market chart
            itemView.setOnClickListener(new ClickRouter(this, 1));
        }

        /**
         * Leaves the card clickable but makes the play block non-clickable, so a tap inside the
         * block is not consumed there and reaches the card's own listener. Enabled state and alpha
         * are reset on every bind, so recycled rows start out the same.
         */
        private void setPlayBlockEnabled() {
            // Ensure item_market views don't swallow touches. Disable click on child views.
            itemView.setEnabled(true);
            itemView.setClickable(true);
            playBlock.setEnabled(true);
            playBlock.setClickable(false);
            playBlock.setAlpha(1.0f);
        }

        /**
         * Static entry point that takes a holder and opens its play flow through openPlayScreen.
         */
        public static void onPrimaryClick(MarketViewHolder holder, View v) {
            holder.dispatchPlayClick(v);
        }

        /**
         * Static counterpart that opens the holder's market chart.
         */
        public static void onSecondaryClick(MarketViewHolder holder, View v) {
            holder.dispatchCardClick(v);
        }

        private void dispatchPlayClick(View v) {
            openPlayScreen();
        }

        private void dispatchCardClick(View v) {
            openMarketChart();
        }

        /**
         * Returns true for a holiday (active equal to no, in any case) or when both flags are
         * exactly 0. For example, is_open 0 with is_close 1 is still playable, while active NO is
         * closed whatever the flags say. Callers trim active first, because " no " with spaces
         * would not match.
         */
        private boolean isMarketClosed(String active, String isOpen, String isClose) {
            boolean isHoliday = (active != null && "no".equalsIgnoreCase(active));
            boolean isClosed = "0".equals(isOpen) && "0".equals(isClose);
            return isHoliday || isClosed;
        }

        /**
         * this.market is set before any key is read, so taps act on the new market even if binding
         * fails partway. The keys market, open_time, close_time and result are required, and a
         * missing one throws before any view changes.
         */
        public void bind(JSONObject m) {
            try {
                this.market = m;
                itemView.setTag("MarketItem_" + getAdapterPosition() + "_" + m.optString("market", "Unknown"));

                String marketName = m.getString("market");
                String openTime = m.getString("open_time");
                String closeTime = m.getString("close_time");
                String result = m.getString("result");

                Context ctx = itemView.getContext();

                marketNameView.setText(marketName);
                resultView.setText(result);
                openTimeView.setText(ctx.getString(R.string.market_open_time_label, openTime));
                closeTimeView.setText(ctx.getString(R.string.market_close_time_label, closeTime));

                // Check active status first (for holiday), then is_open/is_close
                String active = m.optString("active", "yes");
                // is_open and is_close are read after the texts are set. If either is missing, the
                // row shows the new name and times but keeps the previous status, colors and
                // player count.
                String isOpen = m.getString("is_open");
                String isClose = m.getString("is_close");

                // Trim active field
                if (active != null) {
                    // Trimming lets an active value padded with spaces, such as " no ", still
                    // count as a holiday, both here and in openPlayScreen.
                    active = active.trim();
                }

                // Set default white background and accent color
                applyClosedStyle();

                // Apply styling based on status priority:
                // Priority 1: Holiday (active = "no")
                // Priority 2: Running (is_open = "1", is_close = "1")
                // Priority 3: Running Close (is_open = "0", is_close = "1")
                // Priority 4: Closed (is_open = "0", is_close = "0")
                // Priority 5: Pending (other cases)
                if (active != null && "no".equalsIgnoreCase(active)) {
                    // Priority 1: Holiday - Grey box, grey text, grey accent color
                    statusView.setText(R.string.market_holiday_today);
                    // Only the holiday style also turns the card, header and name grey, overriding
                    // the white defaults applied just before these branches. The other four styles
                    // change only the status text and icon colors, so they keep the white card.
                    applyHolidayStyle(); // Applies grey colors
                } else if ("1".equals(isOpen) && "1".equals(isClose)) {
                    // Priority 2: Running - Green text, accent color
                    statusView.setText(R.string.market_running);
                    applyRunningStyle(); // Applies green accent
                } else if ("0".equals(isOpen) && "1".equals(isClose)) {
                    // Priority 3: Running Close - Orange text, accent color
                    statusView.setText(R.string.market_running_close);
                    applyOrangeStatus(); // Applies orange accent
                } else if ("0".equals(isOpen) && "0".equals(isClose)) {
                    // Priority 4: Closed - Red text, red accent color
                    statusView.setText(R.string.market_closed_for_today);
                    applyRedStatus(); // Applies red colors
                } else {
                    // Priority 5: Pending - Grey text, grey accent color
                    statusView.setText(R.string.market_pending);
                    // Reached for any other combination, for example is_open 1 with is_close 0, or
                    // flag values other than 0 and 1.
                    applyPendingStyle(); // Applies pending accent colors
                }

                // Result text color
                if ("--".equals(result)) {
                    // A result of exactly -- is grey whatever the status, and a holiday result is
                    // grey too. Every other result, including one on a closed market, is black.
                    resultView.setTextColor(ContextCompat.getColor(ctx, R.color.gray_500));
                } else if (active != null && "no".equalsIgnoreCase(active)) {
                    // Holiday - grey result
                    resultView.setTextColor(ContextCompat.getColor(ctx, R.color.gray_500));
                } else {
                    // Normal - black result
                    resultView.setTextColor(ContextCompat.getColor(ctx, R.color.black));
                }

                // Update fake players number
                updateFakePlayersText(marketName, openTime, closeTime, active, isOpen, isClose);

                // Reset clickable state of the card and play block
                setPlayBlockEnabled();

            } catch (JSONException e) {
                // Only logs. Views updated before the failing key keep their new values, and the
                // rest keep the previous bind's state.
                Log.e("MarketViewHolder", "Error binding market item at position " + getAdapterPosition(), e);
            }
        }

        /**
         * A fake_players key on the market wins even when its value is 0 or not a number, because
         * optInt then yields 0 and the local counter is skipped. FakePlayersCounter is asked only
         * when the key is absent.
         */
        private void updateFakePlayersText(String market, String openTime, String closeTime, String active, String isOpen, String isClose) {
            if (fakePlayersView == null) return;
            
            int fakePlayers = -1;
            
            // First, try to get fake_players from server data
            JSONObject currentMarket = this.market;
            if (currentMarket != null && currentMarket.has("fake_players")) {
                fakePlayers = currentMarket.optInt("fake_players", 0);
            } else {
                // Fallback to local calculation
                if (fakePlayersProvider != null) {
                    fakePlayers = fakePlayersProvider.getPlayerCount(market, openTime, closeTime, active, isOpen, isClose);
                }
            }
            
            // Only positive counts are shown. For example, 12345 becomes 12,345 with US grouping.
            // A count of 0, the initial -1 when there is no provider, or a negative count hides
            // the label.
            if (fakePlayers > 0) {
                String formattedNumber = NumberFormat.getIntegerInstance(Locale.US).format(fakePlayers);
                fakePlayersView.setText(itemView.getContext().getString(R.string.market_players_playing, formattedNumber));
                fakePlayersView.setVisibility(View.VISIBLE);
            } else {
                fakePlayersView.setVisibility(View.GONE);
            }
        }

        /**
         * Does nothing until bind has stored a market.
         */
        private void openMarketChart() {
            JSONObject m = market;
            if (m == null) return;
            
            try {
                // URLEncoder encodes spaces as +, so they are swapped for %20 to fit a path
                // segment. For example, "Main Day" becomes Main%20Day.
                String marketName = m.getString("market");
                Context ctx = itemView.getContext();

                // Build the URL for the chart
                String url = ApiService.getHostRoot() + "/results/panel/" +
                               java.net.URLEncoder.encode(marketName, java.nio.charset.StandardCharsets.UTF_8.name()).replace("+", "%20");

                // Open in ChartWebViewActivity
                Intent intent = new Intent(ctx, ChartWebViewActivity.class);
                intent.putExtra("url", url);
                ctx.startActivity(intent);

            } catch (Exception e) {
                // Any failure, from a missing market key to encoding or starting the activity, is
                // only logged.
                Log.e("MarketViewHolder", "Error opening market chart", e);
            }
        }

        /**
         * Applies the same closed test that gives the status label its holiday and
         * closed-for-today texts. Those markets show the dialog instead of opening
         * PanelListActivity, while running, running-close and pending markets navigate.
         */
        private void openPlayScreen() {
            JSONObject m = market;
            if (m == null) return;
            
            try {
                String marketName = m.getString("market");
                String active = m.optString("active", "yes");
                String isOpen = m.getString("is_open");
                String isClose = m.getString("is_close");
                String openTime = m.getString("open_time");
                String closeTime = m.getString("close_time");

                // Check if market is closed (for holiday or is_open=0 && is_close=0)
                // Check active field first (for holiday), then is_open/is_close
                if (active != null) {
                    active = active.trim(); // Trim any whitespace
                }
                if (isMarketClosed(active, isOpen, isClose)) {
                    // Market is closed - show closed dialog and prevent navigation
                    showMarketClosedDialog();
                    return;
                }

                Context ctx = itemView.getContext();
                // The flags and times go into the extras as the raw server strings, and game_type
                // is fixed to main.
                Intent intent = new Intent(ctx, PanelListActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", "main");
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                ctx.startActivity(intent);

            } catch (JSONException e) {
                Log.e("MarketViewHolder", "Error opening market play screen", e);
            }
        }

        private void showMarketClosedDialog() {
            try {
                if (market != null) {
                    // The whole market object is passed on. Both listener callbacks only log, and
                    // the dialog dismisses itself after either button.
                    MarketClosedDialog dialog = new MarketClosedDialog(itemView.getContext(), market,
                            new MarketClosedDialog.MarketClosedListener() {
                                @Override
                                public void onOk() {
                                    // OK button clicked - dialog will be dismissed automatically
                                    Log.d("MarketViewHolder", "Market closed dialog OK clicked");
                                }

                                @Override
                                public void onViewOther() {
                                    // View Other Markets button clicked
                                    Log.d("MarketViewHolder", "Market closed dialog View Other clicked");
                                }
                            });
                    dialog.show();
                }
            } catch (Exception e) {
                Log.e("MarketViewHolder", "Error showing market closed dialog", e);
            }
        }

        // Apply red status styling (Closed for today)
        private void applyRedStatus() {
            Context ctx = itemView.getContext();
            // Red text status
            int redColor = ContextCompat.getColor(ctx, R.color.red_600);
            // Closed for today uses red for both the status text and the icon background.
            statusView.setTextColor(redColor);

            // Red accent stripe
            setStatusStripColor(R.color.red_600);
        }

        // Apply pending status styling
        private void applyPendingStyle() {
            Context ctx = itemView.getContext();
            // Neutral gray status text
            int grayColor = ContextCompat.getColor(ctx, R.color.gray_600);
            // Pending text uses gray_600, while the icon uses the lighter gray_500.
            statusView.setTextColor(grayColor);

            setStatusStripColor(R.color.gray_500);
        }

        // Apply orange status styling (Running close)
        private void applyOrangeStatus() {
            Context ctx = itemView.getContext();
            // Orange text status
            int orangeColor = ContextCompat.getColor(ctx, R.color.orange_600);
            statusView.setTextColor(orangeColor);

            // Orange accent stripe
            setStatusStripColor(R.color.orange_600);
        }

        // Apply green status styling (Running - both open and close)
        private void applyRunningStyle() {
            Context ctx = itemView.getContext();
            // Green status text
            int successGreen = ContextCompat.getColor(ctx, R.color.success_green);
            statusView.setTextColor(successGreen);

            // Green accent stripe
            setStatusStripColor(R.color.success_green);
        }

        // Apply grey card, header and text colors for Holiday
        private void applyHolidayStyle() {
            // The grey card, header and name set here persist on a recycled row until
            // applyClosedStyle runs on its next bind.
            Context ctx = itemView.getContext();
            if (card != null) {
                card.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.gray_200));
            }

            if (headerStrip != null) {
                headerStrip.setBackgroundColor(ContextCompat.getColor(ctx, R.color.gray_500));
            }

            marketNameView.setTextColor(ContextCompat.getColor(ctx, R.color.gray_600));
            statusView.setTextColor(ContextCompat.getColor(ctx, R.color.gray_600));

            setStatusStripColor(R.color.gray_500);

        }

        // Apply default white card styling
        private void applyClosedStyle() {
            // Runs on every bind before the status branch. It resets the card, header, name and
            // time colors so a row recycled from a holiday market does not stay grey.
            Context ctx = itemView.getContext();
            if (card != null) {
                card.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
            }

            if (headerStrip != null) {
                // Default orange accent
                headerStrip.setBackgroundColor(ContextCompat.getColor(ctx, R.color.orange_600));
            }

            // Default dark text for white card
            marketNameView.setTextColor(ContextCompat.getColor(ctx, R.color.black));
            // The open and close time labels are set white here on every bind, and no status style
            // changes them.
            openTimeView.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            closeTimeView.setTextColor(ContextCompat.getColor(ctx, R.color.white));

            setStatusStripColor(R.color.orange_600);
        }

        // Paints a round background of the given color behind the play icon
        private void setStatusStripColor(@ColorRes int colorRes) {
            // Colors the play icon's background. A new oval drawable is built on each call and the
            // alpha is reset to 1. If the layout has no play_icon view, the call does nothing.
            ImageView stripImage = playIcon;
            if (stripImage == null) return;

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(ContextCompat.getColor(itemView.getContext(), colorRes));
            stripImage.setBackground(drawable);
            stripImage.setAlpha(1.0f);
        }
    }
}
