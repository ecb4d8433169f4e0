/*
 * Collects Triple Pana bets on one screen and sends them together in one request. The input
 * filters and addBid accept only three identical digits with positive points. Each accepted Bid is
 * appended to bidList, which BidAdapter displays by reference, and totalPoints is updated on every
 * add and remove. Submitting opens a confirmation dialog and gives it performFinalSubmission as
 * its action. That method joins the bids into comma-separated numbers, amounts and modes and
 * passes them to ApiService with a SubmitCallback, while isSubmitting stops a second submission
 * from starting.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.ErrorLogger;
import app.ui.LogHelper;
import app.ui.BetHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TriplePanaActivity extends AppCompatActivity {

    private ImageView headerBack;
    private TextView headerMarketName, headerWallet;
    private Button gameTypeButton;
    private EditText digitInput, pointsInput;
    private Button addBidButton;
    /**
     * Starts disabled and is enabled by updateTotals only while totalPoints is above zero;
     * performFinalSubmission disables it again and changes its label before the request goes out.
     */
    Button submitButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText, totalPointsText;
    
    private BidAdapter bidAdapter;
    /**
     * Shared by reference with bidAdapter, so each change to this list must be followed by the
     * matching notify call on the adapter, as addBid and removeBid do.
     */
    private List<Bid> bidList = new ArrayList<>();
    /**
     * Copied into each Bid when it is added, so switching the type later leaves bids already in
     * the list unchanged; it is also passed to BetHelper.getBetParams at submission.
     */
    private String selectedGameType = "OPEN";
    private String marketName;
    /**
     * Running sum of the points in bidList, adjusted by addBid and removeBid rather than
     * recomputed; updateTotals uses it to decide whether submit is enabled.
     */
    private int totalPoints = 0;
    /**
     * Used both in the header text and as the panel stored on every Bid.
     */
    private String panelName = "Triple Pana"; // Default panel name

    // Loading and success helpers
    LoadingHelper loadingHelper;
    SuccessOverlay successHelper;
    
    // Submission state tracking to prevent double submissions
    boolean isSubmitting = false;


    // Valid Triple Pana numbers
    private static final String[] VALID_PANA_NUMBERS = {"000", "111", "222", "333", "444", "555", "666", "777", "888", "999"};

    @Override
    public void attachBaseContext(Context newBase) {
        // Hands the activity the context returned by LocaleHelper.setLocale instead of newBase
        // itself.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triple_pana);

        // setupRecyclerView and setupClickListeners must run after initViews, because they use the
        // views that initViews looks up with findViewById.
        WalletHeaderHelper.setupWalletHeader(this);
        initViews();
        setupRecyclerView();
        setupClickListeners();
        
        // Initialize loading and success helpers
        loadingHelper = new LoadingHelper(this);
        // Both helpers are created after the listeners are set; loadingHelper is first used in
        // performFinalSubmission, which a user can reach only after a confirmation.
        successHelper = new SuccessOverlay(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clean up loading helper resources
        if (loadingHelper != null) {
            loadingHelper.dispose();
        }
        // Clean up success overlay
        if (successHelper != null) {
            successHelper.releaseOverlay();
        }
    }


    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        gameTypeButton = findViewById(R.id.game_type_button);
        digitInput = findViewById(R.id.digit_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);

        // Initially disable submit button until bids are added
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);

        // Set input filters for 3-digit number
        digitInput.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(3),
            new InputFilter() {
                // Two filters run in order: LengthFilter caps the text at three characters, then
                // this one accepts only a single typed digit.
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Drops the edit when the inserted span plus the replaced span plus the
                    // current length exceed three; for example, typing one digit into "12" gives 1
                    // + 0 + 2 = 3 and passes, while typing into "123" gives 4 and is dropped.
                    if (end - start + (dend - dstart) + dest.length() > 3) {
                        return "";
                    }
                    // Accept only a single ASCII digit at a time
                    if (source.length() == 1) {
                        char ch = source.charAt(0);
                        if (ch >= '0' && ch <= '9') {
                            return source;
                        }
                    }
                    // Non-digits and multi-character input such as a paste end here and are
                    // replaced by nothing; a deletion has an empty source and also ends here, so
                    // the deletion still goes through.
                    return "";
                }
            }
        });

        // Auto-limit input to 3 digits with real-time filtering
        digitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fallback for text longer than three characters. It keeps the first three
                // characters when they are all digits and clears the field otherwise. The setText
                // call runs this watcher again with three characters, which the length check lets
                // through.
                if (s.length() > 3) {
                    String truncated = s.toString().substring(0, 3);
                    if (truncated.matches("\\d{3}")) {
                        digitInput.setText(truncated);
                        // Moves the caret to the end of the truncated text.
                        digitInput.setSelection(3);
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
        if (marketName != null) {
            // Skipped when the market_name extra is missing, so the header keeps the text from the
            // layout.
            ErrorLogger.setHeaderText(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        }
        
        // Enable marquee scrolling for long text
        headerMarketName.setSelected(true);

        // Check market type: force CLOSE when only close is available, hide game type button for special markets
        String marketType = getIntent().getStringExtra("game_type");
        // A missing game_type extra is handled like "main". Only in that case can is_open "0"
        // together with is_close "1" fix the type to CLOSE. Disabling the button then prevents
        // showGameTypeDialog from changing it.
        if (marketType == null || "main".equals(marketType)) {
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }
        // For starline and jackpot, the selector's container is hidden, or the button alone when
        // it has no parent; selectedGameType keeps its default of OPEN.
        if ("starline".equals(marketType) || "jackpot".equals(marketType)) {
            if (gameTypeButton != null) {
                View parent = (View) gameTypeButton.getParent();
                if (parent != null) {
                    parent.setVisibility(View.GONE);
                } else {
                    gameTypeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setupRecyclerView() {
        // The adapter holds this same list instance, so assigning a new list to bidList would
        // disconnect it from what is shown.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        // Hides the keyboard before leaving, so it does not stay open over the previous screen.
        headerBack.setOnClickListener((view) -> {
            hideKeyboard();
            onBackPressed();
        });

        gameTypeButton.setOnClickListener((view) -> showGameTypeDialog());

        addBidButton.setOnClickListener((view) -> addBid());

        submitButton.setOnClickListener((view) -> submitBids());
    }

    private void showGameTypeDialog() {
        // The choice applies only to bids added after it; existing bids keep their stored type.
        String[] gameTypes = {"OPEN", "CLOSE"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));

        builder.setItems(gameTypes, (dialog, which) -> {
            selectedGameType = gameTypes[which];
            gameTypeButton.setText(selectedGameType);
        });

        builder.show();
    }

    private void addBid() {
        // Hide keyboard when adding bid
        hideKeyboard();
        
        // The checks below run in order, and each failure shows a toast and returns with both
        // inputs left as typed, so the user can correct them.
        String digit = ErrorLogger.getText(digitInput);
        String pointsStr = ErrorLogger.getText(pointsInput);

        // Validation
        if (digit.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter both digit and points", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate digit format
        if (digit.length() != 3 || !digit.matches("\\d{3}")) {
            Toast.makeText(this, "Please enter 3 digits", Toast.LENGTH_SHORT).show();
            return;
        }

        // Check if it's a valid Triple Pana number
        if (!Arrays.asList(VALID_PANA_NUMBERS).contains(digit)) {
            // Reached for any three digits that are not all the same, such as "556"; only the ten
            // values from "000" to "999" with a repeated digit pass.
            Toast.makeText(this, "Invalid Triple Pana number. Please enter a valid number (000-999).", Toast.LENGTH_SHORT).show();
            return;
        }

        int points;
        try {
            // Values too large for an int, such as "99999999999", also fail here and show the same
            // toast.
            points = Integer.parseInt(pointsStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
            return;
        }

        if (points <= 0) {
            Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate bet amount
        if (!BetAmountValidator.isValidBetAmount(this, points)) {
            // On failure this method shows no toast of its own.
            return;
        }

        // Add bid
        Bid bid = new Bid(digit, points, selectedGameType, marketName, panelName);
        // Appends and then reports the new last index, which matches the position the adapter
        // reads from bidList.
        bidList.add(bid);
        bidAdapter.notifyItemInserted(bidList.size() - 1);

        // Update totals
        totalPoints += points;
        // totalPoints and bidList change together here and in removeBid, so updateTotals always
        // sees matching values.
        updateTotals();

        // Clear inputs
        digitInput.setText("");
        pointsInput.setText("");
    }

    private void updateTotals() {
        // Refreshes both counters and the submit button state on every add and remove.
        ErrorLogger.updateBidCount(bidList, bidCountText);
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
        // Hide keyboard when submitting
        hideKeyboard();
        
        // The same empty-list check is repeated in performFinalSubmission.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show confirmation dialog
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // Passes the bid count and total for display, with performFinalSubmission as the action
        // handed to the dialog.
        BidConfirmDialog.showBidConfirmation(this, marketName, bidList.size(), totalPoints, () -> performFinalSubmission());
    }


    /**
     * Displays the activity's bid list without copying it and sends delete taps back to the
     * activity's removeBid.
     */
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {

        public final Context context;
        public final List<Bid> items;

        public BidAdapter(Context context, List<Bid> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        @NonNull
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = items.get(position);
            
            holder.digitText.setText(bid.getDigit());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());

            // Set delete button click listener; use the current position since earlier rows may have been removed
            holder.deleteButton.setOnClickListener((view) -> onDeleteClick(holder.getAdapterPosition(), view));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText, pointsText, gameTypeText;
            public final ImageView deleteButton;

            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsText = itemView.findViewById(R.id.points_text);
                gameTypeText = itemView.findViewById(R.id.game_type_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }

        /** Entry point for DispatchClickListener. */
        public static void onBidItemClick(BidAdapter adapter, int position, android.view.View view) {
            adapter.onDeleteClick(position, view);
        }

        private void onDeleteClick(int position, View view) {
            // Deletion only works when the adapter was built with a TriplePanaActivity as its
            // context; with any other context, a delete tap does nothing.
            if (context instanceof TriplePanaActivity) {
                ((TriplePanaActivity) context).removeBid(position);
            }
        }

    }

    public void removeBid(int position) {
        // Positions out of range are ignored, including RecyclerView.NO_POSITION (-1), which
        // getAdapterPosition returns for a holder that is no longer bound.
        if (position >= 0 && position < bidList.size()) {
            Bid bid = bidList.remove(position);
            // For example, removing a 50-point bid from a total of 120 leaves 70; once the total
            // reaches 0, updateTotals disables submit.
            totalPoints -= bid.getPoints();
            bidAdapter.notifyItemRemoved(position);
            updateTotals();
        }
    }

    private void performFinalSubmission() {
        // Prevent double submissions
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        
        Log.d("TriplePana", "=== STARTING BET SUBMISSION ===");
        
        // Get session token from SharedPreferences
        SharedPreferences sharedPrefs = getSharedPreferences("user_session", Context.MODE_PRIVATE);
        // A null or empty token under user_session stops the submission and resets the flag so the
        // user can try again after logging in.
        String sessionToken = sharedPrefs.getString("session_token", null);

        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e("TriplePana", "No session token found");
            isSubmitting = false; // Reset flag
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }
        
        Log.d("TriplePana", "Session token found");

        // Validate bids before API call
        if (bidList.isEmpty()) {
            Log.e("TriplePana", "No bids to submit");
            isSubmitting = false; // Reset flag
            Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only process bids with positive points
        List<Bid> validBids = new ArrayList<>();
        // Every bid added through addBid has points above zero, so those bids all pass this check.
        for (Bid bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }
        
        if (validBids.isEmpty()) {
            Log.e("TriplePana", "No valid bids found");
            isSubmitting = false; // Reset flag
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        LogHelper.logBidList("TriplePana", new StringBuilder("Valid bids count: "), validBids);

        // Build comma-separated numbers, amounts and modes from valid bids
        StringBuilder betNumbers = new StringBuilder();
        StringBuilder betAmounts = new StringBuilder();
        StringBuilder betModes = new StringBuilder();
        
        // Builds three parallel lists, comma-joined in bid order. For example, bids 111/10/OPEN
        // and 999/20/CLOSE give "111,999", "10,20" and "OPEN,CLOSE".
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            if (i > 0) {
                betNumbers.append(",");
                betAmounts.append(",");
                betModes.append(",");
            }
            betNumbers.append(bid.getDigit());
            betAmounts.append(bid.getPoints());
            betModes.append(bid.getGameType());
            
            Log.d("TriplePana", "Valid Bid " + i + ": TriplePanaNumber=" + bid.getDigit() + ", Points=" + bid.getPoints() + ", GameType=" + bid.getGameType());
        }

        // Determine market_type and resolve gameTypes/timing
        String marketType = BetHelper.getGameType(getIntent());
        // resolved[0] is the timing and resolved[1] the game types; either can be null, as the
        // logging below allows for.
        String[] resolved = BetHelper.getBetParams(marketType, selectedGameType);
        String timing = resolved[0];
        String gameTypes = resolved[1];
        // Non-starline markets with resolved types send the per-bid modes instead
        if (!"starline".equals(marketType) && gameTypes != null) {
            gameTypes = betModes.toString();
        }

        Log.d("TriplePana", "Market name: " + marketName);
        Log.d("TriplePana", "Game type: " + marketType);
        Log.d("TriplePana", "Timing: " + (timing != null ? timing : "null"));
        Log.d("TriplePana", "Types: " + (gameTypes != null ? gameTypes : "null"));
        
        // Validate market before submission
        if (!BetHelper.isValidMarket(marketName, marketType)) {
            isSubmitting = false; // Reset flag
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            loadingHelper.hide();
            return;
        }

        // Log request details; the session token itself is not logged
        LogHelper.logApiRequest(
            ErrorLogger.appendLogSection(ErrorLogger.buildLogLine("TriplePana",
                ErrorLogger.appendLogSection(LogHelper.appendBidDetails(betAmounts, LogHelper.appendBidDetails(betNumbers, ErrorLogger.buildLogLine("TriplePana", "=== API REQUEST DETAILS ===", "- Numbers: '"), "'", "TriplePana", "- Amounts: '"), "'", "TriplePana", "- Market: '"), marketName, "'", "TriplePana", "- Session: '").append("[hidden]'").toString(), "- Types: '"), gameTypes != null ? gameTypes : "null", "'", "TriplePana", "- Timing: '"), timing != null ? timing : "null", "'", "TriplePana");
        BetHelper.logBetParams(marketType, marketName, timing, gameTypes);

        // Show loading state
        loadingHelper.show("Submitting Bid...", true);
        loadingHelper.setMessage("Please wait...");
        // Keeping submit disabled while the request runs stops another confirmation from being
        // opened. The request then sends the joined strings, the session token, the types and the
        // timing, and SubmitCallback receives the result along with this activity.
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");

        // Place the bets
        ApiService.getInstance(this).placeBet(betNumbers.toString(), betAmounts.toString(), marketName, sessionToken, gameTypes, timing, new SubmitCallback(this));
    }

    private void hideKeyboard() {
        // When no view has focus, a null window token is passed.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View currentFocus = getCurrentFocus();
            imm.hideSoftInputFromWindow(currentFocus != null ? currentFocus.getWindowToken() : null, 0);
        }
    }

    private void updateWalletDisplay() {}

    // Inner Bid class
    public static class Bid {
        /**
         * The fields are final and set once in addBid; only digit, points and game type are read
         * when building the request, which takes the market name from the activity's field
         * instead.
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

        public String getDigit() { return digit; }
        public int getPoints() { return points; }
        public String getGameType() { return gameType; }
        public String getMarketName() { return marketName; }
        public String getPanelName() { return panelName; }
    }
}
