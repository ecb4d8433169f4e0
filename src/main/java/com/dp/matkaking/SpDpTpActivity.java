/*
 * Lets the user build a list of SP, DP or TP pana bets for one market and submit them in a single
 * request. Entering a digit and points expands the digit into one BidEntry per pana, using the
 * static table chosen by the checked box. The entries go into a list shared with the RecyclerView
 * adapter, while a running points total decides whether submit is enabled. Submitting shows a
 * confirmation dialog, then joins the bids into comma-separated strings for ApiService.placeBet.
 * An isSubmitting flag guards the submission, and BetSubmitCallback reads and clears it through
 * the static accessors.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.BetHelper;
import app.ui.ErrorLogger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class SpDpTpActivity extends AppCompatActivity {

    private ImageView headerBack;
    private TextView headerMarketName, headerWallet;
    private CheckBox spCheckBox, dpCheckBox, tpCheckBox;
    private Button gameTypeButton;
    private EditText digitInput, pointsInput;
    private Button addBidButton, submitButton;
    private RecyclerView bidListRecycler;
    private TextView bidCountText, totalPointsText;

    private String marketName;
    private LoadingHelper loadingHelper;
    private SuccessOverlay successHelper;
    private String panelName = "SP DP TP";
    /**
     * Set when a final submission starts. It is cleared by each early return in
     * performFinalSubmission, or by BetSubmitCallback when the attempt fails. While it is set,
     * further confirmations are ignored.
     */
    private boolean isSubmitting = false;


    /**
     * Each table maps a one-character digit key "0" to "9" to the pana expanded for it: twelve per
     * digit for SP, nine for DP and one for TP. The keys are single-character strings, matching
     * the one-character digit field.
     */
    static final Map<String, String[]> SINGLE_PANA_MAP = new HashMap<>();
    static final Map<String, String[]> DOUBLE_PANA_MAP = new HashMap<>();
    static final Map<String, String[]> TRIPLE_PANA_MAP = new HashMap<>();

    static {
        SINGLE_PANA_MAP.put("0", new String[]{"127", "136", "145", "190", "235", "280", "370", "389", "460", "479", "569", "578"});
        SINGLE_PANA_MAP.put("1", new String[]{"128", "137", "146", "236", "245", "290", "380", "470", "489", "560", "579", "678"});
        SINGLE_PANA_MAP.put("2", new String[]{"129", "138", "147", "156", "237", "246", "345", "390", "480", "570", "589", "679"});
        SINGLE_PANA_MAP.put("3", new String[]{"120", "139", "148", "157", "238", "247", "256", "346", "490", "580", "670", "689"});
        SINGLE_PANA_MAP.put("4", new String[]{"130", "149", "158", "167", "239", "248", "257", "347", "356", "590", "680", "789"});
        SINGLE_PANA_MAP.put("5", new String[]{"140", "159", "168", "230", "249", "258", "267", "348", "357", "456", "690", "780"});
        SINGLE_PANA_MAP.put("6", new String[]{"123", "150", "169", "178", "240", "259", "268", "349", "358", "367", "457", "790"});
        SINGLE_PANA_MAP.put("7", new String[]{"124", "160", "278", "179", "250", "269", "340", "359", "368", "458", "467", "890"});
        SINGLE_PANA_MAP.put("8", new String[]{"125", "134", "170", "189", "260", "279", "350", "369", "468", "378", "459", "567"});
        SINGLE_PANA_MAP.put("9", new String[]{"126", "135", "180", "234", "270", "289", "360", "379", "450", "469", "478", "568"});

        DOUBLE_PANA_MAP.put("0", new String[]{"118", "226", "244", "299", "334", "488", "550", "668", "677"});
        DOUBLE_PANA_MAP.put("1", new String[]{"100", "119", "155", "227", "335", "344", "399", "588", "669"});
        DOUBLE_PANA_MAP.put("2", new String[]{"110", "200", "228", "255", "336", "499", "660", "688", "778"});
        DOUBLE_PANA_MAP.put("3", new String[]{"166", "229", "300", "337", "355", "445", "599", "779", "788"});
        DOUBLE_PANA_MAP.put("4", new String[]{"112", "220", "266", "338", "400", "446", "455", "699", "770"});
        DOUBLE_PANA_MAP.put("5", new String[]{"113", "122", "177", "339", "366", "447", "500", "799", "889"});
        DOUBLE_PANA_MAP.put("6", new String[]{"114", "277", "330", "448", "466", "556", "600", "880", "899"});
        DOUBLE_PANA_MAP.put("7", new String[]{"115", "133", "188", "223", "377", "449", "557", "566", "700"});
        DOUBLE_PANA_MAP.put("8", new String[]{"116", "224", "233", "288", "440", "477", "558", "800", "990"});
        DOUBLE_PANA_MAP.put("9", new String[]{"117", "144", "199", "225", "388", "559", "577", "667", "900"});

        TRIPLE_PANA_MAP.put("0", new String[]{"000"});
        TRIPLE_PANA_MAP.put("1", new String[]{"111"});
        TRIPLE_PANA_MAP.put("2", new String[]{"222"});
        TRIPLE_PANA_MAP.put("3", new String[]{"333"});
        TRIPLE_PANA_MAP.put("4", new String[]{"444"});
        TRIPLE_PANA_MAP.put("5", new String[]{"555"});
        TRIPLE_PANA_MAP.put("6", new String[]{"666"});
        TRIPLE_PANA_MAP.put("7", new String[]{"777"});
        TRIPLE_PANA_MAP.put("8", new String[]{"888"});
        TRIPLE_PANA_MAP.put("9", new String[]{"999"});
    }

    /**
     * This same list instance is handed to BidAdapter, so every add or remove here must be
     * followed by a notify call for the rows to change on screen.
     */
    private List<BidEntry> bidList = new ArrayList<>();
    private BidAdapter bidAdapter;
    /**
     * Kept in step with bidList: addBid raises it by points times the number of pana added, and
     * removeBid lowers it by the removed entry's points.
     */
    private int totalPoints = 0;
    /**
     * Either OPEN or CLOSE. It is copied into each new BidEntry, so changing it later leaves the
     * bids already in the list unchanged.
     */
    private String selectedGameType = "OPEN";


    /**
     * One pana bet exactly as it will be submitted. All fields are final, so an entry never
     * changes after it is added; the list changes only by adding or removing entries.
     */
    public static class BidEntry {
        public final String pana;
        public final int points;
        public final String panaType;
        public final String gameType;
        public final String marketName;
        public final String panelName;

        public BidEntry(String pana, int points, String panaType, String gameType,
                        String marketName, String panelName) {
            this.pana = pana;
            this.points = points;
            this.panaType = panaType;
            this.gameType = gameType;
            this.marketName = marketName;
            this.panelName = panelName;
        }

        public String getPana() {
            return pana;
        }

        public int getPoints() {
            return points;
        }

        public String getPanaType() {
            return panaType;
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
         * Holds the activity's own list rather than a copy, so the adapter always reflects the
         * current bids once notified. Elements are cast back to BidEntry on bind.
         */
        public final List bids;
        public final Context context;

        public BidAdapter(Context context, List<BidEntry> bids) {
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
            BidEntry bid = (BidEntry) bids.get(position);

            holder.digitText.setText(bid.getPana());
            holder.pointsText.setText(String.valueOf(bid.getPoints()));
            holder.gameTypeText.setText(bid.getGameType());

            // The listener captures the position at bind time. removeBid marks every row after the
            // removed one as changed, so these captured positions are rebound to their new values.
            holder.deleteButton.setOnClickListener(v -> deleteBid(position, v));
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        /** Entry point for DispatchClickListener. */
        public static void onBidItemClick(BidAdapter adapter, int position, android.view.View view) {
            adapter.deleteBid(position, view);
        }

        /**
         * Removal only happens when the adapter was built with an SpDpTpActivity as its context;
         * with any other context the tap does nothing.
         */
        private void deleteBid(int position, View view) {
            if (context instanceof SpDpTpActivity) {
                ((SpDpTpActivity) context).removeBid(position);
            }
        }

        public static class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView digitText;
            public final TextView pointsText;
            public final TextView gameTypeText;
            public final ImageView deleteButton;

            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsText = itemView.findViewById(R.id.points_text);
                gameTypeText = itemView.findViewById(R.id.game_type_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.setLocale becomes the base context. Every resource
        // lookup on this screen, such as the dialog title string, therefore goes through it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_dp_tp);
        WalletHeaderHelper.setupWalletHeader(this);
        // initViews must run before the RecyclerView and the click listeners are set up, because
        // both use the views it looks up.
        initViews();
        setupRecyclerView();
        setupClickListeners();
        loadingHelper = new LoadingHelper(this);
        successHelper = new SuccessOverlay(this);
    }

    private void initViews() {
        headerBack = (ImageView) findViewById(R.id.header_back);
        headerMarketName = (TextView) findViewById(R.id.header_market_name);
        headerWallet = (TextView) findViewById(R.id.header_wallet);
        spCheckBox = (CheckBox) findViewById(R.id.sp_checkbox);
        dpCheckBox = (CheckBox) findViewById(R.id.dp_checkbox);
        tpCheckBox = (CheckBox) findViewById(R.id.tp_checkbox);
        gameTypeButton = (Button) findViewById(R.id.game_type_button);
        digitInput = (EditText) findViewById(R.id.digit_input);
        pointsInput = (EditText) findViewById(R.id.points_input);
        addBidButton = (Button) findViewById(R.id.add_bid_button);
        bidListRecycler = (RecyclerView) findViewById(R.id.bid_list_recycler);
        bidCountText = (TextView) findViewById(R.id.bid_count_text);
        totalPointsText = (TextView) findViewById(R.id.total_points_text);
        submitButton = (Button) findViewById(R.id.submit_button);

        // Initially disable submit button
        submitButton.setEnabled(false);
        // Submit stays disabled and dimmed until updateTotals sees a positive total.
        submitButton.setAlpha(0.5f);

        // The digit field holds at most one character. The custom filter accepts an insertion only
        // if it is a single character from 0 to 9. Any other insertion, such as a letter or a
        // multi-character paste, is replaced with nothing. Deletions still work, because their
        // source is already empty.
        InputFilter lengthFilter = new InputFilter.LengthFilter(1);
        InputFilter digitFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.length() == 1) {
                    char c = source.charAt(0);
                    if (c >= '0' && c <= '9') {
                        return source;
                    }
                }
                return "";
            }
        };
        digitInput.setFilters(new InputFilter[]{lengthFilter, digitFilter});

        // Points input filter
        InputFilter pointsFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Any non-digit anywhere in the inserted text rejects the whole insertion.
                // Returning null keeps a digits-only insertion unchanged. There is no length
                // limit, so a value too large for an int is caught later when addBid parses it.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c < '0' || c > '9') {
                        return "";
                    }
                }
                return null;
            }
        };
        pointsInput.setFilters(new InputFilter[]{pointsFilter});

        marketName = getIntent().getStringExtra("market_name");
        if (marketName != null) {
            // The name is shown with the panel label, for example "Market A [SP DP TP]". It falls
            // back to "Unknown Market" when the extra is absent.
            headerMarketName.setText(marketName + " [" + panelName + "]");
        } else {
            headerMarketName.setText("Unknown Market [" + panelName + "]");
        }
        headerMarketName.setSelected(true);

        gameTypeButton.setText(selectedGameType);
        // SP is checked before setupClickListeners attaches the exclusivity listeners, so no
        // listener fires for this default.
        spCheckBox.setChecked(true);

        String gameType = getIntent().getStringExtra("game_type");
        if (gameType == null || "main".equals(gameType)) {
            String isOpen = getIntent().getStringExtra("is_open");
            String isClose = getIntent().getStringExtra("is_close");

            // For the main game, or when no game type is given, is_open "0" with is_close "1"
            // locks the session to CLOSE. The selector is disabled, so every bid is stamped CLOSE.
            if ("0".equals(isOpen) && "1".equals(isClose)) {
                selectedGameType = "CLOSE";
                gameTypeButton.setText("CLOSE");
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
        }

        // starline/jackpot
        if ("starline".equals(gameType) || "jackpot".equals(gameType)) {
            // For starline and jackpot the selector is hidden, and selectedGameType keeps its OPEN
            // default.
            if (gameTypeButton != null) {
                gameTypeButton.setVisibility(View.GONE);
            }
        }
    }

    private void setupRecyclerView() {
        bidAdapter = new BidAdapter(this, bidList);
        bidListRecycler.setLayoutManager(new LinearLayoutManager(this));
        bidListRecycler.setAdapter(bidAdapter);
    }

    private void setupClickListeners() {
        headerBack.setOnClickListener(v -> finish());
        gameTypeButton.setOnClickListener(v -> showGameTypeDialog());
        addBidButton.setOnClickListener(v -> addBid());
        submitButton.setOnClickListener(v -> submitBids());

        spCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one box clears the other two. Unchecking a box leaves all three clear,
                // which addBid rejects with a prompt to select a type.
                if (isChecked) {
                    dpCheckBox.setChecked(false);
                    tpCheckBox.setChecked(false);
                }
            }
        });

        dpCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spCheckBox.setChecked(false);
                    tpCheckBox.setChecked(false);
                }
            }
        });

        tpCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spCheckBox.setChecked(false);
                    dpCheckBox.setChecked(false);
                }
            }
        });
    }

    private void showGameTypeDialog() {
        String[] gameTypes = {"OPEN", "CLOSE"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_game_type));
        builder.setItems(gameTypes, new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                // which is the tapped index into gameTypes, so 0 selects OPEN and 1 selects CLOSE.
                // The dialog only updates the field and the button label.
                selectedGameType = gameTypes[which];
                gameTypeButton.setText(selectedGameType);
            }
        });
        builder.show();
    }

    /**
     * Turns one digit and one points value into up to twelve bids. Example: digit 5 with SP
     * checked and 10 points adds the twelve SP pana for "5", each worth 10, and raises totalPoints
     * by 120.
     */
    private void addBid() {
        // Hide keyboard first
        hideKeyboard();

        String digit = ErrorLogger.getText(digitInput);
        String pointsStr = ErrorLogger.getText(pointsInput);

        // Validation 1: Check if digit and points are entered
        if (digit.isEmpty() || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter both digit and points", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validation 2: Check if digit is single digit (0-9)
        if (digit.length() != 1 || !digit.matches("\\d")) {
            Toast.makeText(this, "Please enter single digit (0-9)", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Text of digits too long for an int, such as "99999999999", throws
            // NumberFormatException and is reported as invalid points.
            int points = Integer.parseInt(pointsStr);

            // Validation 3: Check if points are positive
            if (points <= 0) {
                Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
                return;
            }

            // When the validator rejects the amount, nothing is added and the inputs keep their
            // text.
            if (!BetAmountValidator.isValidBetAmount(this, points)) {
                return;
            }

            String[] panaArray;
            String panaType;

            // Get pana list based on selected type
            if (spCheckBox.isChecked()) {
                panaArray = SINGLE_PANA_MAP.get(digit);
                panaType = "SP";
            } else if (dpCheckBox.isChecked()) {
                panaArray = DOUBLE_PANA_MAP.get(digit);
                panaType = "DP";
            } else if (tpCheckBox.isChecked()) {
                panaArray = TRIPLE_PANA_MAP.get(digit);
                panaType = "TP";
            } else {
                Toast.makeText(this, "Please select SP, DP, or TP", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validation 4: Check if pana array exists
            if (panaArray == null) {
                Toast.makeText(this, "Invalid digit", Toast.LENGTH_SHORT).show();
                return;
            }

            int addedCount = 0;

            // Duplicates are matched on the pana string alone, across the whole list. A pana
            // already bid under another game type or points value is skipped. Repeating digit 5 SP
            // therefore adds nothing and shows the "already exist" message.
            for (String pana : panaArray) {
                boolean alreadyExists = false;

                // Check if pana already exists in bid list
                for (BidEntry entry : bidList) {
                    if (entry.getPana().equals(pana)) {
                        alreadyExists = true;
                        break;
                    }
                }

                if (!alreadyExists) {
                    BidEntry bid = new BidEntry(
                            pana,
                            points,
                            panaType,
                            selectedGameType,
                            marketName,
                            panelName
                    );
                    bidList.add(bid);
                    addedCount++;
                }
            }

            if (addedCount > 0) {
                bidAdapter.notifyDataSetChanged();
                // The total grows only by the pana actually added. Example: if 3 of 12 pana
                // already exist, 9 × 10 = 90 is added.
                totalPoints += (points * addedCount);
                updateTotals();

                Toast.makeText(this, "Digit " + digit + " (" + panaType + "): " + addedCount + " pana(s) added",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "All pana from digit " + digit + " (" + panaType + ") already exist",
                        Toast.LENGTH_SHORT).show();
            }

            // Clear the inputs after adding
            digitInput.setText("");
            pointsInput.setText("");

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
        }
    }

    private void submitBids() {
        // This only opens the confirmation dialog; the real send happens in performFinalSubmission
        // after the user confirms.
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }


        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // The dialog is given the bid count and totalPoints for display. performFinalSubmission
        // runs only from its confirm action.
        BidConfirmDialog.showBidConfirmation(
                this,
                marketName,
                bidList.size(),
                totalPoints,
                () -> performFinalSubmission()
        );
    }

    private void performFinalSubmission() {
        // This guard stops a second confirmation from sending the same bids twice while a request
        // is in progress.
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;

        Log.d("SpDpTp", "=== STARTING BET SUBMISSION ===");

        SharedPreferences sp = getSharedPreferences("user_session", MODE_PRIVATE);
        // A missing or empty token stops the submission before any loading UI appears. The flag is
        // reset so the user can try again after logging in.
        String token = sp.getString("session_token", null);

        if (token == null || token.isEmpty()) {
            Log.e("SpDpTp", "No session token found");
            isSubmitting = false;
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }

        Log.d("SpDpTp", "Session token found");

        if (bidList.isEmpty()) {
            Log.e("SpDpTp", "No bids to submit");
            isSubmitting = false;
            Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only bids with positive points are sent. Entries that fail this check are left out of
        // the request but stay in bidList.
        List validBids = new ArrayList<>();
        for (BidEntry bid : bidList) {
            if (bid.getPoints() > 0) {
                validBids.add(bid);
            }
        }

        if (validBids.isEmpty()) {
            Log.e("SpDpTp", "No valid bids found");
            isSubmitting = false;
            Toast.makeText(this, "No valid bids to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("SpDpTp", "Valid bids count: " + validBids.size());

        for (int i = 0; i < validBids.size(); i++) {
            BidEntry bid = (BidEntry) validBids.get(i);
            Log.d("SpDpTp", "Valid Bid " + i + ": Pana=" + bid.getPana() +
                    ", Points=" + bid.getPoints() +
                    ", PanaType=" + bid.getPanaType() +
                    ", GameType=" + bid.getGameType());
        }

        // Builds three parallel comma-joined lists in the same order. Example: 127 and 136 at 10
        // points, both OPEN, give numbers "127,136", amounts "10,10" and game types "OPEN,OPEN".
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        StringBuilder gameTypes = new StringBuilder();

        for (int i = 0; i < validBids.size(); i++) {
            BidEntry bid = (BidEntry) validBids.get(i);

            if (i > 0) {
                numbers.append(",");
                amounts.append(",");
                gameTypes.append(",");
            }

            numbers.append(bid.getPana());
            amounts.append(bid.getPoints());
            gameTypes.append(bid.getGameType());
        }

        // Intent data se specific values lein
        Intent intent = getIntent();
        // This local holds the game type read from the intent and hides the OPEN/CLOSE field of
        // the same name, which is why the field is passed explicitly as this.selectedGameType
        // below.
        String selectedGameType = BetHelper.getGameType(intent);

        // Timing aur types extract karein
        String[] timingAndTypes = BetHelper.getBetParams(selectedGameType, this.selectedGameType);
        String timing = timingAndTypes[0];
        String types = timingAndTypes[1];

        // SpDpTp mein gameTypes use karein agar chahiye toh override karein
        if (!"starline".equals(selectedGameType) && types != null) {
            types = gameTypes.toString();
        }

        Log.d("SpDpTp", "Market name: " + marketName);
        Log.d("SpDpTp", "Game type: " + selectedGameType);
        Log.d("SpDpTp", "Timing: " + (timing != null ? timing : "null"));
        Log.d("SpDpTp", "Types: " + (types != null ? types : "null"));

        // A market rejected here ends the attempt with the flag cleared, before any request is
        // sent.
        if (!BetHelper.isValidMarket(marketName, selectedGameType)) {
            isSubmitting = false;
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            loadingHelper.hide();
            return;
        }

        Log.d("SpDpTp", "=== API REQUEST DETAILS ===");
        Log.d("SpDpTp", "- Numbers: '" + numbers.toString() + "'");
        Log.d("SpDpTp", "- Amounts: '" + amounts.toString() + "'");
        Log.d("SpDpTp", "- Market: '" + marketName + "'");
        Log.d("SpDpTp", "- Session: '***'");
        Log.d("SpDpTp", "- Types: '" + (types != null ? types : "null") + "'");
        Log.d("SpDpTp", "- Timing: '" + (timing != null ? timing : "null") + "'");
        BetHelper.logBetParams(selectedGameType, marketName, timing, types);

        loadingHelper.show("Submitting Bid...", true);
        loadingHelper.setMessage("Please wait...");
        // The button stays disabled until BetSubmitCallback restores it after a failure. After a
        // success it stays disabled.
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");

        // The request runs with the joined strings. The callback receives this activity so it can
        // update the overlays, the button and the flag when the response arrives.
        ApiService.getInstance(this).placeBet(
                numbers.toString(),
                amounts.toString(),
                marketName,
                token,
                types,
                timing,
                new BetSubmitCallback(this)
        );
    }

    /**
     * These static accessors let BetSubmitCallback read and change private state of the activity
     * it was created with.
     */
    public static boolean isSubmitting(SpDpTpActivity activity) {
        return activity.isSubmitting;
    }

    public static LoadingHelper getLoadingHelper(SpDpTpActivity activity) {
        return activity.loadingHelper;
    }

    public static Button getSubmitButton(SpDpTpActivity activity) {
        return activity.submitButton;
    }

    public static SuccessOverlay getSuccessHelper(SpDpTpActivity activity) {
        return activity.successHelper;
    }

    public static void clearSubmitting(SpDpTpActivity activity) {
        activity.isSubmitting = false;
    }

    private void updateTotals() {
        // The submit button follows the points total, not the list size, so the button is only
        // enabled while bidList holds a positive total.
        ErrorLogger.showCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));

        if (totalPoints > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    private void updateWalletDisplay() {

    }

    /**
     * Positions outside the list are ignored. The removed entry's points are taken off the total
     * before the rows and totals refresh.
     */
    public void removeBid(int pos) {
        try {
            if (pos >= 0 && pos < bidList.size()) {
                BidEntry removed = bidList.remove(pos);
                totalPoints -= removed.getPoints();
                bidAdapter.notifyItemRemoved(pos);
                // The remaining rows are rebound so their delete listeners capture the shifted
                // positions. Without this, a later tap could remove the wrong bid.
                bidAdapter.notifyItemRangeChanged(pos, bidList.size() - pos);
                updateTotals();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error removing bid", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            // The keyboard is hidden only when some view currently has focus, since its window
            // token is what the input method manager needs.
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity destroyed before onCreate reached the point where the
        // helpers are created.
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        if (successHelper != null) {
            successHelper.releaseOverlay();
        }
    }
}
