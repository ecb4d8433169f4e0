/*
 * Shows a grid of ten digits, 1 to 9 and then 0, each with a points field. It keeps a running
 * total and bid count, and sends every digit with positive points as one bet request. initViews
 * reads the intent extras (market name, game type, open/close flags), which decide the header text
 * and whether the status can be chosen. Grid edits are written into the shared DigitInput list and
 * call onPointsChanged, which recomputes the totals and the Submit button state. Submitting hides
 * the keyboard and opens a confirmation dialog; on confirm, performFinalSubmission validates the
 * bids, reads the session token, builds comma-joined strings and calls ApiService with a
 * BetResponseCallback. That callback reads the loading helper, the submit button and the success
 * overlay, and resets isSubmitting, through static accessors.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import androidx.activity.OnBackPressedCallback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDigitBoxActivity extends AppCompatActivity {

    private TextView headerMarketName;
    private TextView headerWallet;
    private Button dateButton;
    private Button statusButton;
    private RecyclerView digitGridRecycler;
    private TextView totalPointsText;
    private TextView bidCountText;
    private TextView totalAmountText;
    private Button submitButton;

    private DigitAdapter digitAdapter;
    /**
     * The adapter holds this same list object, so points typed in the grid are seen directly by
     * updateBidList, getBidCount and the submission code.
     */
    private List<DigitInput> digitInputList = new ArrayList<>();
    /**
     * A cached sum that is rebuilt from the list on every edit; submitBids checks it before the
     * confirmation dialog opens.
     */
    private int totalPoints = 0;
    private String panelName = "Single Digit Box";
    private String marketName;
    private String gameType;
    /**
     * Either "OPEN" or "CLOSE". It is sent once per bid as the type and is set by the dialog, by
     * the closed-market check, or by the jackpot is_open extra.
     */
    private String selectedStatus = "OPEN";

    private LoadingHelper loadingHelper;
    private SuccessOverlay successHelper;

    /**
     * True from the start of performFinalSubmission until a failure path or BetResponseCallback
     * clears it, so repeated confirmations send only one request.
     */
    private boolean isSubmitting = false;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before any resources are loaded.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_digit_box);

        WalletHeaderHelper.setupWalletHeader(this);

        initViews();
        setupDigitGrid();
        setupClickListeners();
        // Shows zero totals before any input is made.
        updateTotals();

        loadingHelper = new LoadingHelper(this);
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helpers are assigned at the end of onCreate, so they can still be null if creation
        // stopped earlier.
        if (loadingHelper != null) {
            loadingHelper.cleanup();
        }
        if (successHelper != null) {
            successHelper.releaseOverlay();
        }
    }

    // Accessors used by BetResponseCallback
    public static LoadingHelper getLoadingHelper(SingleDigitBoxActivity activity) {
        // These static accessors take the activity explicitly so that BetResponseCallback can
        // reach private fields without instance getters.
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(SingleDigitBoxActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(SingleDigitBoxActivity activity) {
        return activity.successHelper;
    }

    public static void resetSubmitting(SingleDigitBoxActivity activity) {
        activity.isSubmitting = false;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of the focused view; when nothing has focus, null is passed.
            imm.hideSoftInputFromWindow(getCurrentFocus() != null ? getCurrentFocus().getWindowToken() : null, 0);
        }
    }

    private void initViews() {
        headerMarketName = findViewById(R.id.header_market_name);

        headerWallet = findViewById(R.id.header_wallet);

        dateButton = findViewById(R.id.date_button);
        statusButton = findViewById(R.id.status_button);
        digitGridRecycler = findViewById(R.id.digit_grid_recycler);
        totalPointsText = findViewById(R.id.total_points_text);
        bidCountText = findViewById(R.id.bid_count_text);
        totalAmountText = findViewById(R.id.total_amount_text);
        submitButton = findViewById(R.id.submit_button);

        marketName = getIntent().getStringExtra("market_name");
        gameType = getIntent().getStringExtra("game_type");

        if (gameType == null) {
            gameType = "main"; // Default to main
        }

        android.util.Log.w("SingleDigitBox", "Market name from intent: '" + marketName + "'");
        android.util.Log.w("SingleDigitBox", "Game type from intent: '" + gameType + "'");

        // A blank or whitespace-only name becomes "Unknown Market"; any other name is stored
        // trimmed.
        if (marketName == null || marketName.trim().isEmpty()) {
            Log.e("SingleDigitBox", "ERROR: Empty market name!");
            marketName = "Unknown Market";
        } else {
            marketName = marketName.trim(); // Remove any extra spaces
        }

        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        } else {
            headerMarketName.setText("SRIDEVI [" + panelName + "]");
        }
        // Selecting the view is what lets a marquee-ellipsized TextView scroll, if the layout uses
        // that mode.
        headerMarketName.setSelected(true);

        // Hide market status button for Starline and Jackpot
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {

            // Find the parent layout that contains the status button
            if (statusButton != null) {
                // Hides the whole container that holds the status button, so any other views in
                // that row disappear too; the button alone is hidden only when it has no parent.
                View parentLayout = (View) statusButton.getParent();
                if (parentLayout != null) {
                    parentLayout.setVisibility(View.GONE);
                } else {
                    statusButton.setVisibility(View.GONE);
                }
            }
        }
        // For Main games, check if market is closed and disable status selection
        if (gameType == null || "main".equals(gameType)) {
            // Check if market is closed based on intent parameters
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");

            // If market is closed (is_open="0" and is_close="1"), force CLOSE and disable button
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                selectedStatus = "CLOSE";
                statusButton.setText("CLOSE");
                statusButton.setEnabled(false);
                statusButton.setAlpha(0.5f);
            }
        }

        if ("jackpot".equals(gameType)) {
            // For Jackpot games, check if market is open from intent parameters
            String isOpen = getIntent().getStringExtra("is_open");
            // Any value other than "1", including a missing extra, gives CLOSE. The status row is
            // hidden for jackpot, so this value cannot be changed afterwards.
            selectedStatus = "1".equals(isOpen) ? "OPEN" : "CLOSE";
            Log.v("SingleDigitBox", "Jackpot selectedStatus from intent is_open: " + selectedStatus);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        // The date is only displayed, formatted with the device locale; it is not sent with the
        // bet.
        dateButton.setText(currentDate);
    }

    private void setupDigitGrid() {
        // Clearing first keeps the list at exactly ten entries if this method runs again.
        digitInputList.clear();

        // List positions 0 to 8 hold digits 1 to 9 and position 9 holds "0". With two columns, the
        // grid has five rows.
        for (int digit = 1; digit <= 9; digit++) {
            digitInputList.add(new DigitInput(String.valueOf(digit), 0));
        }

        digitInputList.add(new DigitInput("0", 0));

        digitAdapter = new DigitAdapter(this, digitInputList);
        digitGridRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        digitGridRecycler.setAdapter(digitAdapter);
    }

    private void setupClickListeners() {
        // Back handlers
        findViewById(R.id.header_back).setOnClickListener(this::onHeaderBack);
        // Status selection
        statusButton.setOnClickListener(this::onStatusClick);
        // Submit
        submitButton.setOnClickListener(this::onSubmitClick);

        // The system back gesture does the same as the header back arrow: it hides the keyboard,
        // then finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                hideKeyboard();
                finish();
            }
        });
    }

    public static class DigitAdapter extends RecyclerView.Adapter<DigitAdapter.DigitViewHolder> {
        public final Context context;
        /**
         * Holds the raw list type, so onBindViewHolder casts each element to DigitInput.
         */
        public final List items;
        public SingleDigitBoxActivity activity;

        public DigitAdapter(Context context, List<DigitInput> items) {
            this.context = context;
            this.items = items;

            // The activity is set only when the context is this screen. Otherwise edits still
            // update DigitInput, but the totals are not refreshed.
            if (context instanceof SingleDigitBoxActivity) {
                this.activity = (SingleDigitBoxActivity) context;
            }
        }

        @NonNull
        @Override
        public DigitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_digit_input, parent, false);
            return new DigitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DigitViewHolder holder, int position) {
            final DigitInput input = (DigitInput) this.items.get(position);
            holder.digitText.setText(input.getDigit());

            android.widget.TextView pointsInput = holder.pointsInput;
            if (holder.watcher != null) {
                pointsInput.removeTextChangedListener(holder.watcher);
            }
            // Zero points are shown as an empty field. Because no watcher is attached at this
            // point, this setText does not write back into any DigitInput.
            pointsInput.setText(input.getPoints() > 0 ? String.valueOf(input.getPoints()) : "");

            // A new watcher is added on every bind. The holder's previous watcher is removed
            // first, so each edit writes only to the DigitInput currently bound.
            holder.watcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    try {
                        // An empty field means 0. Text that cannot be parsed, such as a lone "-"
                        // or a number beyond int range, sets points to 0 without calling
                        // onPointsChanged. A negative value parses, but it is ignored by the
                        // totals and by submission.
                        input.setPoints(s.toString().isEmpty() ? 0 : Integer.parseInt(s.toString()));
                        if (DigitAdapter.this.activity != null) {
                            DigitAdapter.this.activity.onPointsChanged();
                        }
                    } catch (NumberFormatException e) {
                        input.setPoints(0);
                    }
                }
            };
            pointsInput.addTextChangedListener(holder.watcher);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public static class DigitViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText;
            public final EditText pointsInput;
            /**
             * Kept on the holder so that the next bind can detach it before the view is reused for
             * another digit.
             */
            public TextWatcher watcher;

            public DigitViewHolder(@NonNull View itemView) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsInput = itemView.findViewById(R.id.points_input);
            }
        }
    }

    public void onPointsChanged() {
        updateBidList();
    }

    private void updateBidList() {
        // Recomputed from the whole list on every edit. For example, 10 on digit 1 and 20 on digit
        // 5 give a total of 30 and a bid count of 2.
        totalPoints = 0;

        for (DigitInput input : digitInputList) {
            if (input.getPoints() > 0) {
                totalPoints += input.getPoints();
            }
        }

        updateTotals();

        // Submit is enabled only while at least one digit has positive points.
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    private void updateTotals() {
        totalPointsText.setText("Total Points : " + totalPoints);

        int bidCount = getBidCount();
        bidCountText.setText(String.valueOf(bidCount));
        // The amount field shows the same number as the total points.
        totalAmountText.setText(String.valueOf(totalPoints));
    }

    private int getBidCount() {
        int count = 0;
        for (DigitInput input : digitInputList) {
            if (input.getPoints() > 0) {
                count++;
            }
        }
        return count;
    }

    private void onHeaderBack(View v) {
        hideKeyboard();
        finish();
    }

    private void onStatusClick(View v) {
        showStatusDialog();
    }

    private void onSubmitClick(View v) {
        submitBids();
    }

    private void onStatusSelected(String[] statusOptions, DialogInterface dialog, int which) {
        // which is the index into {"OPEN", "CLOSE"}, matching the order the items were given to
        // the dialog.
        String status = statusOptions[which];
        selectedStatus = status;
        statusButton.setText(status);
    }

    private void showStatusDialog() {
        // Check if button is enabled before showing dialog
        if (!statusButton.isEnabled()) {
            return; // Don't show dialog if button is disabled
        }

        final String[] statusOptions = {"OPEN", "CLOSE"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_status));
        builder.setItems(statusOptions, (dialog, which) -> onStatusSelected(statusOptions, dialog, which));
        builder.show();
    }

    private void showConfirmationDialog() {
        int bidCount = getBidCount();
        // performFinalSubmission is handed to BidConfirmDialog, which decides whether and when it
        // runs.
        BidConfirmDialog.showBidConfirmation(this, marketName, bidCount, totalPoints, this::performFinalSubmission);
    }

    private void performFinalSubmission() {
        // Prevent multiple submissions
        if (isSubmitting) {
            return;
        }

        // Set before validation, and cleared again on each early return below, so a failed check
        // does not lock later attempts.
        isSubmitting = true;

        try {
            Log.d("SingleDigitBox", "=== STARTING BET SUBMISSION ===");

            // Validate each bid
            List validBids = new ArrayList();
            for (DigitInput input : digitInputList) {
                if (input.getPoints() > 0) {
                    // Validate bet amount
                    BetAmountValidator.ValidationResult validation = BetAmountValidator.validateBetAmount(this, input.getPoints());
                    if (!validation.isValid) {
                        // Show validation error dialog
                        MessageDialog dialog = new MessageDialog(this, "Invalid Bet Amount", validation.message, () -> {
                        });
                        dialog.show();
                        isSubmitting = false;
                        return;
                    }
                    validBids.add(input);
                }
            }

            if (validBids.isEmpty()) {
                Log.e("SingleDigitBox", "No bids to submit - validBids is empty");
                isSubmitting = false;
                Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("SingleDigitBox", "Valid bids count: " + validBids.size());
            for (int i = 0; i < validBids.size(); i++) {
                DigitInput bid = (DigitInput) validBids.get(i);
                Log.d("SingleDigitBox", "Valid Bid " + i + ": Digit=" + bid.getDigit() + ", Points=" + bid.getPoints());
            }
            // Get session token
            SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
            // A missing token reads as an empty string, so it is caught by the empty check below.
            String sessionToken = prefs.getString("session_token", "");

            Log.d("SingleDigitBox", "Session token length: " + (sessionToken != null ? sessionToken.length() : 0));
            Log.d("SingleDigitBox", "Session token preview: " + (sessionToken != null ? "***" : "null"));

            if (sessionToken == null || sessionToken.isEmpty()) {
                Log.e("SingleDigitBox", "Session token is empty or null");
                isSubmitting = false;
                Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Show loading
            loadingHelper.showLoading("Submitting Bid...", true);
            loadingHelper.updateMessage("Please wait...");
            submitButton.setEnabled(false);
            submitButton.setText("Submitting...");

            Log.d("SingleDigitBox", "UI updated - submit button disabled and loading shown");

            // Prepare data for API
            StringBuilder numbers = new StringBuilder();
            StringBuilder amounts = new StringBuilder();
            StringBuilder types = new StringBuilder();

            // Example: 10 on digit 3 and 25 on digit 7 with status OPEN give numbers "3,7",
            // amounts "10,25" and types "OPEN,OPEN". The order follows the list, so digit 0 always
            // comes last.
            for (int i = 0; i < validBids.size(); i++) {
                DigitInput input = (DigitInput) validBids.get(i);
                if (i > 0) {
                    numbers.append(",");
                    amounts.append(",");
                    types.append(",");
                }
                numbers.append(input.getDigit());
                amounts.append(input.getPoints());
                // Use selected status from user interaction
                types.append(selectedStatus);
            }

            Log.d("SingleDigitBox", "Prepared data - Numbers: '" + numbers.toString() + "', Amounts: '" + amounts.toString() + "'");

            // Get game type from Intent
            String intentGameType = getIntent().getStringExtra("game_type");
            String gameType = null;

            if (intentGameType != null) {
                // Use the game type from intent
                gameType = intentGameType;
            } else {
                // Default to main if no game type specified
                gameType = "main";
            }

            Log.d("SingleDigitBox", "Game type from Intent: " + gameType);

            // Set type and timing based on game type
            String submitSession = null;
            String submitSessionTiming = null;


            // Starline sends no session types and a timing of "1". Main and jackpot send the
            // comma-joined status list with timing null.
            if ("starline".equals(gameType)) {
                // For Starline: send timing and types=null
                submitSession = null; // Don't send session for starline
                submitSessionTiming = "1"; // Send "1" as timing
                Log.d("SingleDigitBox", "Starline bet detected - timing: 1, types: null");
            } else {
                // For Main/Jackpot: send session type (OPEN/CLOSE) and timing=null
                submitSession = types.toString();
                submitSessionTiming = null; // Send timing as null
                Log.d("SingleDigitBox", "Main/Jackpot bet detected - timing: null, types: " + submitSession);
            }

            // Log market name verification
            Log.d("SingleDigitBox", "Market name: " + marketName);
            Log.d("SingleDigitBox", "Selected status: " + selectedStatus);

            // Additional validation for Starline and Jackpot
            if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
                if (marketName == null || marketName.trim().isEmpty()) {
                    Log.e("SingleDigitBox", "ERROR: Empty market name for " + gameType + " game");
                    isSubmitting = false;
                    Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
                    // The loading view and button changes were made before this check, so they are
                    // undone here as well.
                    loadingHelper.hideLoading();
                    submitButton.setEnabled(true);
                    submitButton.setText("Submit");
                    return;
                }
                Log.d("SingleDigitBox", gameType + " market validation passed: '" + marketName + "'");
            }

            Log.d("SingleDigitBox", "=== CALLING API SERVICE ===");
            Log.d("SingleDigitBox", "API Request Details:");
            Log.d("SingleDigitBox", "- Numbers: '" + numbers.toString() + "'");
            Log.d("SingleDigitBox", "- Amounts: '" + amounts.toString() + "'");
            Log.d("SingleDigitBox", "- Market: '" + marketName + "'");
            Log.d("SingleDigitBox", "- Session: '" + "***" + "'");
            Log.d("SingleDigitBox", "- Types: '" + (submitSession != null ? submitSession : "null") + "'");
            Log.d("SingleDigitBox", "- Timing: '" + (submitSessionTiming != null ? submitSessionTiming : "null") + "'");
            Log.d("SingleDigitBox", "- Game Type: '" + gameType + "'");

            // Call API using ApiService
            ApiService.getInstance(this).placeBet(
                    numbers.toString(),
                    amounts.toString(),
                    marketName,
                    sessionToken,
                    submitSession, // Send selected status for main/jackpot, null for starline
                    submitSessionTiming, // Send "1" for starline, null for others
                    new BetResponseCallback(this)
            );

            // placeBet returns at once; isSubmitting stays true until BetResponseCallback handles
            // the result.
            Log.d("SingleDigitBox", "API call initiated - waiting for response");

        } catch (Exception e) {
            // Any exception before the request is sent ends here; the flag, loading view and
            // Submit button are restored just as in the callback's failure path.
            Log.e("SingleDigitBox", "Exception in performFinalSubmission: " + e.getMessage(), e);
            isSubmitting = false;
            loadingHelper.hideLoading();
            Toast.makeText(this, "Error submitting bids", Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
            submitButton.setText("Submit");
        }
    }

    private void submitBids() {
        // Uses the cached total, so the confirmation dialog only opens once at least one positive
        // bid has been entered.
        if (totalPoints == 0) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }

        hideKeyboard();
        showConfirmationDialog();
    }

    // Method to update panel name dynamically
    public void updatePanelName(String newPanelName) {
        // Rebuilds the header in the same "market [panel]" format as initViews.
        this.panelName = newPanelName;
        if (marketName != null) {
            headerMarketName.setText(marketName + " [" + panelName + "]");
        } else {
            headerMarketName.setText("SRIDEVI [" + panelName + "]");
        }
        headerMarketName.setSelected(true);
    }

    /**
     * The digit is fixed when created. points is changed by the grid's text watcher and read by
     * the totals and by submission.
     */
    public static class DigitInput {
        public final String digit;
        public int points;

        public DigitInput(String digit, int points) {
            this.digit = digit;
            this.points = points;
        }

        public String getDigit() {
            return digit;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }
}
