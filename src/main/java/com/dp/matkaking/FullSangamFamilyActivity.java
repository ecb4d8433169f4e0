/*
 * Builds a list of Full Sangam Family bids from two three-digit panas and sends them in one
 * request. addBid maps each pana to its group in FAMILY_PANEL and adds one Bid for every
 * open-close pair, keeping bidList, the adapter and the running totalPoints in step, while
 * removeBid undoes one entry. Submit goes through a confirmation dialog to performFinalSubmission,
 * which joins the bids into comma-separated strings and calls ApiService.placeBet with a
 * SubmitCallback. That callback reaches isSubmitting, loadingHelper, successHelper and
 * submitButton through static accessors, and it clears the flag when a submission fails.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.ErrorLogger;
import app.ui.LogHelper;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full Sangam Family Activity
 */
public class FullSangamFamilyActivity extends AppCompatActivity {

    // Constants
    private static final Map<String, String[]> FAMILY_PANEL = new HashMap<>();
    
    // UI Components
    private EditText openFamilyPanaInput, closeFamilyPanaInput, pointsInput;
    private Button addBidButton, submitButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText, totalPointsText;
    private TextView headerMarketName;
    private ImageView headerBack;
    private TextView headerWallet;
    private LoadingHelper loadingHelper;
    private SuccessOverlay successHelper;

    // Data
    private BidAdapter bidAdapter;
    /**
     * BidAdapter is given this same list object, so each change to it must be followed by an
     * adapter notify call.
     */
    private List<Bid> bidList = new ArrayList<>();
    /**
     * Running sum of points over bidList: addBid adds points times the number of bids added, and
     * removeBid subtracts one bid's points, so it must change together with every list edit.
     */
    private int totalPoints = 0;
    
    // Game Details
    private String marketName;
    /**
     * Shown in the header and stored on every Bid this screen creates.
     */
    private String panelName = "Full Sangam Family";
    
    // Prevent duplicate submissions
    private boolean isSubmitting = false;
    
    // Static initializer to build the family panel
    static {
        // Each key maps to a group of 4, 6 or 8 three-digit panas, and in every entry the key is
        // also a member of its own group, so one addBid call creates between 4 x 4 = 16 and 8 x 8
        // = 64 bids.
        FAMILY_PANEL.put("111", new String[]{"111", "116", "166", "666"});
        FAMILY_PANEL.put("112", new String[]{"112", "117", "126", "167", "266", "667"});
        FAMILY_PANEL.put("113", new String[]{"113", "118", "136", "168", "366", "668"});
        FAMILY_PANEL.put("114", new String[]{"114", "119", "146", "169", "466", "669"});
        FAMILY_PANEL.put("115", new String[]{"110", "115", "156", "160", "566", "660"});
        FAMILY_PANEL.put("122", new String[]{"122", "127", "177", "226", "267", "677"});
        FAMILY_PANEL.put("123", new String[]{"123", "128", "137", "178", "236", "268", "367", "678"});
        FAMILY_PANEL.put("124", new String[]{"124", "129", "147", "179", "246", "269", "467", "679"});
        FAMILY_PANEL.put("125", new String[]{"120", "125", "157", "170", "256", "260", "567", "670"});
        FAMILY_PANEL.put("133", new String[]{"133", "138", "188", "336", "368", "688"});
        FAMILY_PANEL.put("134", new String[]{"134", "139", "148", "189", "346", "369", "468", "689"});
        FAMILY_PANEL.put("135", new String[]{"130", "135", "158", "180", "356", "360", "568", "680"});
        FAMILY_PANEL.put("144", new String[]{"144", "149", "199", "446", "469", "699"});
        FAMILY_PANEL.put("145", new String[]{"140", "145", "159", "190", "456", "460", "569", "690"});
        FAMILY_PANEL.put("155", new String[]{"100", "150", "155", "556", "560", "600"});
        FAMILY_PANEL.put("222", new String[]{"222", "227", "277", "777"});
        FAMILY_PANEL.put("223", new String[]{"223", "228", "237", "278", "377", "778"});
        FAMILY_PANEL.put("224", new String[]{"224", "229", "247", "279", "477", "779"});
        FAMILY_PANEL.put("225", new String[]{"220", "225", "257", "270", "577", "770"});
        FAMILY_PANEL.put("233", new String[]{"233", "238", "288", "337", "378", "788"});
        FAMILY_PANEL.put("234", new String[]{"234", "239", "248", "289", "347", "379", "478", "789"});
        FAMILY_PANEL.put("235", new String[]{"230", "235", "258", "280", "357", "370", "578", "780"});
        FAMILY_PANEL.put("244", new String[]{"244", "249", "299", "447", "479", "799"});
        FAMILY_PANEL.put("245", new String[]{"240", "245", "259", "290", "457", "470", "579", "790"});
        FAMILY_PANEL.put("255", new String[]{"200", "250", "255", "557", "570", "700"});
        FAMILY_PANEL.put("333", new String[]{"333", "338", "388", "888"});
        FAMILY_PANEL.put("334", new String[]{"334", "339", "348", "389", "488", "889"});
        FAMILY_PANEL.put("335", new String[]{"330", "335", "358", "380", "588", "880"});
        FAMILY_PANEL.put("344", new String[]{"344", "349", "399", "448", "489", "899"});
        FAMILY_PANEL.put("345", new String[]{"340", "345", "359", "390", "458", "480", "589", "890"});
        FAMILY_PANEL.put("355", new String[]{"300", "350", "355", "558", "580", "800"});
        FAMILY_PANEL.put("444", new String[]{"444", "449", "499", "999"});
        FAMILY_PANEL.put("445", new String[]{"440", "445", "459", "490", "599", "990"});
        FAMILY_PANEL.put("455", new String[]{"400", "450", "455", "559", "590", "900"});
        FAMILY_PANEL.put("555", new String[]{"000", "500", "550", "555"});
    }
    
