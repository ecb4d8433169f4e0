/*
 * Runs a bid-entry screen. The user picks OPEN or CLOSE, types one digit and a positive point
 * value, and adds each pair as a Bid to an in-memory list shown in a RecyclerView. addBid and
 * removeBid keep bidList and totalPoints in step, and updateTotals derives the submit button's
 * state from the total. Submission passes through a confirmation dialog into
 * performFinalSubmission, which joins the bids into comma-separated strings and calls
 * ApiService.placeBet with a BidCallback. isSubmitting blocks re-entry until that callback clears
 * it. Launch intent extras choose the market name, the header text, and whether the game-type
 * choice is shown, locked or hidden.
 */
package com.dp.matkaking;

import app.ui.BetHelper;
import app.ui.ActionClickListener;
import app.ui.AvatarSelectedListener;
import app.ui.CancelConfirmListener;
import app.ui.ErrorLogger;
import app.ui.LogHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SingleAnkActivity extends AppCompatActivity {

    // UI Components
    private TextView headerMarketName;
    private TextView headerWallet;
    private ImageView headerBack;

    private Button gameTypeButton;
    private EditText digitInput;
    private EditText pointsInput;
    private Button addBidButton;
    private RecyclerView bidListRecycler;
    private BidAdapter bidAdapter;
    private TextView bidCountText;

    private TextView totalPointsText;
    private Button submitButton;
    private LoadingHelper loadingHelper;
    private SuccessOverlay successHelper;

    // Data
    private List<Bid> bidList = new ArrayList<>();
    /**
     * Stamped onto each Bid when it is added, so changing it later leaves existing bids unchanged.
     */
    private String selectedGameType = "OPEN";
    /**
     * Running sum of the points in bidList. It is adjusted by addBid and removeBid rather than
     * recomputed, so any other change to bidList must adjust it too.
     */
    private int totalPoints = 0;
    /**
     * Set from the market_name extra, with KALYAN when that extra is missing or empty. It is sent
     * with the bet, not the per-bid copies.
     */
    private String marketName;
    private String panelName = "Single Ank"; // Panel name for single ank activity

    /**
     * The game-type dialog lists these items in this order, and the clicked index selects from
     * this array.
     */
    private static final String[] GAME_TYPES = {"OPEN", "CLOSE"};
    /**
     * True from the start of performFinalSubmission until a failure path or BidCallback clears it.
     */
    private boolean isSubmitting = false;

    @Override
    public void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.setLocale, so resources resolve against
        // whatever context that returns.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_ank);
        WalletHeaderHelper.setupWalletHeader(this);

        // initViews must run first, because setupRecyclerView and setupClickListeners use the view
        // fields it assigns.
        initViews();
        setupRecyclerView();
        setupClickListeners();

        // Initialize loading helper
        loadingHelper = new LoadingHelper(this);
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover a destroy that happens before onCreate assigned the helpers.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.releaseOverlay();
        }
    }

    private void updateWalletDisplay() {

    }

    // Entry points used by the shared listener classes
    public static void confirmSubmission(SingleAnkActivity activity) {
        // Runs once the confirmation dialog is accepted; the isSubmitting check inside is the only
        // guard against repeated confirms.
        activity.performFinalSubmission();
    }

    public static void selectGameType(SingleAnkActivity activity, String[] types, DialogInterface dialog, int which) {
        // which is the clicked index into types, with no bounds check here.
        activity.applyGameTypeChoice(types, dialog, which);
    }

    public static void clickSubmit(SingleAnkActivity activity, View view) {
        activity.onSubmitClicked(view);
    }

    public static void clickBack(SingleAnkActivity activity, View view) {
        activity.onBackClicked(view);
    }

    public static void clickAddBid(SingleAnkActivity activity, View view) {
        activity.onAddBidClicked(view);
    }

    public static void clickGameType(SingleAnkActivity activity, View view) {
        activity.onGameTypeClicked(view);
    }

    /**
     * The accessors from here to resetSubmitting let BidCallback reset this screen's private state
     * after a response.
     */
    public static LoadingHelper getLoadingHelper(SingleAnkActivity activity) {
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(SingleAnkActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(SingleAnkActivity activity) {
        return activity.successHelper;
    }

    public static void resetSubmitting(SingleAnkActivity activity) {
        // Clearing the flag is what allows performFinalSubmission to run again.
        activity.isSubmitting = false;
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onGameTypeClicked(View view) {
        showGameTypeDialog();
    }

    private void onAddBidClicked(View view) {
        addBid();
    }

    private void onSubmitClicked(View view) {
        submitBids();
    }

    private void applyGameTypeChoice(String[] types, DialogInterface dialog, int which) {
        // Only bids added after this point carry the new type.
        selectedGameType = types[which];
        gameTypeButton.setText(selectedGameType);
    }

    private void initViews() {
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        headerBack = findViewById(R.id.header_back);

        gameTypeButton = findViewById(R.id.game_type_button);
        digitInput = findViewById(R.id.digit_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);

        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);
        
        // Initialize submit button state
        submitButton.setEnabled(false);
        // Starts disabled and dimmed, because updateTotals has not run yet and there are no bids.
        submitButton.setAlpha(0.5f);
        
        // Set InputFilter to allow only single digits (0-9)
        digitInput.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(1),
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Allow only single digit (0-9)
                    if (end - start + (dend - dstart + dest.length()) > 1) {
                        return "";
                    }
                    // Check if it's a valid single digit
                    if (source.length() == 1) {
                        char c = source.charAt(0);
                        if (c >= '0' && c <= '9') {
                            return source;
                        }
                    }
                    return "";
                }
            }
        });
        
        // Add TextWatcher to ensure only single digits
        digitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims to the first character if the text ever exceeds one, or clears it when
                // that character is not a digit. The setText call fires this watcher again, but
                // the new length is at most 1, so it stops.
                if (s.length() > 1) {
                    String text = s.toString();
                    String singleDigit = text.substring(0, 1);
                    // Validate it's a number
                    if (Character.isDigit(singleDigit.charAt(0))) {
                        digitInput.setText(singleDigit);
                        digitInput.setSelection(1);
                    } else {
                        digitInput.setText("");
                    }
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Get market name from intent
        marketName = getIntent().getStringExtra("market_name");
        if (marketName == null || marketName.isEmpty()) {
            marketName = "KALYAN";
        }
        
        // Set market name in header
        String marketDisplay = getIntent().getStringExtra("market_display");
        if (marketDisplay != null && !marketDisplay.isEmpty()) {
            // With a market_display extra, the header joins it and panelName with " - ". Otherwise
            // it is built from marketName with panelName in square brackets.
            headerMarketName.setText(LogHelper.builderOf(marketDisplay, " - ").append(panelName).toString());
        } else {
            // Fallback to marketName with panel if marketDisplay not available
            ErrorLogger.appendAndSetText(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        }
        // Enable marquee effect for long TextView names
        headerMarketName.setSelected(true);

        // Check game type (starline, jackpot, main)
        String gameTypeIntent = getIntent().getStringExtra("game_type");
        // A missing or "main" game_type takes the main-game branch. Starline and jackpot hide the
        // game-type control, and any other value leaves the layout unchanged.
        if (gameTypeIntent != null && !"main".equals(gameTypeIntent)) {
            // For starline and jackpot, hide game type layout
            if ("starline".equals(gameTypeIntent) || "jackpot".equals(gameTypeIntent)) {
                // Hide game type selection
                if (gameTypeButton != null) {
                    // Hides the parent so any label sharing the layout goes too, falling back to
                    // the button alone.
                    View gameTypeLayout = (View) gameTypeButton.getParent();
                    if (gameTypeLayout != null) {
                        gameTypeLayout.setVisibility(View.GONE);
                    } else {
                        gameTypeButton.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // For main games, check market open/close status and set selected game type
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");

            // If only close is available, set game type to "CLOSE" and disable button
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                // Disable game type button when only close is available
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }
    }

    private void setupClickListeners() {
        // Back button
        headerBack.setOnClickListener(new ActionClickListener(this, 0));

        // Game type button
        gameTypeButton.setOnClickListener(new ActionClickListener(this, 1));

        // Add bid button
        addBidButton.setOnClickListener(new ActionClickListener(this, 2));

        // Submit button
        submitButton.setOnClickListener(new ActionClickListener(this, 3));

        // Handle device back button
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The system back gesture also hides the keyboard before finishing, which the
                // header back button does not.
                hideKeyboard();
                finish();
            }
        });
    }

    private void showGameTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        // GAME_TYPES is passed along so the listener can map the clicked index back to a type
        // string.
        builder.setItems(GAME_TYPES, new CancelConfirmListener(16, this, GAME_TYPES));
        builder.show();
    }

    private void addBid() {
        hideKeyboard();

        String digitText = ErrorLogger.textOf(digitInput);
        String pointsText = ErrorLogger.textOf(pointsInput);

        // The checks run in order: both fields filled, one digit, a parsable number, more than
        // zero, then the configured bet limits. The first failing check shows its Toast and stops.
        if (digitText.isEmpty() || pointsText.isEmpty()) {
            Toast.makeText(this, "Please enter both digit and points", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate digit is only one digit (0-9)
        if (digitText.length() != 1 || !Character.isDigit(digitText.charAt(0))) {
            Toast.makeText(this, "Please enter a single digit (0-9)", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Input such as "abc" or a value beyond int range throws NumberFormatException,
            // handled by the catch below.
            int points = Integer.parseInt(pointsText);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate bet amount against configuration
            if (!BetAmountValidator.isValidBetAmount(this, points)) {
                // Returns with no Toast of its own here; any message is left to
                // BetAmountValidator.
                return; // Validation failed
            }

            // Captures the current selectedGameType and marketName into the new Bid.
            Bid bid = new Bid(digitText, points, selectedGameType, marketName, panelName);
            bidList.add(bid);
            // The adapter shares bidList, so the insert must be announced at the new last index,
            // size minus 1.
            bidAdapter.notifyItemInserted(bidList.size() - 1);
            totalPoints += points;
            updateTotals();

            // Clear inputs
            digitInput.setText("");
            pointsInput.setText("");

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Passes a null window token when no view has focus.
            imm.hideSoftInputFromWindow(getCurrentFocus() != null ? getCurrentFocus().getWindowToken() : null, 0);
        }
    }

    private void setupRecyclerView() {
        // The adapter holds this same list instance, so every change to bidList must be followed
        // by the matching notify call.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }
    
    /**
     * Out-of-range positions are ignored. The rows below a removed one are rebound, so the
     * positions their delete listeners hold match the list.
     */
    public void removeBid(int position) {
        if (position >= 0 && position < bidList.size()) {
            Bid bid = bidList.remove(position);
            totalPoints -= bid.getPoints();
            bidAdapter.notifyItemRemoved(position);
            // Removing position 1 from 4 bids leaves 3 and rebinds positions 1 and 2 (count 3 - 1
            // = 2).
            bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
            updateTotals();
        }
    }

    private void updateTotals() {
        TextView bidCountText = this.bidCountText;
        ErrorLogger.setCountText(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        
        // Enable/disable submit button based on total points
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    private void submitBids() {
        hideKeyboard();

        // Shows a Toast and skips the confirmation dialog when there are no bids.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show confirmation dialog
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // The dialog shows the bid count and totalPoints for the user to confirm.
        BidConfirmDialog.showBidConfirmation(this, marketName, bidList.size(), totalPoints,
                new AvatarSelectedListener(this, 26));
    }

    private void performFinalSubmission() {
        if (isSubmitting) {
            return;
        }
        // The flag is set before any other work, so a second confirm returns at once. Each early
        // return below clears it again.
        isSubmitting = true;

        try {
            Log.d("DigitDisplay", "=== STARTING BET SUBMISSION ===");

            // Validate bid list
            if (bidList.isEmpty()) {
                Log.e("DigitDisplay", "No bids to submit - bidList is empty");
                isSubmitting = false;
                Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("DigitDisplay", "Bid list size: " + bidList.size());
            for (int i = 0; i < bidList.size(); i++) {
                Bid bid = bidList.get(i);
                Log.d("DigitDisplay",
                        "Bid " + i + ": Digit=" + bid.getDigit() + ", Points=" + bid.getPoints() + ", GameType="
                                + bid.getGameType());
            }

            // Get session token
            String sessionToken = getSharedPreferences("user_session", 0).getString("session_token", "");
            Log.d("DigitDisplay", "Session token length: " + (sessionToken != null ? sessionToken.length() : 0));
            Log.d("DigitDisplay", "Session token preview: "
                    + (sessionToken != null ? "***" : "null"));

            if (sessionToken == null || sessionToken.isEmpty()) {
                Log.e("DigitDisplay", "Session token is empty or null");
                isSubmitting = false;
                Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Show loading state
            loadingHelper.show("Submitting Bid...", true);
            loadingHelper.setMessage("Please wait...");
            submitButton.setEnabled(false);
            submitButton.setText("Submitting...");
            Log.d("DigitDisplay", "UI updated - submit button disabled and loading shown");

            // Prepare the data in the required format (comma-separated)
            StringBuilder numbers = new StringBuilder();
            StringBuilder amounts = new StringBuilder();

            // Digits and points are joined in one loop, so entry i of each string belongs to the
            // same bid. Bids (3, 10) and (7, 25) give "3,7" and "10,25".
            for (int i = 0; i < bidList.size(); i++) {
                Bid bid = bidList.get(i);
                if (i > 0) {
                    numbers.append(",");
                    amounts.append(",");
                }
                numbers.append(bid.getDigit());
                amounts.append(bid.getPoints());
            }

            Log.d("DigitDisplay",
                    "Prepared data - Numbers: '" + numbers.toString() + "', Amounts: '" + amounts.toString() + "'");

            // Get game type from intent
            String gameType = BetHelper.getGameType(getIntent());

            // Get game types for each bid
            StringBuilder gameTypes = new StringBuilder();
            // Joined in the same order, for example "OPEN,CLOSE", to line up with the numbers
            // string.
            for (int i = 0; i < bidList.size(); i++) {
                Bid bid = bidList.get(i);
                if (i > 0) {
                    gameTypes.append(",");
                }
                gameTypes.append(bid.getGameType());
            }

            // Get timing and types for main games
            String[] gameParams = BetHelper.getBetParams(gameType, selectedGameType);
            // Element 0 is sent as the timing argument and element 1 as the types argument; either
            // may be null.
            String gameTypeParam = gameParams[0];
            String typesParam = gameParams[1];

            // Override typesParam for starline games based on left/right selection
            if ("starline".equals(gameType)) {
                String starlineSingleType = getIntent().getStringExtra("starline_single_type");
                if ("left".equals(starlineSingleType)) {
                    typesParam = "single_left";
                } else if ("right".equals(starlineSingleType)) {
                    typesParam = "single_right";
                }
            } else if (typesParam != null) {
                // For main games, use the game types from the bid list
                typesParam = gameTypes.toString();
            }

            Log.d("DigitDisplay", "Market name: " + marketName);
            Log.d("DigitDisplay", "Game type: " + gameType);
            Log.d("DigitDisplay", "Timing: " + (gameTypeParam != null ? gameTypeParam : "null"));
            Log.d("DigitDisplay", "Types: " + (typesParam != null ? typesParam : "null"));

            // Validate market name
            if (!BetHelper.isValidMarket(marketName, gameType)) {
                isSubmitting = false;
                Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
                loadingHelper.hide();
                return;
            }

            // Make API call
            Log.d("DigitDisplay", "=== CALLING API SERVICE ===");
            Log.d("DigitDisplay", "API Request Details:");
            Log.d("DigitDisplay", "- Numbers: '" + numbers.toString() + "'");
            Log.d("DigitDisplay", "- Amounts: '" + amounts.toString() + "'");
            Log.d("DigitDisplay", "- Market: '" + marketName + "'");
            Log.d("DigitDisplay",
                    "- Session: '***'");
            Log.d("DigitDisplay", "- Types: '" + (typesParam != null ? typesParam : "null") + "'");
            Log.d("DigitDisplay", "- Timing: '" + (gameTypeParam != null ? gameTypeParam : "null") + "'");

            BetHelper.logBetParams(gameType, marketName, gameTypeParam, typesParam);

            // The request runs asynchronously. isSubmitting stays true until BidCallback handles
            // the reply.
            ApiService.getInstance(this).placeBet(numbers.toString(), amounts.toString(),
                    marketName, sessionToken, typesParam, gameTypeParam, new BidCallback(this));

            Log.d("DigitDisplay", "API call initiated - waiting for response");

        } catch (Exception e) {
            // Any exception before the call returns restores the flag, loader and button, so the
            // user can try again.
            Log.e("DigitDisplay", "Exception in performFinalSubmission: " + e.getMessage(), e);
            isSubmitting = false;
            loadingHelper.hide();
            Toast.makeText(this, "Error submitting bids", Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
            submitButton.setText("Submit");
        }
    }

    // RecyclerView Adapter for Bid List
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {

        public final Context context;
        /**
         * The same list object as the activity's bidList, so the activity's notify calls describe
         * changes to this list.
         */
        public final List<Bid> bids;

        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            this.bids = bids;
        }

        /**
         * Static entry so the delete listener can reach the private removeBidAt.
         */
        public static void deleteAt(BidAdapter adapter, int position, View view) {
            adapter.removeBidAt(position, view);
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = bids.get(position);

            holder.digitText.setText(bid.getDigit());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());

            // Delete button click
            holder.deleteButton.setOnClickListener(new DispatchClickListener(this, position, 17));
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        private void removeBidAt(int position, View view) {
            // Access the activity to remove bid
            if (context instanceof SingleAnkActivity) {
                SingleAnkActivity activity = (SingleAnkActivity) context;
                activity.removeBid(position);
            }
        }

        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText;
            public final TextView pointsText;
            public final TextView gameTypeText;
            public final ImageView deleteButton;

            /**
             * Looks up the row views once per inflated row, and they are reused on each bind.
             */
            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsText = itemView.findViewById(R.id.points_text);
                gameTypeText = itemView.findViewById(R.id.game_type_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }

    // Bid data class
    public static class Bid {
        /**
         * Fields are final, so a bid cannot change after it is added. A different type or amount
         * means deleting the bid and adding a new one.
         */
        public final String digit;
        public final int points;
        public final String gameType;
        public final String marketName;
        public final String panelName;

        public Bid(String digit, int points, String gameType, String marketName, String panelName) {
            this.digit = digit;
            this.points = points;
            this.gameType = gameType;
            this.marketName = marketName;
            this.panelName = panelName;
        }

        public String getDigit() {
            return digit;
        }

        public int getPoints() {
            return points;
        }

        public String getGameType() {
            return gameType;
        }

        public String getMarketName() {
            return marketName;
        }

        public String getPanelName() {
            return panelName;
        }
    }
}
