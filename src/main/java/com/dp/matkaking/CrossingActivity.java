/*
 * Lets the user type 3 to 7 digits and one amount, expands the digits into every ordered two-digit
 * pair, shows them in a four-column grid and sends them as one bid request. onCreate binds views
 * and wires the amount watcher and both buttons. generateCombinations refills generatedItems, the
 * list NumberAdapter shares by reference. submitBids asks for confirmation, and performSubmitBids
 * checks the session token and market, joins numbers and amounts into comma-separated strings and
 * calls ApiService with a BidApiCallback. isSubmitting blocks double submission and is cleared
 * through the static accessors that the callback uses.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.BetHelper;
import app.ui.ErrorLogger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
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

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Crossing screen: builds every two-digit pair from the entered digits
 * and submits them as bids.
 *
 * • Header with market name and wallet display
 * • Grid-based number display (4 columns)
 */
public class CrossingActivity extends AppCompatActivity {

    private static final String TAG = "Crossing";

    // Views
    private TextView headerMarketName;
    private TextView headerWallet;
    private View headerBack;

    private EditText digitsInput;
    private TextView totalCountText;

    private RecyclerView numbersRecycler;

    private EditText bidAmountInput;

    private TextView footerCountText;
    private TextView footerTotalBidText;

    private Button generateButton;
    private Button submitButton;

    // Helpers
    private LoadingHelper loadingHelper;
    private SuccessOverlay successHelper;
    private NumberAdapter adapter;

    /**
     * NumberAdapter holds this same instance, so the list is only cleared and refilled in place,
     * followed by notifyDataSetChanged; reassigning it would leave the grid showing the old list.
     */
    private final List<BidItem> generatedItems = new ArrayList<>();

    private String marketName;
    private String gameType;
    /**
     * Set just before the request is built; every early return in performSubmitBids clears it
     * again, and BidApiCallback clears it through resetSubmitting on failure.
     */
    private boolean isSubmitting = false;

    /**
     * Inclusive bounds checked in generateCombinations; MAX_DIGITS also sets the length filter on
     * the digits field.
     */
    private static final int MIN_DIGITS = 3;
    private static final int MAX_DIGITS = 7;

