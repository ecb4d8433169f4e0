/*
 * Collects two-digit jodi bids typed in bulk, lists them, and submits them in one request. The
 * user enters numbers separated by commas or whitespace plus one points value. addBulkBids
 * validates them, appends new Bid entries to bidList and adds to totalPoints, and updateTotals
 * mirrors both into the counters and the submit button state. bidList is shared by reference with
 * BidAdapter, so every change is followed by an adapter notification. Submitting goes through a
 * confirmation dialog to performFinalSubmission, which sends comma-joined numbers, amounts and
 * types through ApiService; BetResponseCallback brings the reply back to the UI thread, and
 * isSubmitting blocks a second request until a failure clears it.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;

import app.ui.ErrorLogger;

import android.content.Context;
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

public class JodiBulkActivity extends AppCompatActivity {
    
    private ImageView headerBack;
    private TextView headerMarketName;
    private TextView headerWallet;
    private EditText bulkJodiInput;
    private EditText pointsInput;
    private Button addBulkButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText;
    private TextView totalPointsText;
    private Button submitButton;
    
    private BidAdapter bidAdapter;
    /**
     * Same list instance the adapter renders; change it only together with a matching adapter
     * notify call, or the RecyclerView shows stale rows.
     */
    private List<Bid> bidList = new ArrayList<>();
    private String marketName;
    /**
     * Running sum of points across bidList, kept up to date by addBulkBids and removeBid rather
     * than recomputed; updateTotals uses it to decide whether submit is enabled.
     */
    private int totalPoints = 0;
    /**
     * Label appended to the header title and stored in every Bid created here.
     */
    private String panelName = "Jodi Bulk";
    
    private LoadingHelper loadingHelper;
    private SuccessOverlay successHelper;
    /**
     * Set when a request starts and cleared only on failure paths, so after a successful
     * submission further confirmations are ignored.
     */
    private boolean isSubmitting = false;
    
    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before the activity attaches it, so
        // resources loaded afterwards follow whatever locale that helper applies.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_bulk);
        
        // Setup universal wallet header first
        WalletHeaderHelper.setupWalletHeader(this);
        
        // initViews must run before the two setup calls, because both use view fields it assigns.
        initViews();
        setupRecyclerView();
        setupClickListeners();
        
        // Initialize helper classes
        loadingHelper = new LoadingHelper(this);
        successHelper = new SuccessOverlay(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.releaseOverlay();
        }
    }
    
    private void updateWalletDisplay() {
    }
    
    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        
        bulkJodiInput = findViewById(R.id.bulk_jodi_input);
        pointsInput = findViewById(R.id.points_input);
        addBulkButton = findViewById(R.id.add_bulk_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);
        
        // Initially disable submit button
        submitButton.setEnabled(false);
        // Submit starts disabled and dimmed; only updateTotals enables it, once totalPoints is
        // positive.
        submitButton.setAlpha(0.5f);
        
        // Add input filter for numbers only
        pointsInput.setFilters(new android.text.InputFilter[]{
            new android.text.InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, 
                                         android.text.Spanned dest, int dstart, int dend) {
                    // Only allow numeric digits
                    for (int i = start; i < end; i++) {
                        // Any non-digit in the inserted range rejects the whole insertion by
                        // returning an empty replacement, so pasting "1a2" inserts nothing;
                        // returning null keeps the source text unchanged.
                        char c = source.charAt(i);
                        if (c < '0' || c > '9') {
                            return "";
                        }
                    }
                    return null; // Accept the input
                }
            }
        });
        
        // Get market name from intent
        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            // A missing extra only changes the title; marketName itself stays null and is passed
            // on that way to each Bid and to the API call.
            headerMarketName.setText(marketName + " [" + panelName + "]");
        } else {
            headerMarketName.setText("Unknown Market [" + panelName + "]");
        }
        headerMarketName.setSelected(true);
    }
    
    private void setupRecyclerView() {
        // The adapter gets the activity as its context, which its delete handling needs in order
        // to reach removeBid.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }
    
    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> finish());
        addBulkButton.setOnClickListener(v -> addBulkBids());
        submitButton.setOnClickListener(v -> submitBids());
    }
    
    private void addBulkBids() {
        hideKeyboard();
        
        // The results are used with isEmpty directly below, so textOf is relied on to return a
        // non-null string.
        String jodiText = ErrorLogger.textOf(bulkJodiInput);
        String pointsText = ErrorLogger.textOf(pointsInput);
        
        if (jodiText.isEmpty() || pointsText.isEmpty()) {
            Toast.makeText(this, "Please enter both jodi numbers and points", Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            // The digit-only filter rules out signs and letters, but a value beyond int range
            // still throws NumberFormatException, which the catch at the bottom turns into a
            // toast.
            int points = Integer.parseInt(pointsText);
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Validate bet amount
            if (!BetAmountValidator.isValidBetAmount(this, points)) {
                return;
            }
            
            // Parse jodi numbers separated by commas or spaces
            String[] jodiNumbers = jodiText.split("[,\\s\\n]+");
            int addedCount = 0;
            
            for (String jodiStr : jodiNumbers) {
                jodiStr = jodiStr.trim();
                
                // Validate jodi number (should be 2 digits)
                if (jodiStr.length() == 2 && jodiStr.matches("\\d{2}")) {
                    // Check if this jodi already exists
                    boolean exists = false;
                    // Linear scan keeps each jodi unique across the whole list, including bids
                    // added in earlier batches; in the example the second 12 is skipped.
                    for (Bid bid : bidList) {
                        if (bid.getDigit().equals(jodiStr)) {
                            exists = true;
                            break;
                        }
                    }
                    
                    if (!exists) {
                        Bid bid = new Bid(jodiStr, points, marketName, panelName);
                        bidList.add(bid);
                        addedCount++;
                    }
                }
            }
            
            if (addedCount > 0) {
                bidAdapter.notifyDataSetChanged();
                // Every bid in one batch carries the same points, so the total grows by points
                // times count: three new jodis at 10 points add 30.
                totalPoints += points * addedCount;
                updateTotals();
                Toast.makeText(this, addedCount + " jodi(s) added successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "No valid jodi numbers found or all already exist", Toast.LENGTH_SHORT).show();
            }
            
            // Clear inputs
            bulkJodiInput.setText("");
            pointsInput.setText("");
            
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void hideKeyboard() {
        // The keyboard is hidden using the focused view's window token; with no focused view
        // nothing happens.
        android.view.inputmethod.InputMethodManager imm = 
            (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    
    private void updateTotals() {
        // The count shown is the list size, while the points shown come from the running total
        // rather than a fresh sum.
        bidCountText.setText(String.valueOf(bidList.size()));
        totalPointsText.setText(String.valueOf(totalPoints));
        
        // Update submit button state
        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }
    
    /**
     * Called from BidAdapter with a row position; the bounds check turns an out-of-range position
     * into a no-op, and the catch only shows a toast.
     */
    public void removeBid(int position) {
        try {
            if (position >= 0 && position < bidList.size()) {
                Bid removedBid = bidList.remove(position);
                // Subtracting the removed bid's own points keeps totalPoints equal to the sum of
                // the remaining bids.
                totalPoints -= removedBid.getPoints();
                
                bidAdapter.notifyItemRemoved(position);
                // Rebinding the rows after the removed one refreshes the positions their delete
                // listeners captured in onBindViewHolder; removing index 1 of 4 rebinds the new
                // indices 1 and 2.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void submitBids() {
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Show confirmation dialog
        showConfirmationDialog();
    }
    
    private void showConfirmationDialog() {
        // Nothing is sent here; submission happens only when the dialog invokes
        // performFinalSubmission as its confirm callback.
        BidConfirmDialog.showBidConfirmation(
            this,
            marketName,
            bidList.size(),
            totalPoints,
            this::performFinalSubmission
        );
    }
    
    private void performFinalSubmission() {
        // Blocks a second request while one is in flight or after a success, for example from a
        // repeated confirmation.
        if (isSubmitting) return;
        isSubmitting = true;
        
        Log.d("JodiBulk", "=== STARTING BET SUBMISSION ===");
        
        // Only bids with points > 0 are submitted
        List<Bid> validBids = new ArrayList<>();
        for (Bid bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }
        
        if (validBids.isEmpty()) {
            Log.d("JodiBulk", "No valid bids found");
            isSubmitting = false;
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Log.d("JodiBulk", "Valid bids count: " + validBids.size());
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            Log.d("JodiBulk", "Valid Bid " + i + ": Jodi=" + bid.getDigit() + ", Points=" + bid.getPoints());
        }
        
        // Get session token
        android.content.SharedPreferences sharedPref = getSharedPreferences("user_session", MODE_PRIVATE);
        // The empty default makes a missing token behave like an expired session, which aborts
        // before the loading view or the button change.
        String sessionToken = sharedPref.getString("session_token", "");
        if (sessionToken.isEmpty()) {
            Log.e("JodiBulk", "No session token found");
            isSubmitting = false;
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Log.d("JodiBulk", "Session token length: " + sessionToken.length());
        
        // Show loading and disable submit button
        loadingHelper.showLoading("Submitting Bid...", true);
        loadingHelper.setSubtitle("Please wait...");
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");
        
        Log.d("JodiBulk", "UI updated - submit button disabled and loading shown");
        
        // Prepare data for backend
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        
        // Numbers and amounts are built as parallel comma-joined lists in bid order: bids 12 with
        // 10 points and 34 with 20 points give "12,34" and "10,20".
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            if (i > 0) {
                numbers.append(",");
                amounts.append(",");
            }
            numbers.append(bid.getDigit());
            amounts.append(bid.getPoints());
        }
        
        Log.d("JodiBulk", "Prepared data - Numbers: '" + numbers.toString() + "', Amounts: '" + amounts.toString() + "'");
        
        // Timing parameter is not used for the regular game
        String selectedTiming = null; // Regular game
        Log.d("JodiBulk", "Timing parameter: " + (selectedTiming != null ? selectedTiming : "null (regular game)"));
        Log.d("JodiBulk", "Market name: " + marketName);
        
        // Prepare types parameter for Jodi bids
        StringBuilder types = new StringBuilder();
        // One type entry per bid keeps types aligned with numbers and amounts by index, for
        // example "CLOSE,CLOSE" for two bids.
        for (int i = 0; i < validBids.size(); i++) {
            if (i > 0) {
                types.append(",");
            }
            types.append("CLOSE");  // All jodi bids use CLOSE
        }
        Log.d("JodiBulk", "Types parameter: " + types.toString());
        
        // Additional debugging for API call
        Log.d("JodiBulk", "=== CALLING API SERVICE ===");
        Log.d("JodiBulk", "API Request Details:");
        Log.d("JodiBulk", "- Numbers: '" + numbers.toString() + "'");
        Log.d("JodiBulk", "- Amounts: '" + amounts.toString() + "'");
        Log.d("JodiBulk", "- Market: '" + marketName + "'");
        Log.d("JodiBulk", "- Session: '[hidden]'");
        Log.d("JodiBulk", "- Types: '" + types.toString() + "'");
        Log.d("JodiBulk", "- Timing: '" + (selectedTiming != null ? selectedTiming : "null") + "'");
        
        // Use ApiService singleton
        ApiService apiService = ApiService.getInstance(this);
        // The call returns immediately; the outcome arrives later through BetResponseCallback,
        // which holds a reference to this activity.
        apiService.placeBet(numbers.toString(), amounts.toString(), marketName, sessionToken, types.toString(), selectedTiming, new BetResponseCallback(this));
        
        Log.d("JodiBulk", "API call initiated - waiting for response");
    }
    
    /**
     * Forwards API results to the owning activity; onSuccess and onError post through
     * runOnUiThread because the handlers update views and show toasts, which must happen on the
     * main thread.
     */
    static class BetResponseCallback implements ApiService.ApiCallback {
        private final JodiBulkActivity owner;
        BetResponseCallback(JodiBulkActivity owner) { this.owner = owner; }
        // Entry points used by the UI-thread runnable
        void handleSuccess(JSONObject response) { owner.handleSuccess(response); }
        void handleError(String error) { owner.handleError(error); }
        @Override public void onSuccess(JSONObject response) { owner.runOnUiThread(() -> owner.handleSuccess(response)); }
        @Override public void onError(String error) { owner.runOnUiThread(() -> owner.handleError(error)); }
    }

    private void handleSuccess(JSONObject response) {
        JodiBulkActivity activity = this;
        Log.d("JodiBulk", "=== API SUCCESS RESPONSE ===");
        Log.d("JodiBulk", "Full response: " + response);
        try {
            // An error key takes precedence over success, so a reply containing both is handled as
            // a failure.
            if (response.has("error")) {
                String error = response.getString("error");
                Log.e("JodiBulk", "Backend error: " + error);
                activity.isSubmitting = false;
                activity.loadingHelper.hideLoading();
                Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
            } else if (response.has("success")) {
                // getBoolean throws JSONException when the value is neither a boolean nor the
                // string true or false, which ends in the catch below as a parse error.
                boolean success = response.getBoolean("success");
                if (success) {
                    Log.d("JodiBulk", "Bet placed successfully - showing success GIF");
                    activity.loadingHelper.hideLoading();
                    // isSubmitting stays true on this branch, so the check at the end leaves the
                    // submit button disabled.
                    activity.successHelper.showSuccessAndNavigate("Bids submitted successfully!");
                } else {
                    String message = response.optString("message", "Unknown error occurred");
                    Log.e("JodiBulk", "API returned success=false: " + message);
                    activity.loadingHelper.hideLoading();
                    activity.isSubmitting = false;
                    Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e("JodiBulk", "Unexpected response format: " + response.toString());
                activity.loadingHelper.hideLoading();
                activity.isSubmitting = false;
                Toast.makeText(activity, "Unexpected response from server", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("JodiBulk", "Error parsing API response: " + e.getMessage());
            activity.loadingHelper.hideLoading();
            activity.isSubmitting = false;
            Toast.makeText(activity, "Error parsing server response", Toast.LENGTH_LONG).show();
        }
        // Only the failure branches clear isSubmitting, so the button is restored just for them.
        if (!activity.isSubmitting) {
            activity.submitButton.setEnabled(true);
            activity.submitButton.setText("Submit");
        }
    }

    private void handleError(String error) {
        JodiBulkActivity activity = this;
        ErrorLogger.logLines("JodiBulk", "=== API ERROR RESPONSE ===", "Error: ", error, "JodiBulk");
        // Any transport error resets the flag and restores the button, so the same bid list can be
        // resubmitted unchanged.
        activity.isSubmitting = false;
        activity.loadingHelper.hideLoading();
        Toast.makeText(activity, "Network error: " + error, Toast.LENGTH_LONG).show();
        activity.submitButton.setEnabled(true);
        activity.submitButton.setText("Submit");
    }
    
    // Bid model class for jodi digits
    public static class Bid {
        public final String digit;
        public final int points;
        public final String marketName;
        public final String panelName;
        
        public Bid(String digit, int points, String marketName, String panelName) {
            this.digit = digit;
            this.points = points;
            this.marketName = marketName;
            this.panelName = panelName;
        }
        
        public String getDigit() { return digit; }
        public int getPoints() { return points; }
        public String getMarketName() { return marketName; }
        public String getPanelName() { return panelName; }
    }
    
    // BidAdapter class
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        /** Entry point for DispatchClickListener. */
        public static void onBidItemClick(BidAdapter adapter, int position, android.view.View view) {
            adapter.onDeleteClick(position, view);
        }

        /**
         * This is the activity's own bidList, not a copy, so rows reflect its changes once the
         * adapter is notified.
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
            View view = LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = bids.get(position);
            
            holder.digitText.setText(bid.getDigit());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText("Bulk");
            
            // The listener captures the position at bind time; removeBid rebinds later rows after
            // a removal so the captured values match again.
            holder.deleteButton.setOnClickListener(v -> onDeleteClick(position, v));
        }
        
        @Override
        public int getItemCount() {
            return bids.size();
        }
        
        private void onDeleteClick(int position, View view) {
            // Deletion works only when the adapter was built with a JodiBulkActivity as its
            // context; with any other context a click does nothing.
            if (context instanceof JodiBulkActivity) {
                ((JodiBulkActivity) context).removeBid(position);
            }
        }
        
        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText;
            public final TextView pointsText;
            public final TextView gameTypeText;
            public final ImageView deleteButton;
            
            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                // These views are looked up once per holder and reused on every bind, so item_bid
                // must define all four ids.
                digitText = itemView.findViewById(R.id.digit_text);
                pointsText = itemView.findViewById(R.id.points_text);
                gameTypeText = itemView.findViewById(R.id.game_type_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }
}