    /**
     * Adds a bid by looking up open and close family panas and combining them
     */
    private void addBid() {
        // Runs before validation so the keyboard closes even when a check below returns early.
        hideKeyboard();
        
        // Get input values
        String openFamilyPana = ErrorLogger.getTrimmedText(openFamilyPanaInput);
        String closeFamilyPana = ErrorLogger.getTrimmedText(closeFamilyPanaInput);
        String pointsText = ErrorLogger.getTrimmedText(pointsInput);
        
        // Validate inputs
        if (openFamilyPana.isEmpty() || closeFamilyPana.isEmpty() || pointsText.isEmpty()) {
            Toast.makeText(this, "Please enter Open Family Pana, Close Family Pana, and Points", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Validate format (3 digits)
        if (openFamilyPana.length() != 3 || !openFamilyPana.matches("\\d{3}")) {
            Toast.makeText(this, "Please enter valid 3-digit Open Family Pana (000-999)", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (closeFamilyPana.length() != 3 || !closeFamilyPana.matches("\\d{3}")) {
            Toast.makeText(this, "Please enter valid 3-digit Close Family Pana (000-999)", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Find which family group each pana belongs to
        String openFamilyKey = findFamilyGroupKey(openFamilyPana);
        // The result is the group key, not the typed pana, so entering any member of a group gives
        // the same group; for example "100" and "155" both lead to the "155" group. A null result
        // means the pana is in no group, and nothing is added.
        if (openFamilyKey == null) {
            Toast.makeText(this, "Open Family Pana '" + openFamilyPana + "' is not a valid Family Pana", Toast.LENGTH_SHORT).show();
            return;
        }
        
        String closeFamilyKey = findFamilyGroupKey(closeFamilyPana);
        if (closeFamilyKey == null) {
            Toast.makeText(this, "Close Family Pana '" + closeFamilyPana + "' is not a valid Family Pana", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Both pana checks run before points are parsed. The points filter lets only digits
        // through, so parseInt fails mainly on values past the int range such as "99999999999",
        // and the catch at the bottom reports those as invalid points.
        try {
            int points = Integer.parseInt(pointsText);
            
            // Validate points
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Validate bet amount against limits
            if (!BetAmountValidator.isValidBetAmount(this, points)) {
                // When the amount is rejected this method returns without a toast of its own.
                return;
            }
            
            // Get all combinations from both family groups
            // Example: Open "100" gives [100, 150, 155, 556, 560, 600]
            // Close "333" gives [333, 338, 388, 888]
            // Result: All combinations like "100 - 333", "150 - 333", "155 - 333", etc.
            String[] openCombinations = FAMILY_PANEL.get(openFamilyKey);
            String[] closeCombinations = FAMILY_PANEL.get(closeFamilyKey);
            
            // Check for duplicates
            boolean hasDuplicates = false;
            // Finding any one open-close string already in bidList rejects the whole group pair,
            // so a pair is added completely or not at all. The flag is checked again after each
            // loop because break only leaves the innermost loop, and the scan costs the product of
            // the two group sizes times the size of bidList.
            for (String open : openCombinations) {
                for (String close : closeCombinations) {
                    String combination = open + " - " + close;
                    for (Bid bid : bidList) {
                        if (bid.getSangam().equals(combination)) {
                            hasDuplicates = true;
                            break;
                        }
                    }
                    if (hasDuplicates) break;
                }
                if (hasDuplicates) break;
            }
            
            if (hasDuplicates) {
                Toast.makeText(this, "Some combinations from these Family Panas already exist", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Add all combinations
            int count = 0;
            // Every pair gets the same points. For example, open "100" (group of 6) and close
            // "333" (group of 4) give 24 bids such as "100 - 333", and at 10 points each
            // totalPoints grows by 240.
            for (String open : openCombinations) {
                for (String close : closeCombinations) {
                    String sangam = open + " - " + close;
                    Bid bid = new Bid(sangam, points, marketName, panelName);
                    bidList.add(bid);
                    count++;
                }
            }
            
            // Update UI
            bidAdapter.notifyDataSetChanged();
            totalPoints += (points * count);
            // Refreshes the count and total, and enables submit now that totalPoints is above
            // zero.
            updateTotals();
            
            // The inputs are cleared only after a successful add, so every early return above
            // leaves the typed values in place for correction.
            Toast.makeText(this, "Added " + count + " Full Sangam Family combinations", Toast.LENGTH_SHORT).show();
            
            // Clear inputs
            openFamilyPanaInput.setText("");
            closeFamilyPanaInput.setText("");
            pointsInput.setText("");
            
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Finds which family group key a given pana belongs to
     * Returns null if not found
     */
    private String findFamilyGroupKey(String pana) {
        // First check if pana is a direct key (e.g., "111")
        if (FAMILY_PANEL.containsKey(pana)) {
            return pana;
        }
        
        // Search through all family groups to find which one contains this pana
        for (Map.Entry<String, String[]> entry : FAMILY_PANEL.entrySet()) {
            // The scan is linear over every member of every group, and the key returned is the
            // first group, in HashMap iteration order, whose array lists the pana.
            String[] combinations = entry.getValue();
            for (String combo : combinations) {
                if (combo.equals(pana)) {
                    return entry.getKey();
                }
            }
        }
        
        // Reached for any digit string that is neither a key nor listed in any group's array.
        return null;
    }
    
    /**
     * Hides the soft keyboard
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            // getCurrentFocus is null when no view has focus, and then there is no window token to
            // pass.
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    
    /**
     * Initializes all UI components
     */
    private void initViews() {
        // findViewById reads the layout set in onCreate, so this must run after setContentView.
        headerBack = findViewById(R.id.header_back);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);

        openFamilyPanaInput = findViewById(R.id.open_family_pana_input);
        closeFamilyPanaInput = findViewById(R.id.close_family_pana_input);
        pointsInput = findViewById(R.id.points_input);
        addBidButton = findViewById(R.id.add_bid_button);
        bidListRecycler = findViewById(R.id.bid_list_recycler);
        bidCountText = findViewById(R.id.bid_count_text);
        totalPointsText = findViewById(R.id.total_points_text);
        submitButton = findViewById(R.id.submit_button);
        
        // Initially disable and dim submit button (will be enabled when user adds bids)
        submitButton.setEnabled(false);
        // Stays disabled until updateTotals sees a positive totalPoints.
        submitButton.setAlpha(0.5f);
        
        // Family pana input filters: digits only, max 3 digits
        setupFamilyPanaInputFilter(openFamilyPanaInput);
        // Both pana fields get the same three-digit filter and truncating watcher.
        setupFamilyPanaInputFilter(closeFamilyPanaInput);
        
        // Points input filter: integer only, no decimal point
        InputFilter pointsFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks every inserted character. A single non-digit drops the whole insertion (a
                // pasted "12.5" inserts nothing) by returning an empty replacement, while null
                // tells the framework to keep the input unchanged.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Only allow digits 0-9, no decimal point
                    if (c >= '0' && c <= '9') {
                        continue;
                    }
                    return ""; // Block everything else (including decimal point)
                }
                return null; // Accept the input
            }
        };
        // setFilters replaces every filter already on the field, including one from a maxLength
        // attribute, so only this digit check limits what is typed here.
        pointsInput.setFilters(new InputFilter[]{pointsFilter});
        
        // Get market name from intent
        marketName = getIntent().getStringExtra("market_name");
        // market_name may be missing from the launching intent. In that case the header shows a
        // fixed default label and marketName stays null, and that null is what each Bid and the
        // placeBet call receive.
        if (marketName != null) {
            ErrorLogger.setHeaderText(new StringBuilder().append(marketName).append(" ["), panelName, "]", headerMarketName);
        } else {
            ErrorLogger.setHeaderText(new StringBuilder("RAJDHANI NIGHT ["), panelName, "]", headerMarketName);
        }
        
        // A TextView using marquee ellipsizing scrolls only while it is selected.
        headerMarketName.setSelected(true);
    }
    
    // Accessors used by SubmitCallback
    public static boolean isSubmitting(FullSangamFamilyActivity activity) {
        // These static accessors let SubmitCallback, a separate class, read and clear this
        // activity's private submission state. They take the activity as an argument and keep no
        // state themselves.
        return activity.isSubmitting;
    }

    public static LoadingHelper getLoadingHelper(FullSangamFamilyActivity activity) {
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(FullSangamFamilyActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(FullSangamFamilyActivity activity) {
        return activity.successHelper;
    }

    public static void clearSubmitting(FullSangamFamilyActivity activity) {
        // SubmitCallback calls this on every failure path. The success path leaves the flag set,
        // so the button stays disabled.
        activity.isSubmitting = false;
    }

    /**
     * Submits all bids to the backend API
     */
    private void performFinalSubmission() {
        // The guard stops a second confirmation from starting another request while one is
        // running. The flag is set before any async work, and every early return below clears it
        // so the user can retry.
        if (isSubmitting) return;
        isSubmitting = true;
        
        Log.d("FullSangamFamily", "=== STARTING BET SUBMISSION ===");

        // Get session token
        SharedPreferences prefs = getSharedPreferences("user_session", MODE_PRIVATE);
        // A missing key or an empty value is treated as an expired session, and no request is
        // sent.
        String sessionToken = prefs.getString("session_token", null);

        if (sessionToken == null || sessionToken.isEmpty()) {
            Log.e("FullSangamFamily", "No session token found");
            isSubmitting = false;
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }

        // The token itself is kept out of the log
        Log.d("FullSangamFamily", "Session token found");

        // Validate bids
        if (bidList.isEmpty()) {
            Log.e("FullSangamFamily", "No bids to submit");
            isSubmitting = false;
            Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        // Filter valid bids
        List<Bid> validBids = new ArrayList<>();
        // Only bids with positive points are sent, and addBid already refuses points of zero or
        // below.
        for (Bid bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }

        if (validBids.isEmpty()) {
            Log.e("FullSangamFamily", "No valid bids found");
            isSubmitting = false;
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        LogHelper.logSize("FullSangamFamily", new StringBuilder("Valid bids count: "), validBids);
        
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            Log.d("FullSangamFamily", LogHelper.indexedLabel(i, "Valid Bid ", ": Sangam=").append(bid.getSangam())
                    .append(", Points=").append(bid.getPoints()).toString());
        }

        // Format data according to API specifications
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        StringBuilder betTypes = new StringBuilder();

        // Joins the bids into three parallel comma-separated strings with the same order and
        // count. For example, bids "100 - 333" and "150 - 333" at 10 points give numbers "100 -
        // 333,150 - 333", amounts "10,10" and types "CLOSE,CLOSE". Each sangam uses " - " inside
        // it, so the comma is the only list delimiter.
        for (int i = 0; i < validBids.size(); i++) {
            Bid bid = validBids.get(i);
            if (i > 0) {
                numbers.append(",");
                amounts.append(",");
                betTypes.append(",");
            }
            numbers.append(bid.getSangam());
            amounts.append(bid.getPoints());
            betTypes.append("CLOSE");
        }

        // Log the request details line by line
        StringBuilder numbersLine = ErrorLogger.logAndBegin("FullSangamFamily", "=== API REQUEST DETAILS ===", "- Numbers: '");
        // Each call receives the builder returned by the one before it, so these calls must stay
        // in this order. The session line gets "[hidden]" in place of the token, and the timing
        // line logs "null" to match the null passed to placeBet.
        StringBuilder amountsLine = LogHelper.logBuilderLine(numbers, numbersLine, "'", "FullSangamFamily", "- Amounts: '");
        StringBuilder marketLine = LogHelper.logBuilderLine(amounts, amountsLine, "'", "FullSangamFamily", "- Market: '");
        StringBuilder sessionLine = ErrorLogger.logValueLine(marketLine, marketName, "'", "FullSangamFamily", "- Session: '");
        StringBuilder typesLine = ErrorLogger.logAndBegin("FullSangamFamily", sessionLine.append("[hidden]'").toString(), "- Types: '");
        StringBuilder timingLine = LogHelper.logBuilderLine(betTypes, typesLine, "'", "FullSangamFamily", "- Timing: '");
        LogHelper.logValue(timingLine, "null", "'", "FullSangamFamily");

        // Show loading
        loadingHelper.show("Submitting Bid...", true);
        loadingHelper.setMessage("Please wait...");
        // The button stays disabled for the whole request. SubmitCallback enables it again after a
        // failure and leaves it disabled after a success.
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");

        // Call API
        ApiService apiService = ApiService.getInstance(this);
        // The null argument is the timing value. From here on, only SubmitCallback ends the
        // in-progress state, after posting its handling onto the UI thread.
        apiService.placeBet(numbers.toString(), amounts.toString(), marketName, sessionToken, betTypes.toString(), null, 
            new SubmitCallback(this));
    }
    
    /**
     * Sets up click listeners for interactive elements
     */
    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> finish());
        addBidButton.setOnClickListener(v -> addBid());
        submitButton.setOnClickListener(v -> submitBids());
    }
    
    /**
     * Sets up input filters for family pana input fields
     * - Allows only integers (digits 0-9), one character at a time
     * - Limits to 3 digits
     * - Truncates longer text to 3 digits on text change
     */
    private void setupFamilyPanaInputFilter(EditText input) {
        // Input filter: 3 digits only, integers only (no decimal point)
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Reject input that would make the text longer than 3 digits
                if (dest.length() - (dend - dstart) + (end - start) > 3) {
                    // Computes the text length after the edit as the current length, minus the
                    // replaced span, plus the insertion. For example, dest "12" with "34" added at
                    // the end gives 2 - 0 + 2 = 4, which is rejected.
                    return "";
                }
                
                // The source should be a single character at a time
                if (source.length() == 1) {
                    // Only single-character insertions pass, so pasting "123" into an empty field
                    // is blocked even though it would fit. Deletions arrive with an empty source
                    // and reach the final return "", which is the same empty replacement, so they
                    // still go through.
                    char c = source.charAt(0);
                    // Only allow digits 0-9
                    if (c >= '0' && c <= '9') {
                        return source; // Allow digits only
                    }
                }
                
                return ""; // Block everything else (letters, symbols, decimal point, multiple characters)
            }
        };
        
        // LengthFilter(3) runs first and may shorten an insertion to what fits. The custom filter
        // then still blocks anything longer than one character.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3), filter});
        
        // Add TextWatcher to keep the text at 3 digits when it changes
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText below calls this method again, but with a length of 3 or 0, which skips
                // this branch, so there is no loop.
                if (s.length() > 3) {
                    // Truncate to 3 digits
                    String truncated = s.toString().substring(0, 3);
                    // If the first three characters are not all digits, the field is cleared
                    // instead of keeping a partial value.
                    if (truncated.matches("\\d{3}")) {
                        input.setText(truncated);
                        // Puts the cursor after the third digit.
                        input.setSelection(3);
                    } else {
                        input.setText("");
                    }
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    /**
     * Sets up the RecyclerView for displaying bids
     */
    private void setupRecyclerView() {
        // The adapter holds the activity's own list object, not a copy, so addBid and removeBid
        // change the data it shows.
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }
    
    /**
     * Shows confirmation dialog before submitting bids
     */
    private void showConfirmationDialog() {
        // Falls back to the same default label as the header when no market name was passed.
        String displayMarketName = marketName != null ? marketName : "RAJDHANI NIGHT";
        BidConfirmDialog.showBidConfirmation(
            this, 
            displayMarketName, 
            bidList.size(), 
            totalPoints,
            () -> performFinalSubmission()
        );
    }
    
    /**
     * Submits all bids to the backend
     */
    private void submitBids() {
        // Checked here before the dialog opens. performFinalSubmission checks again because it
        // runs later, from the dialog's callback.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Show confirmation dialog before submitting
        showConfirmationDialog();
    }
    
    /**
     * Updates the bid count and total points display
     */
    private void updateTotals() {
        ErrorLogger.updateBidCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        
        // Enable/disable and adjust opacity of submit button based on bid status
        if (totalPoints > 0) {
            // The button follows totalPoints, not the list size. Because addBid only stores
            // positive points, the two reach zero together.
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }
    
    @Override
    public void attachBaseContext(android.content.Context newBase) {
        // Wraps the base context with LocaleHelper before the activity uses it, so resources come
        // from the locale it sets.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, whose lookups read this layout. The helpers
        // are created last, so loadingHelper and successHelper are null until onCreate finishes.
        setContentView(R.layout.activity_full_sangam_family);

        WalletHeaderHelper.setupWalletHeader(this);

        initViews();
        setupRecyclerView();
        setupClickListeners();
        loadingHelper = new LoadingHelper(this);
        successHelper = new SuccessOverlay(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before onCreate has built the helpers.
        if (loadingHelper != null) loadingHelper.dispose();
        if (successHelper != null) successHelper.releaseOverlay();
    }
    
    private void updateWalletDisplay() {}
    
    /**
     * Bid adapter for RecyclerView
     */
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        /** Entry point for DispatchClickListener. */
        public static void onBidItemClick(BidAdapter adapter, int position, android.view.View view) {
            // Goes through removeBidAt, which does nothing unless context is a
            // FullSangamFamilyActivity.
            adapter.removeBidAt(position, view);
        }

        /**
         * The same list instance as the activity's bidList.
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
            View view = LayoutInflater.from(context).inflate(R.layout.item_full_sangam_family_bid, parent, false);
            return new BidViewHolder(view);
        }
        
        private void removeBidAt(int position, android.view.View v) {
            // Removal goes through the activity because it owns totalPoints and the totals
            // display.
            if (context instanceof FullSangamFamilyActivity) {
                ((FullSangamFamilyActivity) context).removeBid(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = bids.get(position);
            holder.sangamText.setText(bid.getSangam());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            // The listener captures position at bind time. removeBid's notifyItemRangeChanged
            // rebinds the rows that shifted, so their listeners get current positions.
            holder.deleteButton.setOnClickListener(v -> removeBidAt(position, v));
        }
        
        @Override
        public int getItemCount() {
            return bids.size();
        }
        
        /**
         * ViewHolder for bid items
         */
        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView sangamText;
            public final TextView pointsText;
            public final ImageView deleteButton;
            
            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                sangamText = itemView.findViewById(R.id.sangam_text);
                pointsText = itemView.findViewById(R.id.points_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }
    
    /**
     * Removes a bid from the list
     */
    public void removeBid(int position) {
        try {
            // A position outside the list is ignored with no message.
            if (position >= 0 && position < bidList.size()) {
                Bid bid = bidList.remove(position);
                // Subtracts only this bid's points, matching the per-bid amount that addBid added.
                totalPoints -= bid.getPoints();
                bidAdapter.notifyItemRemoved(position);
                // Rebinds every row after the removed one so each delete listener holds its new
                // position. For example, removing position 2 of 5 bids leaves 4 and rebinds
                // positions 2 and 3, a range of 4 - 2 = 2.
                bidAdapter.notifyItemRangeChanged(position, bidList.size() - position);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Bid model class for Full Sangam Family
     */
    public static class Bid {
        /**
         * Every field is final and set once in the constructor, so a Bid never changes after
         * addBid creates it. sangam holds the "open - close" pair string.
         */
        public final String panelName;
        public final String marketName;
        public final String sangam;
        public final int points;
        
        public Bid(String sangam, int points, String marketName, String panelName) {
            this.sangam = sangam;
            this.points = points;
            this.marketName = marketName;
            this.panelName = panelName;
        }
        
        public String getPanelName() {
            return panelName;
        }
        
        public String getMarketName() {
            return marketName;
        }
        
        public String getSangam() {
            return sangam;
        }
        
        public int getPoints() {
            return points;
        }
    }
}
