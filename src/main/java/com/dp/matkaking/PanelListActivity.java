/*
 * Shows one market's game menu as a two-column grid of icon cards and routes each tap to the
 * matching game screen. onCreate reads the market name, display name, open and close flags, times
 * and game type from the launching intent. It builds the card list with buildItems and hands the
 * same values to PanelAdapter, which forwards them as extras to whichever game activity it starts.
 * buildItems starts from three parallel 32-entry arrays (titles, asset icon names and AppConfig
 * keys) and keeps only the cards that the game type allows and isItemEnabled reports as on. The
 * card title is the routing key: openGame first checks whether the market state blocks the title,
 * then compares it against literal strings and the two starline resource strings. Around the grid,
 * the screen wires the wallet header (refreshed again on every resume), the bottom navigation bar
 * and one step of the starline spotlight guide.
 */
package com.dp.matkaking;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the intent extras both in its own fields and, through the constructor, in the adapter; the
 * adapter's copies are the ones that reach the game screens.
 */
public class PanelListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * headerWallet may be absent from the layout and is checked before use in onCreate;
     * headerMarketName and headerBack are used without a check, so activity_panel_list must
     * contain both.
     */
    private TextView headerMarketName, headerWallet;
    private ImageView headerBack;
    private PanelAdapter adapter;
    /**
     * Raw intent extras, any of which may be null; gameType stays null here when the extra is
     * missing, while the adapter substitutes "main" for its own copy.
     */
    private String isOpen, isClose, openTime, closeTime, gameType;

    /**
     * One card. The title is both the visible label and the key that openGame dispatches on, and
     * iconName is a file path inside the app's assets that loadIcon opens.
     */
    public static class PanelItem {
        public final String title;
        public final String iconName;

        public PanelItem(String title, String iconName, int position) {
            this.title = title;
            this.iconName = iconName;
        }
    }

    /**
     * Binds PanelItem cards and turns a tap into an info dialog, a game activity launch carrying
     * the market extras, or a toast for an unknown title. Every field is final and set once, so a
     * change in market state needs a new adapter.
     */
    public static class PanelAdapter extends RecyclerView.Adapter<PanelAdapter.PanelViewHolder> {

        /**
         * PanelListActivity passes itself here, so startActivity runs from an activity context and
         * needs no new-task flag; the same context serves asset and string lookups.
         */
        public final Context context;
        public final List<PanelItem> items;
        public final String marketName;
        public final String marketDisplay;
        public final String isOpen;
        public final String isClose;
        public final String openTime;
        public final String closeTime;
        public final String gameType;

        public PanelAdapter(Context context, List<PanelItem> items, String marketName,
                           String marketDisplay, String isOpen, String isClose,
                           String openTime, String closeTime, String gameType) {
            this.context = context;
            // A null list becomes an empty one, so getItemCount and onBindViewHolder never see
            // null.
            this.items = items == null ? Arrays.asList() : items;
            this.marketName = marketName;
            // Only null falls back to the raw market name; an empty display string is kept as it
            // is.
            this.marketDisplay = marketDisplay != null ? marketDisplay : marketName;
            this.isOpen = isOpen;
            this.isClose = isClose;
            this.openTime = openTime;
            this.closeTime = closeTime;
            // Only this copy is defaulted. buildItems receives the original null and takes its
            // general branch, while the launched game screens receive "main" as game_type.
            this.gameType = gameType != null ? gameType : "main";
        }

        private boolean isMarketClosed() {
            // True only for the exact pair is_open "0" and is_close "1". Null or any other pair,
            // such as "1" and "1", leaves every game tappable.
            return "0".equals(isOpen) && "1".equals(isClose);
        }

        /**
         * Blocks a fixed set of jodi, bracket, crossing and sangam titles while isMarketClosed
         * holds. Matching is exact and case-sensitive, so a title renamed in buildItems must be
         * renamed here too, or the block stops applying to it. The starline open and close singles
         * are not in this set, so they launch whatever the market state.
         */
        private boolean isRestrictedGame(String panelTitle) {
            if (!isMarketClosed()) return false;
            String[] restrictedGames = {"Jodi Digit BOX", "Red Bracket", "Jodi Digit", "Jodi Bulk",
                    "Family Jodi (Group)", "Digit Base Jodi", "Crossing", "Full Sangam",
                    "Half Sangam - Open", "Half Sangam - Close", "Half Sangam Family A",
                    "Half Sangam Family B", "Full Sangam Family"};
            for (String restricted : restrictedGames) {
                if (restricted.equals(panelTitle)) return true;
            }
            return false;
        }

        /**
         * The restriction test runs before the routing chain, so while the market is closed a
         * restricted title such as "Jodi Digit" shows PanelInfoDialog instead of starting
         * JodiDigitActivity. Each branch then starts one activity with market_name, game_type,
         * is_open, is_close, open_time and close_time extras. market_display is added only for the
         * two starline singles and for Crossing.
         */
        private void openGame(PanelItem item) {
            String title = item.title;
            // Resolved through the same activity context that buildItems used for the starline
            // card titles, so the equality checks below compare strings from the same locale.
            String starlineOpenStr = context.getResources().getString(R.string.starline_open_single);
            String starlineCloseStr = context.getResources().getString(R.string.starline_close_single);
            
            if (isRestrictedGame(title)) {
                showInfoDialog(title);
            } else if (title.equals(starlineOpenStr)) {
                Intent intent = new Intent(context, SingleAnkActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("market_display", marketDisplay);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                intent.putExtra("starline_single_type", "left");
                context.startActivity(intent);
            } else if (title.equals(starlineCloseStr)) {
                Intent intent = new Intent(context, SingleAnkActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("market_display", marketDisplay);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                intent.putExtra("starline_single_type", "right");
                context.startActivity(intent);
            } else if (title.equals("Single Ank")) {
                Intent intent = new Intent(context, SingleAnkActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Single Ank Bulk")) {
                Intent intent = new Intent(context, SingleDigitBulkActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Jodi Digit")) {
                Intent intent = new Intent(context, JodiDigitActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Crossing")) {
                Intent intent = new Intent(context, CrossingActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("market_display", marketDisplay);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Jodi Bulk")) {
                Intent intent = new Intent(context, JodiBulkActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Family Jodi (Group)")) {
                Intent intent = new Intent(context, GroupJodiActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Panel Family Group")) {
                Intent intent = new Intent(context, PanelGroupActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Digit Base Jodi")) {
                Intent intent = new Intent(context, DigitBaseJodiActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Single Pana Bulk")) {
                Intent intent = new Intent(context, SinglePanaBulkActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Double Pana Bulk")) {
                Intent intent = new Intent(context, DoublePanaBulkActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("SP-DP-TP")) {
                Intent intent = new Intent(context, SpDpTpActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Choice Pana SP-DP")) {
                Intent intent = new Intent(context, ChoicePanaSpDpTpActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("SP Motor")) {
                Intent intent = new Intent(context, SpMotorActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("DP Motor")) {
                Intent intent = new Intent(context, DpMotorActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Single Pana")) {
                Intent intent = new Intent(context, SinglePanaActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Double Pana")) {
                Intent intent = new Intent(context, DoublePanaActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Triple Pana")) {
                Intent intent = new Intent(context, TriplePanaActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Single Digit BOX")) {
                Intent intent = new Intent(context, SingleDigitBoxActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Jodi Digit BOX")) {
                Intent intent = new Intent(context, JodiDigitBoxActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Triple Pana BOX")) {
                Intent intent = new Intent(context, TriplePanaBoxActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Single Pana BOX")) {
                Intent intent = new Intent(context, SinglePanaBoxActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Double Pana BOX")) {
                Intent intent = new Intent(context, DoublePanaBoxActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("All In One")) {
                Intent intent = new Intent(context, AllInOneActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("ODD EVEN")) {
                Intent intent = new Intent(context, OddEvenActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Red Bracket")) {
                Intent intent = new Intent(context, RedBracketActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Two Digit Panel (CP Panel)")) {
                Intent intent = new Intent(context, TwoDigitPanelActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Full Sangam")) {
                Intent intent = new Intent(context, FullSangamActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Half Sangam - Open")) {
                Intent intent = new Intent(context, HalfSangamOpenActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Half Sangam - Close")) {
                Intent intent = new Intent(context, HalfSangamCloseActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Full Sangam Family")) {
                Intent intent = new Intent(context, FullSangamFamilyActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Half Sangam Family A")) {
                Intent intent = new Intent(context, HalfSangamFamilyAActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else if (title.equals("Half Sangam Family B")) {
                Intent intent = new Intent(context, HalfSangamFamilyBActivity.class);
                intent.putExtra("market_name", marketName);
                intent.putExtra("game_type", gameType);
                intent.putExtra("is_open", isOpen);
                intent.putExtra("is_close", isClose);
                intent.putExtra("open_time", openTime);
                intent.putExtra("close_time", closeTime);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
            }
        }

        @NonNull
        @Override
        public PanelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against parent with attachToRoot false: RecyclerView attaches the view
            // itself, and passing parent lets the card's XML layout params apply.
            View view = android.view.LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_panel_card, parent, false);
            return new PanelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PanelViewHolder holder, int position) {
            // Rebinding a recycled holder replaces its text, icon and click listener, so the
            // listener always refers to the item now at this position.
            PanelItem item = items.get(position);
            
            holder.title.setText(item.title);
            // A marquee TextView scrolls only while it is selected, so this is set on every bind
            // for titles longer than the card.
            holder.title.setSelected(true);
            
            // Runs on the main thread during bind, and the asset is reopened and decoded each time
            // the card is bound.
            loadIcon(holder.icon, item.iconName);
            
            // Restricted titles stay visible and clickable; the block happens only inside
            // openGame.
            holder.itemView.setOnClickListener(v -> openGame(item));
            
            // Posted so it runs on a later main-thread pass, after this bind has returned and
            // layout may have happened.
            holder.itemView.post(() -> warmUpHolder(holder));
        }
        
        /**
         * Reads iconName from the app's assets. If the file cannot be opened (IOException), or
         * BitmapFactory cannot decode it and returns null, the card shows the platform gallery
         * icon on a light grey background instead.
         */
        private void loadIcon(ImageView imageView, String iconName) {
            InputStream inputStream = null;
            Bitmap bitmap = null;
            try {
                inputStream = context.getAssets().open(iconName);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                // Missing asset: the placeholder below is shown
            } finally {
                // Closed in finally, so the stream is released whether decoding succeeded or
                // failed; an error while closing is ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                // Cleared because a recycled view may still carry the grey placeholder background
                // from an earlier bind.
                imageView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                imageView.setBackgroundColor(0xFFE0E0E0);
            }
        }
        
        /**
         * Static, so the posted runnable holds a reference only to the holder and not to the
         * adapter.
         */
        static void warmUpHolder(PanelViewHolder holder) {
            // Only reads the item's size values; the results are not used
            holder.itemView.getWidth();
            holder.itemView.getLayoutParams();
        }

        @Override
        public int getItemCount() {
            // Size of the list as built; nothing is filtered at bind time.
            return items.size();
        }

        /**
         * Looks up the two child views once per inflated card. item_panel_card must contain
         * panel_icon and panel_title, or onBindViewHolder would call methods on a null view.
         */
        public static class PanelViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView title;

            public PanelViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.panel_icon);
                title = itemView.findViewById(R.id.panel_title);
            }
        }

        private void showInfoDialog(String panelTitle) {
            // Passes the market's open and close times along with the title; the dismiss callback
            // is empty, so closing the dialog has no further effect.
            new PanelInfoDialog(context, panelTitle, openTime, closeTime, () -> {
            }).show();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is the one LocaleHelper.setLocale returns, and getString calls in this
        // activity, including the starline titles built in buildItems, resolve through it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Layout and header come first, then the extras, grid setup and adapter, then the optional
        // guide and the bottom bar. The adapter is created only after the extras are read, so it
        // carries this launch's values.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_panel_list);

        // Called after setContentView, so the header views exist when it runs.
        WalletHeaderHelper.setupWalletHeader(this);

        recyclerView = findViewById(R.id.panel_list_recycler);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        headerBack = findViewById(R.id.header_back);

        // Wallet amount card: show and make clickable to open FundsActivity
        View walletAmountCard = findViewById(R.id.wallet_amount_card);
        if (walletAmountCard != null) {
            walletAmountCard.setVisibility(View.VISIBLE);
            walletAmountCard.setOnClickListener(v -> {
                Intent intent = new Intent(this, FundsActivity.class);
                // REORDER_TO_FRONT brings an already running FundsActivity forward instead of
                // stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            });
        }
        if (headerWallet != null) {
            WalletHeaderHelper.updateWalletText(headerWallet, this);
        }
        // The back arrow only finishes this screen; nothing is returned to the caller.
        headerBack.setOnClickListener(v -> finish());

        // Get intent extras
        String marketName = getIntent().getStringExtra("market_name");
        String marketDisplay = getIntent().getStringExtra("market_display");
        // Stored in fields as well as passed to the adapter; the spotlight check below reads
        // gameType from its field.
        isOpen = getIntent().getStringExtra("is_open");
        isClose = getIntent().getStringExtra("is_close");
        openTime = getIntent().getStringExtra("open_time");
        closeTime = getIntent().getStringExtra("close_time");
        gameType = getIntent().getStringExtra("game_type");

        // Populate header
        if (marketDisplay != null && !marketDisplay.isEmpty()) {
            // The header prefers a non-empty display name, then the market name, then an empty
            // string.
            headerMarketName.setText(marketDisplay);
        } else {
            headerMarketName.setText(marketName != null ? marketName : "");
        }
        // Selected so a long market name can scroll as a marquee.
        headerMarketName.setSelected(true);

        // Use GridLayoutManager for 2-column grid layout
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // The decoration below assumes exactly two spans when it computes the column as position %
        // 2.
        recyclerView.setLayoutManager(layoutManager);
        
        // Tells RecyclerView that adapter content changes do not change its own size, so item
        // updates do not force a relayout of the whole list.
        recyclerView.setHasFixedSize(true);
        // 2dp gap between grid items
        final int SPACING_DP = 2;
        // Converts 2dp to whole pixels for this screen; the cast truncates, so at density 2.625,
        // 2dp is 5.25 and becomes 5px.
        final int spacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                SPACING_DP,
                getResources().getDisplayMetrics()
        );
        // Only add ItemDecoration once to avoid duplicates
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // NO_POSITION is reported for a view being removed or not yet bound to an
                    // adapter position, and such a view gets no offsets.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // with two columns, tight gap between left/right, "2dp" between rows
                    int column = position % 2;
                    // Gives the outer edges a full spacing and splits the middle seam between the
                    // two cards. With 6px: the left card gets left 6 and right 3, and the right
                    // card gets left 6-3=3 and right 6, so the seam is 6. With 5px, integer
                    // division gives the left card 5 and 2 and the right card 5-2=3 and 5, so the
                    // seam is still 5.
                    outRect.left = spacing - (column * spacing / 2);
                    outRect.right = ((column + 1) * spacing) / 2;
                    // The first row (positions 0 and 1) has no top gap, and every later row gets
                    // one spacing above it; bottoms stay 0, so rows are never double-spaced.
                    outRect.top = (position < 2) ? 0 : spacing;
                    outRect.bottom = 0;
                }
            });
        }

        // Null-safe copies for the adapter. Unlike the header, only null falls back here, so an
        // empty market_display reaches the adapter as an empty string.
        String actualMarketName = marketName != null ? marketName : "";
        String displayName = marketDisplay != null ? marketDisplay : actualMarketName;

        // Built from the raw extra, so a null or unrecognised game type takes the general, fully
        // filtered branch.
        List<PanelItem> items = buildItems(gameType);

        adapter = new PanelAdapter(this, items, actualMarketName, displayName, isOpen, isClose,
                openTime, closeTime, gameType);
        recyclerView.setAdapter(adapter);

        // Starline guide at step 2: show spotlight on first item after layout
        if ("starline".equals(gameType) && SpotlightGuide.getGuideStep(this) == 2) {
            SpotlightGuide.ensureTts(this);
            // Posted so it runs after the RecyclerView has had a layout pass and getChildAt(0) is
            // the first card. The lookup returns null when the menu is empty, and the step is
            // skipped if the activity is already finishing.
            recyclerView.post(() -> {
                if (isFinishing()) return;
                View firstItem = recyclerView.getChildAt(0);
                if (firstItem != null) {
                    // Shown on the first card as step 3 of 3; completing it marks the guide as
                    // done through markSpotlightCompleted.
                    SpotlightGuide.showSpotlightWithStep(PanelListActivity.this, firstItem,
                            getString(R.string.starline_spotlight_step3), 3, 3,
                            () -> markSpotlightCompleted());
                }
            });
        }

        setupBottomNavigation();
    }

    /**
     * Each bottom tab is optional in the layout and is skipped when its view is missing. Every tab
     * brings an existing instance of its target forward with FLAG_ACTIVITY_REORDER_TO_FRONT, and
     * only Home also finishes this screen.
     */
    private void setupBottomNavigation() {
        // Bid (My Bids)
        View navMyBid = findViewById(R.id.nav_my_bid);
        if (navMyBid != null) {
            navMyBid.setOnClickListener(v -> {
                Intent intent = new Intent(PanelListActivity.this, MyBidsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            });
        }

        // Fund
        View navFund = findViewById(R.id.nav_fund);
        if (navFund != null) {
            navFund.setOnClickListener(v -> {
                Intent intent = new Intent(PanelListActivity.this, FundsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            });
        }

        // Passbook
        View navPassbook = findViewById(R.id.nav_passbook);
        if (navPassbook != null) {
            navPassbook.setOnClickListener(v -> {
                Intent intent = new Intent(PanelListActivity.this, PassbookActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            });
        }

        // Home
        View navHome = findViewById(R.id.nav_home);
        if (navHome != null) {
            navHome.setOnClickListener(v -> {
                Intent i = new Intent(PanelListActivity.this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                // Finishing after starting Home means that leaving Home does not land back on this
                // menu.
                finish();
            });
        }

        // Chart
        View navChart = findViewById(R.id.nav_chart);
        if (navChart != null) {
            navChart.setOnClickListener(v -> {
                Intent intent = new Intent(PanelListActivity.this, MarketChartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            });
        }

        // Called last, after the five tab listeners above are set.
        BottomNavHelper.setupBottomNav(this, false);
    }

    private void markSpotlightCompleted() {
        // Called only from the spotlight's completion callback in onCreate.
        SpotlightGuide.markCompleted(this);
    }

    @Override
    public void onResume() {
        // Shows the stored balance at once and then asks for a fresh one. The refresh callback
        // goes through runOnUiThread because it touches a view, and that call runs immediately
        // when the callback is already on the UI thread. Any exception from either call is
        // swallowed, leaving the previous text on screen.
        super.onResume();
        try {
            WalletHeaderHelper.updateWalletText(headerWallet, this);
            WalletHeaderHelper.refreshBalance(this, () ->
                    runOnUiThread(() -> WalletHeaderHelper.updateWalletText(headerWallet, this)));
        } catch (Exception ignored) {
        }
    }
    
    /**
     * Filters the fixed catalogue by game type and AppConfig. The three arrays below are parallel,
     * index for index: adding, removing or reordering a game means changing all three at the same
     * position, or cards get another game's icon or enable flag. Each branch replaces titles and
     * iconNames with shorter arrays, so the final loop handles all three cases the same way.
     */
    private List<PanelItem> buildItems(String gameType) {
        // Read once and passed to every isItemEnabled call below.
        AppConfig config = AppConfig.getInstance(this);

        // In the general branch, cards appear on screen in this array's order.
        String[] titles = {
                "Single Digit BOX",
                "Jodi Digit BOX",
                "Single Pana BOX",
                "Double Pana BOX",
                "Triple Pana BOX",
                "All In One",
                "Single Ank",
                "Single Ank Bulk",
                "ODD EVEN",
                "Red Bracket",
                "Jodi Digit",
                "Jodi Bulk",
                "Family Jodi (Group)",
                "Digit Base Jodi",
                "Single Pana",
                "Single Pana Bulk",
                "Double Pana",
                "Double Pana Bulk",
                "Triple Pana",
                "Panel Family Group",
                "SP-DP-TP",
                "Choice Pana SP-DP",
                "SP Motor",
                "DP Motor",
                "Two Digit Panel (CP Panel)",
                "Crossing",
                "Full Sangam",
                "Half Sangam - Open",
                "Half Sangam - Close",
                "Half Sangam Family A",
                "Half Sangam Family B",
                "Full Sangam Family"
        };
        
        // Icon names mapping (same order as titles)
        String[] iconNames = {
                "signle_digit.png",        // Single Digit BOX
                "ic_jodidigits.png",         // Jodi Digit BOX
                "single_pana.png",           // Single Pana BOX
                "double_pana.png",          // Double Pana BOX
                "ic_triplepana.png",        // Triple Pana BOX
                "double_pana.png",           // All In One
                "signle_digit.png",        // Single Ank
                "signle_digit.png",        // Single Ank Bulk
                "ic_oddeven.png",           // ODD EVEN
                "ic_spmotor.png",           // Red Bracket
                "ic_jodidigits.png",        // Jodi Digit
                "ic_jodidigits.png",        // Jodi Bulk
                "ic_panel_group.png",       // Family Jodi (Group)
                "ic_jodidigits.png",             // Digit Base Jodi
                "single_pana.png",         // Single Pana
                "single_pana.png",             // Single Pana Bulk
                "double_pana.png",         // Double Pana
                "double_pana.png",             // Double Pana Bulk
                "ic_triplepana.png",        // Triple Pana
                "ic_panel_group.png",             // Panel Family Group
                "ic_spdptp.png",               // SP-DP-TP
                "ic_panel_group.png",             // Choice Pana SP-DP
                "ic_spmotor.png",               // SP Motor
                "ic_dpmotor.png",               // DP Motor
                "double_pana.png",       // Two Digit Panel (CP Panel)
                "ic_jodidigits.png",            // Crossing
                "ic_dpmotor.png",               // Full Sangam
                "ic_dpmotor.png",               // Half Sangam - Open
                "ic_dpmotor.png",               // Half Sangam - Close
                "ic_dpmotor.png",               // Half Sangam Family A
                "ic_dpmotor.png",               // Half Sangam Family B
                "ic_oddeven.png"              // Full Sangam Family
        };

        // Config keys (same order as titles)
        String[] configKeys = {
                "single_digit_box",      // index 0: Single Digit BOX
                "jodi_digit_box",        // index 1: Jodi Digit BOX
                "single_pana_box",       // index 2: Single Pana BOX
                "double_pana_box",       // index 3: Double Pana BOX
                "triple_pana_box",       // index 4: Triple Pana BOX
                "all_in_one",            // index 5: All In One
                "single",                // index 6: Single Ank
                "single_bulk",           // index 7: Single Ank Bulk
                "odd_even",              // index 8: ODD EVEN
                "red_bracket",           // index 9: Red Bracket
                "jodi",                  // index 10: Jodi Digit
                "jodi_bulk",             // index 11: Jodi Bulk
                "group_jodi",            // index 12: Family Jodi (Group)
                "digit_based_jodi",      // index 13: Digit Base Jodi
                "single_pana",           // index 14: Single Pana
                "single_pana_bulk",      // index 15: Single Pana Bulk
                "double_pana",           // index 16: Double Pana
                "double_pana_bulk",      // index 17: Double Pana Bulk
                "triple_pana",           // index 18: Triple Pana
                "panel_group",           // index 19: Panel Family Group
                "spdptp",                // index 20: SP-DP-TP
                "choice_pana",           // index 21: Choice Pana SP-DP
                "sp_motor",              // index 22: SP Motor
                "dp_motor",              // index 23: DP Motor
                "two_digit",             // index 24: Two Digit Panel (CP Panel)
                "crossing_jodi",         // index 25: Crossing
                "full_sangam",           // index 26: Full Sangam
                "half_sangam_open",      // index 27: Half Sangam - Open
                "half_sangam_close",     // index 28: Half Sangam - Close
                "half_sangam_family_a",  // index 29: Half Sangam Family A
                "half_sangam_family_b",  // index 30: Half Sangam Family B
                "full_sangam_family"     // index 31: Full Sangam Family
        };
        
        // Starline: open/close single and Crossing only
        if ("starline".equals(gameType)) {
            // Starline ignores the catalogue order and builds at most three cards: the open and
            // close singles with titles from string resources, then Crossing.
            java.util.List<String> starlineTitles = new java.util.ArrayList<>();
            java.util.List<String> starlineIcons = new java.util.ArrayList<>();
            
            // Open and close variants of "Single", if enabled
            if (isItemEnabled(config, "single")) {
                // Open title
                starlineTitles.add(getString(R.string.starline_open_single));
                // Both starline singles share the "single" key's enable flag and the same icon.
                // Their titles come from resources rather than from the catalogue, so openGame
                // matches them against the same resources.
                starlineIcons.add("signle_digit.png");
                // Close title  
                starlineTitles.add(getString(R.string.starline_close_single));
                starlineIcons.add("signle_digit.png");
            }
            
            // Show Crossing card if enabled
            if (isItemEnabled(config, "crossing_jodi")) {
                // Find index of Crossing in titles array
                for (int i = 0; i < titles.length; i++) {
                    // Crossing is found by its title and keeps its catalogue icon; the loop stops
                    // at the first match.
                    if ("Crossing".equals(titles[i])) {
                        starlineTitles.add(titles[i]);
                        starlineIcons.add(iconNames[i]);
                        break;
                    }
                }
            }
            
            // configKeys is not replaced, so from here it no longer lines up with titles; the
            // final loop reads only titles and iconNames.
            titles = starlineTitles.toArray(new String[0]);
            iconNames = starlineIcons.toArray(new String[0]);
        } else if ("jackpot".equals(gameType)) {
            // Jackpot: RED BRACKET, JODI DIGIT, JODI BULK, FAMILY JODI (GROUP), DIGIT BASE JODI only, in this order
            String[] jackpotOrder = {"Red Bracket", "Jodi Digit", "Jodi Bulk", "Family Jodi (Group)", "Digit Base Jodi"};
            // Jackpot lists at most five cards, in jackpotOrder rather than catalogue order, and
            // keeps each one only if its own config key is enabled.
            java.util.List<String> jackpotTitles = new java.util.ArrayList<>();
            java.util.List<String> jackpotIcons = new java.util.ArrayList<>();
            for (String title : jackpotOrder) {
                // Maps a jackpot title back to its catalogue index to reach the matching icon and
                // config key.
                for (int i = 0; i < titles.length; i++) {
                    if (title.equals(titles[i])) {
                        if (isItemEnabled(config, configKeys[i])) {
                            jackpotTitles.add(title);
                            jackpotIcons.add(iconNames[i]);
                        }
                        // Stops at the first title match whether or not the game is enabled, so a
                        // disabled game is simply left out.
                        break;
                    }
                }
            }
            titles = jackpotTitles.toArray(new String[0]);
            iconNames = jackpotIcons.toArray(new String[0]);
        } else {
            // For other game types, show all enabled items based on config
            java.util.List<String> filteredTitles = new java.util.ArrayList<>();
            java.util.List<String> filteredIcons = new java.util.ArrayList<>();
            // Keeps catalogue order and drops each game whose key isItemEnabled reports as off.
            // For example, if only red_bracket is "0" and every other status is empty or "1", 31
            // cards remain.
            for (int i = 0; i < titles.length; i++) {
                if (isItemEnabled(config, configKeys[i])) {
                    filteredTitles.add(titles[i]);
                    filteredIcons.add(iconNames[i]);
                }
            }
            titles = filteredTitles.toArray(new String[0]);
            iconNames = filteredIcons.toArray(new String[0]);
        }

        java.util.List<PanelItem> items = new java.util.ArrayList<>();
        // In every branch, titles and iconNames now have equal length, so index i is valid for
        // both.
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            String iconName = iconNames[i];
            // Passes i + 1, the 1-based card number, as the position argument.
            items.add(new PanelItem(title, iconName, i + 1));
        }
        // The list may be empty, for example starline with single and crossing_jodi both set to
        // "0"; the grid then shows no cards and the spotlight finds no first item.
        return items;
    }

    /**
     * Maps a config key to the matching AppConfig status getter. An empty status counts as
     * enabled; otherwise only the exact string "1" enables a game, and "0", "true" or " 1" all
     * disable it.
     */
    private static Boolean isItemEnabled(AppConfig config, String configKey) {
        String value;
        switch (configKey) {
            case "all_in_one": value = config.getAllInOneStatus(); break;
            case "red_bracket": value = config.getRedBracketStatus(); break;
            case "jodi": value = config.getJodiStatus(); break;
            case "jodi_bulk": value = config.getJodiBulkStatus(); break;
            case "group_jodi": value = config.getGroupJodiStatus(); break;
            case "digit_based_jodi": value = config.getDigitBasedJodiStatus(); break;
            case "single_pana": value = config.getSinglePanaStatus(); break;
            case "single_pana_bulk": value = config.getSinglePanaBulkStatus(); break;
            case "double_pana": value = config.getDoublePanaStatus(); break;
            case "double_pana_bulk": value = config.getDoublePanaBulkStatus(); break;
            case "triple_pana": value = config.getTriplePanaStatus(); break;
            case "panel_group": value = config.getPanelGroupStatus(); break;
            case "spdptp": value = config.getSpDpTpStatus(); break;
            case "choice_pana": value = config.getChoicePanaStatus(); break;
            case "sp_motor": value = config.getSpMotorStatus(); break;
            case "dp_motor": value = config.getDpMotorStatus(); break;
            case "two_digit": value = config.getTwoDigitStatus(); break;
            case "crossing_jodi": value = config.getCrossingJodiStatus(); break;
            case "full_sangam": value = config.getFullSangamStatus(); break;
            case "half_sangam_open": value = config.getHalfSangamOpenStatus(); break;
            case "half_sangam_close": value = config.getHalfSangamCloseStatus(); break;
            case "half_sangam_family_a": value = config.getHalfSangamFamilyAStatus(); break;
            case "half_sangam_family_b": value = config.getHalfSangamFamilyBStatus(); break;
            case "full_sangam_family": value = config.getFullSangamFamilyStatus(); break;
            case "single": value = config.getSingleStatus(); break;
            case "single_bulk": value = config.getSingleBulkStatus(); break;
            case "odd_even": value = config.getOddEvenStatus(); break;
            case "single_digit_box": value = config.getSingleDigitBoxStatus(); break;
            case "jodi_digit_box": value = config.getJodiDigitBoxStatus(); break;
            case "single_pana_box": value = config.getSinglePanaBoxStatus(); break;
            case "double_pana_box": value = config.getDoublePanaBoxStatus(); break;
            case "triple_pana_box": value = config.getTriplePanaBoxStatus(); break;
            // A key with no case here takes this empty value and so counts as enabled; a key added
            // to configKeys without a case always shows its card.
            default: value = ""; break;
        }
        // No value configured means the game is enabled
        if (value.isEmpty()) return Boolean.TRUE;
        // Exact, case-sensitive match: "1" enables, while "0" or "01" disable.
        return "1".equals(value);
    }
}
