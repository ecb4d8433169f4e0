/*
 * Builds Single Pana bets in bulk: the user types a points amount and presses digit keys 0–9, and
 * each press adds every pana in that digit's fixed group as a bid at that amount. Bids are kept in
 * one list that the on-screen adapter reads directly, and a running total of points is kept
 * alongside it. Submitting first opens a confirmation dialog. It then sends the bids to
 * ApiService.placeBet as comma-joined parallel strings, and BidApiCallback handles the reply on
 * the UI thread. The isSubmitting flag blocks a second submission while one is in flight.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.ErrorLogger;
import app.ui.LogHelper;
import app.ui.BetHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SinglePanaBulkActivity extends AppCompatActivity {

    // UI Components
    private ImageView headerBack;
    private TextView headerMarketName, headerWallet;
    private Button gameTypeButton, submitButton;
    private EditText pointsInput;
    private RecyclerView bidListRecycler;
    private TextView bidCountText, totalPointsText;
    private Button[] digitButtons = new Button[10]; // 0-9 buttons

    // Data
    private BidAdapter bidAdapter;
    /**
     * The same list instance is handed to BidAdapter, so every add or remove here must be followed
     * by an adapter notify call or the rows go stale.
     */
    private List<Bid> bidList = new ArrayList<>();
    /**
     * Kept up to date step by step rather than recomputed from bidList, so addPanaGroup and
     * removeBid must each adjust it by exactly the points they add or remove.
     */
    private int totalPoints = 0;

    /**
     * Read from the "market_name" extra and may be null; it is copied into every Bid and passed
     * unchanged to the bet API.
     */
    private String marketName;

    /**
     * Both helpers are created in onCreate after the views are set up and are released in
     * onDestroy.
     */
    private LoadingHelper loadingHelper;
    private SuccessOverlay successHelper;
    private String panelName = "Single Pana Bulk";
    /**
     * Stamped into each Bid when the bid is created, so changing the session later affects only
     * bids added afterwards.
     */
    private String selectedGameType = "OPEN";

    /**
     * Set at the start of performFinalSubmission and cleared on each failure path; after a
     * successful reply it stays set, so the submit button is not re-enabled.
     */
    private boolean isSubmitting = false;

    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        gameTypeButton = findViewById(R.id.game_type_button);
        pointsInput = findViewById(R.id.points_input);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);

        // Initial disabled state for submit button
        submitButton.setEnabled(false);
        // The button stays disabled until updateTotals sees a positive total.
        submitButton.setAlpha(0.5f);

        // Initialize digit buttons
        digitButtons[0] = findViewById(R.id.digit_0);
        digitButtons[1] = findViewById(R.id.digit_1);
        digitButtons[2] = findViewById(R.id.digit_2);
        digitButtons[3] = findViewById(R.id.digit_3);
        digitButtons[4] = findViewById(R.id.digit_4);
        digitButtons[5] = findViewById(R.id.digit_5);
        digitButtons[6] = findViewById(R.id.digit_6);
        digitButtons[7] = findViewById(R.id.digit_7);
        digitButtons[8] = findViewById(R.id.digit_8);
        digitButtons[9] = findViewById(R.id.digit_9);

        // Set input filter to allow only numbers
        pointsInput.setFilters(new android.text.InputFilter[]{
                new android.text.InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               android.text.Spanned dest, int dstart, int dend) {
                        // If any character being inserted is not a digit, the whole insertion is
                        // rejected, so pasting "12a" adds nothing at all.
                        for (int i = start; i < end; i++) {
                            if (source.charAt(i) < '0' || source.charAt(i) > '9') {
                                return "";
                            }
                        }
                        // Returning null tells the framework to accept the source text unchanged.
                        return null;
                    }
                }
        });

        // Set market name
        Intent intent = getIntent();
        marketName = intent.getStringExtra("market_name");
        if (marketName != null) {
            // The header label is built from the market name or a fallback, then the panel name,
            // then closing bracket pieces.
            ErrorLogger.setLabeledText(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ErrorLogger.setLabeledText(new StringBuilder("Unknown Market ["), panelName, "]", headerMarketName);
        }
        // Selecting the TextView is what lets a marquee-ellipsized label scroll.
        headerMarketName.setSelected(true);

        // Show the selected game type
        gameTypeButton.setText(selectedGameType);

        // Force CLOSE when only the close session is available
        String gameType = getIntent().getStringExtra("game_type");
        // A missing game_type extra is handled the same way as "main".
        if (gameType == null || "main".equals(gameType)) {
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            // Only when the open session is off ("0") and the close session is on ("1") is the
            // choice locked to CLOSE; the disabled button also makes showGameTypeDialog return
            // early.
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }

        // Hide game type selector for starline/jackpot
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            if (gameTypeButton != null) {
                // The whole parent row is hidden so any label around the selector goes too; the
                // button alone is hidden only when it has no parent.
                View parent = (View) gameTypeButton.getParent();
                if (parent != null) parent.setVisibility(View.GONE);
                else gameTypeButton.setVisibility(View.GONE);
            }
        }
    }

    private void setupRecyclerView() {
        // The adapter gets the activity as its context, which deleteBid relies on to call back
        // into removeBid.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        // Back button
        headerBack.setOnClickListener(v -> finish());

        // Game type button
        gameTypeButton.setOnClickListener(v -> showGameTypeDialog());

        // Digit buttons (0-9)
        for (int i = 0; i < 10; i++) {
            // The loop counter is copied into a final local so that each lambda keeps its own
            // digit.
            final int digit = i;
            digitButtons[i].setOnClickListener(v -> addPanaGroup(digit));
        }

        // Submit button
        submitButton.setOnClickListener(v -> submitBids());
    }

    // Define Pana groups for each digit
    private static final java.util.Map<String, String[]> PANA_GROUPS = new java.util.HashMap<>();

    static {
        // Each key maps to twelve three-digit panas with distinct digits whose digit sum ends in
        // the key, for example 1+2+7=10 and 3+8+9=20 under "0", and 1+2+8=11 under "1".
        PANA_GROUPS.put("0", new String[]{"127", "136", "145", "190", "235", "280", "370", "389", "460", "479", "569", "578"});
        PANA_GROUPS.put("1", new String[]{"128", "137", "146", "236", "245", "290", "380", "470", "489", "560", "579", "678"});
        PANA_GROUPS.put("2", new String[]{"129", "138", "147", "156", "237", "246", "345", "390", "480", "570", "589", "679"});
        PANA_GROUPS.put("3", new String[]{"120", "139", "148", "157", "238", "247", "256", "346", "490", "580", "670", "689"});
        PANA_GROUPS.put("4", new String[]{"130", "149", "158", "167", "239", "248", "257", "347", "356", "590", "680", "789"});
        PANA_GROUPS.put("5", new String[]{"140", "159", "168", "230", "249", "258", "267", "348", "357", "456", "690", "780"});
        PANA_GROUPS.put("6", new String[]{"123", "150", "169", "178", "240", "259", "268", "349", "358", "367", "457", "790"});
        PANA_GROUPS.put("7", new String[]{"124", "160", "278", "179", "250", "269", "340", "359", "368", "458", "467", "890"});
        PANA_GROUPS.put("8", new String[]{"125", "134", "170", "189", "260", "279", "350", "369", "468", "378", "459", "567"});
        PANA_GROUPS.put("9", new String[]{"126", "135", "180", "234", "270", "289", "360", "379", "450", "469", "478", "568"});
    }

    private void hideKeyboard() {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the service is unavailable or no view has focus, since the window
        // token comes from the focused view.
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Validates the typed points, then appends each pana of the digit's group that is not yet in
     * the list, all at the same points and current session, and updates the adapter and totals
     * once at the end.
     */
    private void addPanaGroup(int digit) {
        hideKeyboard();
        String pointsText = ErrorLogger.textOf(pointsInput);
        if (pointsText.isEmpty()) {
            Toast.makeText(this, "Please enter points first", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The input filter allows digits only, but a long value such as "9999999999" overflows
            // int and throws NumberFormatException, which the catch below reports.
            int points = Integer.parseInt(pointsText);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // When BetAmountValidator rejects the amount, this method returns without adding
            // anything or showing a toast of its own.
            if (!BetAmountValidator.isValidBetAmount(this, points)) return;

            // Get Pana group for this digit
            String[] panaGroup = PANA_GROUPS.get(String.valueOf(digit));

            if (panaGroup == null) {
                Toast.makeText(this, "Invalid digit", Toast.LENGTH_SHORT).show();
                return;
            }

            int addedCount = 0;

            // Add each Pana from the group
            for (String pana : panaGroup) {
                // Check if this Pana already exists
                boolean exists = false;
                // Duplicates are matched on the pana alone, so a pana already added under OPEN or
                // at other points is skipped rather than added again under CLOSE or at the new
                // amount.
                for (Bid bid : bidList) {
                    if (bid.getPana().equals(pana)) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    // Add new bid
                    Bid bid = new Bid(pana, points, selectedGameType, marketName, panelName);
                    bidList.add(bid);
                    addedCount++;
                }
            }

            if (addedCount > 0) {
                bidAdapter.notifyDataSetChanged();
                // For example, 10 points on digit 0 with an empty list adds 12 bids and 120
                // points; if 4 of those panas were already present, it adds 8 bids and 80 points.
                totalPoints += (points * addedCount);
                updateTotals();

                // Show success message
                Toast.makeText(this, "Digit " + digit + ": " + addedCount + " pana(s) added",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "All pana from digit " + digit + " already exist",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    private void showGameTypeDialog() {
        // Guards the locked-to-CLOSE case set up in initViews.
        if (!gameTypeButton.isEnabled()) return;
        String[] options = {"OPEN", "CLOSE"};

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        builder.setItems(options, (dialog, which) -> {
            // Only the field and the button label change; bids already in the list keep the
            // session they were created with.
            selectedGameType = options[which];
            gameTypeButton.setText(selectedGameType);
        });
        builder.show();
    }

    private void submitBids() {
        // An empty list never reaches the confirmation dialog.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show confirmation dialog
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // The dialog receives the count and running total for display and calls
        // performFinalSubmission only when the user confirms.
        BidConfirmDialog.showBidConfirmation(this, marketName, bidList.size(), totalPoints, () -> performFinalSubmission());
    }

    /**
     * Filters the bids, checks the session token and the market, shows the loading state, joins
     * the bids into parallel strings and starts the asynchronous placeBet call; the result arrives
     * in BidApiCallback.
     */
    private void performFinalSubmission() {
        // Prevent double submission
        if (isSubmitting) {
            return;
        }

        isSubmitting = true;
        Log.d("SinglePanaBulk", "=== STARTING BET SUBMISSION ===");
        // Prepare valid bids only (filter out zero points bids)
        List<Bid> validBids = new ArrayList<>();
        // Only bids with positive points are sent; the running total is not recomputed from this
        // filtered list.
        for (Bid bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }

        if (validBids.isEmpty()) {
            Log.d("SinglePanaBulk", "No valid bids found");
            isSubmitting = false; // Reset flag
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        LogHelper.logList("SinglePanaBulk", new StringBuilder("Valid bids count: "), validBids);

        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            Log.d("SinglePanaBulk", LogHelper.indexedLabel(i, "Valid Bid ", ": Pana=")
                    .append(bid.getPana()).append(", Points=").append(bid.getPoints())
                    .append(", GameType=").append(bid.getGameType()).toString());
        }

        // Get session token
        android.content.SharedPreferences sharedPreferences = getSharedPreferences("user_session", MODE_PRIVATE);
        // A missing token defaults to an empty string, so it takes the same session-expired path
        // as an empty stored token.
        String sessionToken = sharedPreferences.getString("session_token", "");

        if (sessionToken.isEmpty()) {
            Log.e("SinglePanaBulk", "No session token found");
            isSubmitting = false; // Reset flag
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("SinglePanaBulk", "Session token length: " + sessionToken.length());

        // Show loading and disable submit button
        loadingHelper.showLoading("Submitting Bid...", true);
        loadingHelper.setLoadingMessage("Please wait...");
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");

        Log.d("SinglePanaBulk", "UI updated - submit button disabled and loading shown");

        // Prepare API data
        StringBuilder numbersBuilder = new StringBuilder();
        StringBuilder totalsBuilder = new StringBuilder();
        StringBuilder typesBuilder = new StringBuilder();
        // The three strings keep the same order as the bids, so index i matches across them; two
        // bids 127/10/OPEN and 136/10/OPEN give "127,136", "10,10" and "OPEN,OPEN".
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            if (i > 0) {
                numbersBuilder.append(",");
                totalsBuilder.append(",");
                typesBuilder.append(",");
            }
            numbersBuilder.append(bid.getPana());
            totalsBuilder.append(bid.getPoints());
            typesBuilder.append(bid.getGameType());
        }

        String numbers = numbersBuilder.toString();
        String totals = totalsBuilder.toString();
        String allTypes = typesBuilder.toString();

        Log.d("SinglePanaBulk", "Prepared data - Numbers: '" + numbers + "', Amounts: '" + totals + "'");

        String gameCategory = BetHelper.getGameType(getIntent());
        // The helper returns a two-element array of timing followed by types.
        String[] timingAndTypes = BetHelper.getBetParams(gameCategory, selectedGameType);
        String timing = timingAndTypes[0];
        String types = timingAndTypes[1];
        // Outside starline, a non-null types value is replaced by the per-bid session list, so
        // each pana carries its own OPEN or CLOSE; for starline, or when types is null, the
        // helper's value is kept.
        if (!"starline".equals(gameCategory) && types != null) types = allTypes;

        Log.d("SinglePanaBulk", "Market name: " + marketName);
        Log.d("SinglePanaBulk", "Game type: " + gameCategory);
        Log.d("SinglePanaBulk", "Timing: " + (timing != null ? timing : "null"));
        Log.d("SinglePanaBulk", "Types: " + (types != null ? types : "null"));

        // Checked after the loading overlay is shown, so this path hides the overlay again and
        // clears the flag before returning.
        if (!BetHelper.isValidMarket(marketName, gameCategory)) {
            isSubmitting = false;
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            loadingHelper.hideLoading();
            return;
        }

        Log.d("SinglePanaBulk", "=== CALLING API SERVICE ===");
        Log.d("SinglePanaBulk", "API Request Details:");
        // Logging only: numbersBuilder and totalsBuilder are appended to here, but numbers and
        // totals were already copied out as independent Strings, so the request values stay as
        // they were.
        LogHelper.logRequest(ErrorLogger.appendField(ErrorLogger.startLog("SinglePanaBulk",
                ErrorLogger.appendField(LogHelper.appendLabeled(totalsBuilder,
                        LogHelper.appendLabeled(numbersBuilder, new StringBuilder("- Numbers: '"), "'",
                                "SinglePanaBulk", "- Amounts: '"), "'",
                        "SinglePanaBulk", "- Market: '"), marketName, "'",
                        "SinglePanaBulk", "- Session: '").append("...'").toString(),
                "- Types: '"), types != null ? types : "null", "'",
                "SinglePanaBulk", "- Timing: '"), timing != null ? timing : "null", "'",
                "SinglePanaBulk");
        BetHelper.logBetParams(gameCategory, marketName, timing, types);

        ApiService apiService = ApiService.getInstance(this);
        // Returns at once; the reply comes later through the callback, which holds the activity.
        apiService.placeBet(numbers, totals, marketName, sessionToken, types, timing, new BidApiCallback(this));
        Log.d("SinglePanaBulk", "API call initiated - waiting for response");
    }

    /**
     * Holds a direct reference to the activity and reaches into its fields; both callbacks move to
     * the UI thread before touching views or state.
     */
    static class BidApiCallback implements ApiService.ApiCallback {
        private final SinglePanaBulkActivity activity;

        public BidApiCallback(SinglePanaBulkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> handleResponse(response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> handleError(error));
        }

        /**
         * Checks the "error" key first, then "success", and treats anything else as an unexpected
         * format; each failure branch hides loading and clears isSubmitting.
         */
        private void handleResponse(JSONObject response) {
            ErrorLogger.logResponse(response, ErrorLogger.startLog("SinglePanaBulk", "=== API SUCCESS RESPONSE ===", "Full response: "), "SinglePanaBulk");

            try {
                if (response.has("error")) {
                    String errorMsg = response.getString("error");
                    Log.e("SinglePanaBulk", "Backend error: " + errorMsg);
                    activity.isSubmitting = false;
                    activity.loadingHelper.hideLoading();
                    Toast.makeText(activity, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
                } else if (response.has("success")) {
                    // getBoolean throws when the value cannot be read as a boolean, which lands in
                    // the catch below as a parsing error.
                    boolean success = response.getBoolean("success");
                    if (success) {
                        Log.d("SinglePanaBulk", "Bet placed successfully - showing success GIF");
                        activity.loadingHelper.hideLoading();
                        // isSubmitting is left true here, so the check below keeps the submit
                        // button disabled while the success overlay navigates.
                        activity.successHelper.showSuccessAndNavigate("Bids submitted successfully!");
                    } else {
                        // A success=false reply without a message falls back to a generic text.
                        String message = response.optString("message", "Unknown error occurred");
                        Log.e("SinglePanaBulk", "API returned success=false: " + message);
                        activity.loadingHelper.hideLoading();
                        activity.isSubmitting = false;
                        Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.e("SinglePanaBulk", "Unexpected response format: " + response.toString());
                    activity.loadingHelper.hideLoading();
                    activity.isSubmitting = false;
                    Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e("SinglePanaBulk", "Error parsing API response: " + e.getMessage());
                activity.loadingHelper.hideLoading();
                activity.isSubmitting = false;
                Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
            }

            // Only failed outcomes re-enable the button and restore its label.
            if (!activity.isSubmitting) {
                activity.submitButton.setEnabled(true);
                activity.submitButton.setText("Submit");
            }
        }

        /**
         * A transport error always resets the flag, hides loading and re-enables submit so the
         * user can retry.
         */
        private void handleError(String error) {
            ErrorLogger.logError("SinglePanaBulk", "=== API ERROR RESPONSE ===", "Error: ", error, "SinglePanaBulk");

            activity.isSubmitting = false;
            activity.loadingHelper.hideLoading();
            Toast.makeText(activity, "Network error: " + error, Toast.LENGTH_LONG).show();
            activity.submitButton.setEnabled(true);
            activity.submitButton.setText("Submit");
        }
    }

    private void updateWalletDisplay() {
    }

    private void updateTotals() {
        // The bid count comes from the list itself, while the points shown come from the running
        // total.
        ErrorLogger.setBidCountText(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));

        // Enable submit button only if total points > 0
        if (totalPoints > 0) {
            // The button is enabled only for a positive total, so removing the last bid disables
            // it again.
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    // Remove Bid from adapter
    public void removeBid(int position) {
        try {
            // Out-of-range positions are ignored silently, leaving the list and total untouched.
            if (position >= 0 && position < bidList.size()) {
                Bid removedBid = bidList.remove(position);
                // The removed bid's own points are subtracted, which keeps the running total
                // matched to what addPanaGroup added.
                totalPoints -= removedBid.getPoints();
                bidAdapter.notifyItemRemoved(position);
                // Rows after the removed one are rebound so their delete listeners pick up their
                // new positions.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    // Bid Data Class
    public static class Bid {
        /**
         * All fields are final, so a bid cannot be edited after it is created; changing one means
         * removing it and adding a new one.
         */
        public final String pana;
        public final int points;
        public final String gameType;
        public final String marketName;
        public final String panelName;

        public Bid(String pana, int points, String gameType, String marketName, String panelName) {
            this.pana = pana;
            this.points = points;
            this.gameType = gameType;
            this.marketName = marketName;
            this.panelName = panelName;
        }

        // Getters
        public String getPana() {
            return pana;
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

    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {

        /**
         * The same list object the activity mutates, not a copy, so item counts and rows follow
         * the activity's changes once notified.
         */
        public final List<Bid> bids;
        public final Context context;

        public BidAdapter(Context context, List<Bid> bids) {
            this.context = context;
            this.bids = bids;
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so that layout params are resolved.
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, final int position) {
            final Bid bid = bids.get(position);
            holder.digitText.setText(bid.getPana());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());

            // The position is the one at bind time, which is why removeBid asks for the following
            // rows to be rebound after a removal.
            holder.deleteButton.setOnClickListener(v -> deleteBid(position, v));
        }

        /** Entry point for DispatchClickListener. */
        public static void onBidItemClick(BidAdapter adapter, int position, android.view.View view) {
            // Leads to the same removal path as the row's own delete listener.
            adapter.deleteBid(position, view);
        }

        private void deleteBid(int position, View v) {
            // Does nothing when the adapter was built with some other context, because removeBid
            // lives on this activity.
            if (context instanceof SinglePanaBulkActivity) {
                ((SinglePanaBulkActivity) context).removeBid(position);
            }
        }

        @Override
        public int getItemCount() {
            // Read from the live list, so it reflects additions and removals once the adapter has
            // been notified.
            return bids.size();
        }

        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText;
            public final TextView pointsText;
            public final TextView gameTypeText;
            public final ImageView deleteButton;

            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                // Child views are looked up once per holder and reused on every bind.
                digitText = itemView.findViewById(R.id.digit_text);
                pointsText = itemView.findViewById(R.id.points_text);
                gameTypeText = itemView.findViewById(R.id.game_type_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The context is wrapped with the app's locale before any resources are loaded, so strings
        // such as the dialog title resolve in that language.
        super.attachBaseContext(com.dp.matkaking.LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_single_pana_bulk);

        // Wallet header
        WalletHeaderHelper.setupWalletHeader(this);

        // initViews runs before setupRecyclerView and setupClickListeners because both use the
        // views it looks up; the helpers are created last, yet still before any click can reach
        // the submit path.
        initViews();
        setupRecyclerView();
        setupClickListeners();
        loadingHelper = new LoadingHelper(this);
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            // Both helpers are null-checked in case onCreate did not finish creating them.
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.releaseOverlay();
        }
    }
}
