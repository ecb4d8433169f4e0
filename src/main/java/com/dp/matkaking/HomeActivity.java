/*
 * Builds the main dashboard from view binding and findViewById lookups, then refills it from the
 * server on every resume. loadHome sends three requests (home data, winning feed and bell
 * notifications), each with its own callback that calls a show method here. showHomeData also
 * stores the wallet balance in AppConfig before redrawing the header. Screens open through open,
 * which brings an existing instance forward instead of stacking a new one. Drawer items, bottom
 * tabs, language choice and logout all route through this activity, and logout clears the session
 * stores before restarting the task at login.
 */
package com.dp.matkaking;

import app.ui.ActivityHomeBinding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dp.matkaking.ludotournament.ui.home.LudoHomeActivity;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The dashboard the sign-in flow opens: wallet card, markets with their results, slider, notice,
 * winning feed, the bell, the drawer and the bottom bar. Data comes from getHome2Data on each
 * resume.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Root drawer taken from the binding. The menu button opens it, and every drawer item closes
     * it before acting.
     */
    DrawerLayout drawer;
    MarketAdapter marketAdapter;
    RecyclerView resultsRecycler, sliderRecycler;
    TextView walletText, newsText, winningFeedText, bellCount;
    /**
     * shimmer is hidden by both showHomeData and showHomeError. promo is made visible only by
     * showReferralPromo, and only when a commission exists.
     */
    View winningFeedBar, shimmer, promo;
    NestedScrollView scroll;
    /**
     * Only ever set to true in this class, so later feed updates keep the bar hidden until a new
     * instance is created, for example by recreate.
     */
    boolean winningFeedDismissed;

    /** Puts a fetched "text" into its view, or hides the view when there is none. */
    static class TextFetchCallback {
        /**
         * The view stays visible only for non-empty text. A missing "text" key reads as empty and
         * hides it.
         */
        static void handleSuccess(TextFetchCallback cb, JSONObject response, TextView view) {
            String text = response.optString("text");
            view.setText(text);
            view.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        }

        /**
         * Any fetch failure just hides the view, and the error text is not shown anywhere.
         */
        static void handleError(TextFetchCallback cb, String error, TextView view) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHomeBinding binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        drawer = binding.getRootLayout();

        walletText = findViewById(R.id.wallet_amount_text);
        newsText = findViewById(R.id.news_marquee_text);
        winningFeedBar = findViewById(R.id.winning_feed_bar_container);
        winningFeedText = findViewById(R.id.winning_feed_text);
        bellCount = findViewById(R.id.bell_unread_count);
        shimmer = findViewById(R.id.shimmer_container);
        promo = findViewById(R.id.referral_promo_container);
        scroll = findViewById(R.id.main_content_scroll);
        // A TextView marquee only scrolls while selected, so this starts the notice ticker moving.
        newsText.setSelected(true);

        RecyclerView markets = findViewById(R.id.markets_recycler_view);
        markets.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off for both vertical lists, so they move with the outer
        // NestedScrollView instead of scrolling on their own.
        markets.setNestedScrollingEnabled(false);
        // The adapter starts with an empty array. showHomeData replaces its markets when the home
        // answer arrives.
        marketAdapter = new MarketAdapter(new JSONArray());
        markets.setAdapter(marketAdapter);
        resultsRecycler = findViewById(R.id.market_results_recycler);
        resultsRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultsRecycler.setNestedScrollingEnabled(false);
        sliderRecycler = findViewById(R.id.image_slider_recycler);
        sliderRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        AppConfig config = AppConfig.getInstance(this);
        // Only the exact string "1" shows the starline and jackpot buttons. Any other config value
        // hides them.
        findViewById(R.id.btn_main_starline).setVisibility("1".equals(config.getStarlineEnabled()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_main_jackpot).setVisibility("1".equals(config.getDelhiEnabled()) ? View.VISIBLE : View.GONE);

        findViewById(R.id.menu_button).setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));
        findViewById(R.id.refresh_button).setOnClickListener(v -> loadHome());
        findViewById(R.id.go_to_top_button).setOnClickListener(v -> scroll.smoothScrollTo(0, 0));
        findViewById(R.id.bell_notifications_container).setOnClickListener(v -> openBell());
        findViewById(R.id.bell_notifications_button).setOnClickListener(v -> openBell());
        findViewById(R.id.winning_feed_dismiss).setOnClickListener(v -> {
            winningFeedDismissed = true;
            winningFeedBar.setVisibility(View.GONE);
        });
        findViewById(R.id.winning_feed_see_all).setOnClickListener(v -> open(DailyWinnersActivity.class));
        findViewById(R.id.wallet_amount_card).setOnClickListener(v -> open(FundsActivity.class));
        findViewById(R.id.btn_deposit).setOnClickListener(v -> open(DepositActivity.class));
        findViewById(R.id.btn_withdrawal).setOnClickListener(v -> open(WithdrawalActivity.class));
        findViewById(R.id.btn_main_starline).setOnClickListener(v -> {
            // Step 1 of the starline tour is this button; MainStarlineActivity shows step 2 when it finds step 1
            if (!SpotlightGuide.isSpotlightCompleted(this) && SpotlightGuide.getGuideStep(this) == 0) {
                SpotlightGuide.showSpotlightWithStep(this, v, getString(R.string.starline_spotlight_step1), 1, 3, () -> {
                    SpotlightGuide.setGuideStep(this, 1);
                    open(MainStarlineActivity.class);
                });
            } else {
                open(MainStarlineActivity.class);
            }
        });
        findViewById(R.id.btn_main_jackpot).setOnClickListener(v -> open(MainJackpotActivity.class));
        findViewById(R.id.btn_home_guessing).setOnClickListener(v -> open(GuessingActivity.class));
        findViewById(R.id.btn_raw_data).setOnClickListener(v -> open(RawDataActivity.class));
        findViewById(R.id.btn_referral_stats).setOnClickListener(v -> open(ReferralStatsActivity.class));
        findViewById(R.id.btn_ludo_king).setOnClickListener(v -> open(LudoHomeActivity.class));
        findViewById(R.id.btn_color_prediction).setOnClickListener(v -> Toast.makeText(this,
                getString(R.string.home_color_prediction) + " - Coming Soon!", Toast.LENGTH_SHORT).show());
        // Both WhatsApp buttons share one listener, which fetches the contact afresh on every
        // click. ContactCallback then opens the chat from that answer.
        View.OnClickListener whatsapp = v -> ApiService.getInstance(this).getContact(AuthManager.getInstance(this).getSessionToken(),
                new ContactCallback());
        findViewById(R.id.whatsapp_button).setOnClickListener(whatsapp);
        findViewById(R.id.btn_admin_whatsapp).setOnClickListener(whatsapp);

        setupBottomNavigation();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(item -> {
            drawer.closeDrawer(GravityCompat.START);
            int id = item.getItemId();
            if (id == R.id.drawer_notification_settings) open(NotificationSettingsActivity.class);
            else if (id == R.id.drawer_how_to_play) open(HowToPlayActivity.class);
            else if (id == R.id.drawer_rates) open(RateDataActivity.class);
            else if (id == R.id.drawer_game_rules) open(GameRulesActivity.class);
            else if (id == R.id.drawer_starline_bid_history) open(StarlineBidHistoryActivity.class);
            else if (id == R.id.drawer_starline_win_history) open(StarlineWinHistoryActivity.class);
            else if (id == R.id.drawer_language) chooseLanguage();
            else if (id == R.id.drawer_logout) logout();
            // Returning true marks the item as handled. An id matched by none of the branches only
            // closes the drawer.
            return true;
        });
        // onCreate already runs on the UI thread, so runOnUiThread runs this runnable at once
        // instead of queueing it.
        runOnUiThread(new ViewActionRunnable(new LaunchDialogDismissListener(this), 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is first drawn from the stored balance. showHomeData redraws it if the home
        // answer carries a wallet value.
        WalletHeaderHelper.updateWalletText(walletText, this);
        loadHome();
    }

    /**
     * Called from onResume and from the refresh button. It reads the session token fresh each time
     * and sends the home, winning feed and bell requests, each with its own callback bound to this
     * activity.
     */
    void loadHome() {
        String token = AuthManager.getInstance(this).getSessionToken();
        ApiService api = ApiService.getInstance(this);
        api.getHome2Data(token, "", "", new HomeDataCallback(this));
        api.getWinningFeed(token, new WinningFeedCallback(this));
        api.getBellNotifications(token, new BellNotificationCallback(this));
    }

    void open(Class<?> screen) {
        // REORDER_TO_FRONT brings an instance of the screen that is already in the task forward
        // instead of creating another, so repeated taps do not pile up copies.
        startActivity(new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    private void setupBottomNavigation() {
        // The home tab is this screen, so it only scrolls back to the top.
        findViewById(R.id.nav_home).setOnClickListener(v -> scroll.smoothScrollTo(0, 0));
        findViewById(R.id.nav_fund).setOnClickListener(v -> open(FundsActivity.class));
        findViewById(R.id.nav_my_bid).setOnClickListener(v -> open(MyBidsActivity.class));
        findViewById(R.id.nav_passbook).setOnClickListener(v -> open(PassbookActivity.class));
        findViewById(R.id.nav_chart).setOnClickListener(v -> open(MarketChartActivity.class));
        BottomNavHelper.setupBottomNav(this, true);
    }

    /** Opens the inbox and tells the server its items are seen; the badge clears on the answer. */
    private void openBell() {
        ApiService.getInstance(this).markBellNotificationsSeen(AuthManager.getInstance(this).getSessionToken(),
                new BellSeenCallback(this));
        // The inbox opens no matter how the seen request ends.
        startActivity(new Intent(this, BellNotificationsActivity.class));
    }

    /** Fills the screen from a home2 answer. */
    void showHomeData(JSONObject data) {
        shimmer.setVisibility(View.GONE);
        // The balance is stored and redrawn only when the answer has a wallet key, so an answer
        // without one keeps the old balance.
        if (data.has("wallet")) {
            AppConfig.getInstance(this).setWalletBalance(data.optDouble("wallet"));
            WalletHeaderHelper.updateWalletText(walletText, this);
        }
        JSONArray markets = data.optJSONArray("markets");
        // A missing markets array becomes an empty one, which empties the market list and the
        // result list.
        if (markets == null) markets = new JSONArray();
        marketAdapter.updateMarkets(markets);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> results = new ArrayList<>();
        // Names and results are gathered together by index, so ResultHistoryAdapter gets two lists
        // of equal length with one entry per market.
        for (int i = 0; i < markets.length(); i++) {
            names.add(markets.optJSONObject(i).optString("market"));
            results.add(markets.optJSONObject(i).optString("result"));
        }
        resultsRecycler.setAdapter(new ResultHistoryAdapter(this, names, results));
        String notice = data.optString("notice");
        newsText.setText(notice);
        // optString yields an empty string for a missing key, so the notice container hides when
        // the notice is absent or empty.
        findViewById(R.id.news_marquee_container).setVisibility(notice.isEmpty() ? View.GONE : View.VISIBLE);
        JSONArray slider = data.optJSONArray("slider");
        // The slider hides when the array is missing or empty. The adapter is replaced only when
        // an array exists, so a missing one leaves the previous adapter behind the hidden
        // container.
        findViewById(R.id.image_slider_container).setVisibility(slider == null || slider.length() == 0 ? View.GONE : View.VISIBLE);
        if (slider != null) sliderRecycler.setAdapter(new SlideAdapter(slider));
    }

    void showHomeError(String error) {
        shimmer.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    void showWinningFeed(String text) {
        winningFeedText.setText(text);
        // The bar shows only for non-empty text that the user has not dismissed.
        winningFeedBar.setVisibility(text.isEmpty() || winningFeedDismissed ? View.GONE : View.VISIBLE);
    }

    void showUnreadCount(int count) {
        bellCount.setText(String.valueOf(count));
        // The count is always written to the badge, but the badge is visible only above zero.
        bellCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    void showReferralPromo() {
        String commission = AppConfig.getInstance(this).getReferralCommission();
        // An empty commission returns early, leaving the promo's visibility and click listener as
        // they were.
        if (commission.isEmpty()) return;
        ((TextView) findViewById(R.id.referral_promo_text)).setText(getString(R.string.home_referral_promo, commission));
        promo.setVisibility(View.VISIBLE);
        promo.setOnClickListener(v -> open(ReferralStatsActivity.class));
    }

    private void chooseLanguage() {
        // codes is indexed with the position picked from home_languages, so the two arrays must
        // stay in the same order and length.
        String[] codes = getResources().getStringArray(R.array.home_language_codes);
        new AlertDialog.Builder(this).setTitle(R.string.drawer_language)
                .setItems(R.array.home_languages, (d, which) -> {
                    getSharedPreferences("settings", MODE_PRIVATE).edit().putString("language", codes[which]).apply();
                    // recreate builds a new instance, which runs attachBaseContext again, where
                    // LocaleHelper.setLocale wraps the new context.
                    recreate();
                }).show();
    }

    /** Ends the session here and on this device, then back to the login screen. */
    void logout() {
        // The auth session ends first, then the user_session store is wiped and saved credentials
        // are cleared, all before the login screen replaces the task.
        AuthManager.getInstance(this).logout();
        getSharedPreferences("user_session", MODE_PRIVATE).edit().clear().apply();
        CredentialManager.getInstance(this).clearCredentials();
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back cannot
        // return to the dashboard.
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /** The contact answer's support WhatsApp number: a chat with it. */
    class ContactCallback implements ApiService.ApiCallback {
        @Override
        public void onSuccess(JSONObject response) {
            JSONObject contact = response.optJSONObject("data");
            // The number comes from the data object's "whatsapp" field and is appended to the
            // WhatsApp short-link prefix to open a chat.
            String number = contact != null ? contact.optString("whatsapp") : "";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + number)));
        }

        @Override
        public void onError(String error) {
            Toast.makeText(HomeActivity.this, error, Toast.LENGTH_SHORT).show();
        }
    }

    /** The slider's images, one a page. */
    static class SlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Each entry is either an object whose "image" field holds the picture source, or a plain
         * string that is loaded directly.
         */
        final JSONArray slides;

        SlideAdapter(JSONArray slides) {
            this.slides = slides;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // The width is the parent's current width, so each slide fills one page of the
            // horizontal list. adjustViewBounds lets the height follow the image.
            image.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            image.setAdjustViewBounds(true);
            return new RecyclerView.ViewHolder(image) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject slide = slides.optJSONObject(position);
            // Entries that are not objects fall back to their string value, so arrays of objects
            // and arrays of strings both load.
            Glide.with(holder.itemView).load(slide != null ? slide.optString("image") : slides.optString(position))
                    .into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return slides.length();
        }
    }
}