    // Apply the saved language
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crossing);

        WalletHeaderHelper.setupWalletHeader(this);

        // Get data
        marketName = getIntent().getStringExtra("market_name");
        gameType = getIntent().getStringExtra("game_type");
        // With no "game_type" extra, the screen falls back to "starline". That value is later
        // passed to BetHelper.
        if (gameType == null) gameType = "starline";

        // Bind header views
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        headerBack = findViewById(R.id.header_back);

        // Bind main views
        digitsInput = findViewById(R.id.digits_input);
        generateButton = findViewById(R.id.generate_btn);
        totalCountText = findViewById(R.id.total_count_text);
        numbersRecycler = findViewById(R.id.numbers_recycler);
        bidAmountInput = findViewById(R.id.bid_amount_input);
        footerCountText = findViewById(R.id.footer_count_text);
        footerTotalBidText = findViewById(R.id.footer_total_bid_text);
        submitButton = findViewById(R.id.submit_btn);

        // Init helpers
        loadingHelper = new LoadingHelper(this);
        successHelper = new SuccessOverlay(this);

        // Set market name
        String marketDisplayName = getIntent().getStringExtra("market_display");
        // The title prefers the "market_display" extra, then "market_name", then plain "Crossing";
        // submitBids makes a similar choice for the dialog title.
        if (marketDisplayName != null && !marketDisplayName.isEmpty()) {
            headerMarketName.setText(marketDisplayName + " - Crossing");
        } else {
            headerMarketName.setText((marketName != null && !marketName.isEmpty()) ? marketName + " - Crossing" : "Crossing");
        }
        headerMarketName.setSelected(true);  // Enable marquee

        // Back button closes this screen
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });

        // Digit filter - only numbers, max 7
        digitsInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_DIGITS), new InputFilter() {

            // If any character in the inserted text is not a digit, the whole insertion is
            // dropped, so pasting "12a" adds nothing; returning null keeps the text as typed.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(source.charAt(i))) return "";
                }
                return null;
            }

        } });

        // Setup RecyclerView with GridLayoutManager (4 columns)
        numbersRecycler.setLayoutManager(new GridLayoutManager(this, 4));

        // Spacing between grid items
        int spacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6,
                getResources().getDisplayMetrics()
        );
        // Six dp is converted to pixels for the screen density and half goes on every side of each
        // cell, so neighbouring cells end up 6dp apart and the outer edge gets 3dp.
        numbersRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void getItemOffsets(Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
                outRect.top = spacing / 2;
                outRect.bottom = spacing / 2;
            }

        });

        adapter = new NumberAdapter(this, generatedItems);
        numbersRecycler.setAdapter(adapter);

        // Bid amount text watcher
        bidAmountInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s,
                                          int i,
                                          int i1,
                                          int i2) {
            }

            public void onTextChanged(CharSequence s,
                                      int i,
                                      int i1,
                                      int i2) {
            }

            // Generate is enabled whenever the trimmed amount text is non-empty; the value is
            // parsed only in generateCombinations, so text that is not a number still enables the
            // button and becomes amount 0.
            public void afterTextChanged(Editable editable) {
                String amountStr = (editable != null) ? editable.toString().trim() : "";
                generateButton.setEnabled(!amountStr.isEmpty());
            }

        });

        // Generate button
        generateButton.setEnabled(false);
        // Both buttons start disabled: Generate until an amount is typed, Submit until a generated
        // list holds at least one pair.
        generateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                handleGenerateClick(view);
            }

        });

        // Submit button
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                handleSubmitClick(view);
            }

        });
    }

    private void handleGenerateClick(View view) {
        generateCombinations();
    }

    private void handleSubmitClick(View view) {
        submitBids();
    }

    private void generateCombinations() {
        // Hide keyboard first
        hideKeyboard();

        String digits = (digitsInput.getText() != null) ? ErrorLogger.textOf(digitsInput) : "";

        // The length is checked again here even though the input filters cap it; fewer than 3
        // digits shows a toast and leaves the previous list and footer unchanged.
        if (digits.length() < MIN_DIGITS) {
            Toast.makeText(this, "Please enter at least " + MIN_DIGITS + " digits (" + MIN_DIGITS + "-" + MAX_DIGITS + ").", Toast.LENGTH_SHORT).show();
            return;
        }

        if (digits.length() > MAX_DIGITS) {
            Toast.makeText(this, "Maximum " + MAX_DIGITS + " digits allowed.", Toast.LENGTH_SHORT).show();
            return;
        }

        String amountStr = (bidAmountInput.getText() != null) ? ErrorLogger.textOf(bidAmountInput) : "";
        // An empty, negative or unparseable amount becomes 0.0, so a list of zero-valued bids can
        // still be generated; "12.5" gives 12.5.
        double bidAmount = 0.0;
        if (!amountStr.isEmpty()) {
            try {
                double parsed = Double.parseDouble(amountStr);
                bidAmount = (parsed >= 0) ? parsed : 0.0;
            } catch (NumberFormatException e) {
                bidAmount = 0.0;
            }
        }

        // Generate all 2-digit combinations
        char[] arr = digits.toCharArray();
        // Every ordered pair is added, including a digit with itself, and the LinkedHashSet drops
        // repeats while keeping first-seen order. For "123" this gives 11,12,13,21,22,23,31,32,33
        // (9 items); for "112" only 11,12,21,22 remain. With n distinct digits the count is n*n,
        // so 7 distinct digits give 49.
        Set<String> uniquePairs = new LinkedHashSet<>();

        for (char c1 : arr) {
            for (char c2 : arr) {
                uniquePairs.add(String.valueOf(c1) + c2);
            }
        }

        // Build display items
        generatedItems.clear();
        for (String pair : uniquePairs) {
            generatedItems.add(new BidItem(pair, bidAmount));
        }

        // Update UI
        adapter.notifyDataSetChanged();

        int totalCount = generatedItems.size();
        totalCountText.setText(String.valueOf(totalCount));

        // Update footer
        footerCountText.setText(String.valueOf(totalCount));
        // Every item carries the same amount, so the total is count times amount; 9 pairs at 10.0
        // show "90".
        double totalBid = totalCount * bidAmount;
        footerTotalBidText.setText(formatBidAmount(totalBid));

        submitButton.setEnabled(totalCount > 0);
    }

    // Format bid amount without decimal if whole number (10.0 -> "10", 10.5 -> "10.50")
    private static String formatBidAmount(double amount) {
        // The same formatter builds the amounts sent to the API, so the server gets "10" rather
        // than "10.0". The US locale keeps a dot as the decimal separator whatever the device
        // language.
        if (amount == (long) amount) {
            return String.valueOf((long) amount);
        } else {
            return String.format(Locale.US, "%.2f", amount);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and the keyboard is then left as it
        // is.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void submitBids() {
        // 1. Hide Keyboard
        hideKeyboard();

        if (generatedItems.isEmpty()) {
            Toast.makeText(this, "No combinations to submit. Generate list first.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Calculate total bid amount for dialog
        double totalBid = 0;
        // The dialog total is the sum of the item amounts rounded to the nearest whole number, so
        // 9 pairs at 2.5 (22.5) are shown as 23.
        for (BidItem item : generatedItems) {
            totalBid = totalBid + item.amount;
        }
        int totalBidInt = (int) Math.round(totalBid);

        // Get market name for dialog display
        String marketDisplayName = getIntent().getStringExtra("market_display");
        if (marketDisplayName == null || marketDisplayName.isEmpty()) {
            marketDisplayName = marketName != null ? marketName : "Crossing";
        }

        // 2. Show Confirmation Dialog
        BidConfirmDialog.showBidConfirmation(
                this,
                marketDisplayName,
                generatedItems.size(),
                totalBidInt,
                new BidConfirmDialog.ConfirmListener() {
                    // The request is only sent from here, after the user confirms in the dialog.
                    public void onConfirm() {
                        performSubmitBids();
                    }

                }
        );
    }

    private void performSubmitBids() {
        // Prevent double submission
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;

        if (generatedItems.isEmpty()) {
            isSubmitting = false;
            Toast.makeText(this, "No combinations to submit. Generate list first.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The token comes from the "user_session" preferences; a missing or empty token stops the
        // submit before any network work.
        SharedPreferences prefs = getSharedPreferences("user_session", Context.MODE_PRIVATE);
        String token = prefs.getString("session_token", "");

        if (token == null || token.isEmpty()) {
            isSubmitting = false;
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }

        // Validate market before the API call
        if (!BetHelper.isValidMarket(marketName, gameType)) {
            isSubmitting = false;
            Toast.makeText(this, "Invalid market. Please contact admin.", Toast.LENGTH_LONG).show();
            return;
        }

        // Build numbers and amounts strings
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();

        // Numbers and amounts are appended in the same order, so position i in one string matches
        // position i in the other; three pairs at 10 give "11,12,21" and "10,10,10".
        for (int i = 0; i < generatedItems.size(); i++) {
            if (i > 0) {
                numbers.append(",");
                amounts.append(",");
            }
            BidItem item = generatedItems.get(i);
            numbers.append(item.number);
            amounts.append(formatBidAmount(item.amount));
        }

        // Extract game type and gali
        String[] betDetails = BetHelper.getBetParams(gameType, null);
        // Index 0 is the game type and index 1 is the gali, as returned by
        // BetHelper.getBetParams.
        String submitGameType = betDetails[0];
        String submitGali = betDetails[1];

        // Validate the resolved bet details
        BetHelper.logBetParams(gameType, marketName, submitGameType, submitGali);

        Log.d(TAG, "Submit - market: " + marketName + ", count: " + generatedItems.size());

        // The loading indicator and the disabled "Submitting..." button are set before the call;
        // BidApiCallback undoes both on failure.
        loadingHelper.show("Submitting Bid...", true);

        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");

        ApiService.getInstance(this).placeBet(numbers.toString(), amounts.toString(), marketName, token, submitGali, submitGameType, new BidApiCallback(this));
    }

    /**
     * These static accessors let BidApiCallback, a separate class in the same package, reach the
     * private helpers, the submit button and the submitting flag.
     */
    public static LoadingHelper getLoadingHelper(CrossingActivity activity) {
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(CrossingActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(CrossingActivity activity) {
        return activity.successHelper;
    }

    public static void resetSubmitting(CrossingActivity activity) {
        activity.isSubmitting = false;
    }

    /**
     * The header update is posted to the UI thread, so the view is changed on that thread
     * whichever thread refreshBalance finishes on.
     */
    private void runDeferredUi() {
        runOnUiThread(new Runnable() {
            public void run() {
                WalletHeaderHelper.updateWalletText(headerWallet, CrossingActivity.this);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is set from the current wallet text first, then redrawn once refreshBalance
        // reports back; any exception from either call is swallowed so it cannot stop the screen
        // from resuming.
        try {
            WalletHeaderHelper.updateWalletText(headerWallet, this);
            WalletHeaderHelper.refreshBalance(this, new Runnable() {
                public void run() {
                    runDeferredUi();
                }

            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the loading indicator and releases the success overlay so neither stays on screen
        // after the activity is gone.
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
        if (successHelper != null) {
            successHelper.releaseOverlay();
        }
    }

    // ============================================================
    // NUMBER ADAPTER (Grid items)
    // ============================================================
    public static class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.NumberViewHolder> {

        public final Context context;
        public final List<BidItem> items;

        public NumberAdapter(Context context, List<BidItem> items) {
            this.context = context;
            // A null list is replaced by an empty one; the activity passes generatedItems itself,
            // so changes made there show up here after a notify.
            this.items = (items == null) ? new ArrayList<>() : items;
        }

        @NonNull
        public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_crossing_number, parent, false);
            return new NumberViewHolder(view);
        }

        /**
         * Each cell shows its pair and its amount, using the same formatting as the footer and the
         * request.
         */
        public void onBindViewHolder(@NonNull NumberViewHolder holder, int position) {
            BidItem item = items.get(position);
            holder.numberText.setText(item.number);
            holder.bidText.setText(formatBidAmount(item.amount));
        }

        public int getItemCount() {
            return items.size();
        }

        public static class NumberViewHolder extends RecyclerView.ViewHolder {
            public final TextView numberText;
            public final TextView bidText;

            public NumberViewHolder(View itemView) {
                super(itemView);
                numberText = itemView.findViewById(R.id.number_text);
                bidText = itemView.findViewById(R.id.bid_text);
            }

        }

    }

    // ============================================================
    // BID ITEM MODEL
    // ============================================================
    public static class BidItem {
        /**
         * One grid entry: a two-character digit pair and the amount bid on it, fixed once built.
         */
        public final String number;
        public final double amount;

        public BidItem(String number, double amount) {
            this.number = number;
            this.amount = amount;
        }

    }

}
