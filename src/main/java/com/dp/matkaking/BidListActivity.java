/*
 * Runs the list-style betting flow for subclasses. Subclasses supply numbersFor, panelName and
 * bidItemKind, and may change the layout, fields and entry lengths. addBids checks the points,
 * expands the entry into the game's numbers and appends {number, points, session} rows to bidList
 * while keeping totalPoints in step. submitBids asks for confirmation, and performFinalSubmission
 * then joins the rows into comma lists for one placeBet. The static helpers build pana lists from
 * SpDpTpActivity's SP, DP and TP tables for the subclasses' numbersFor.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.BetHelper;
import app.ui.ErrorLogger;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The list-style betting screens' shared body, as SpDpTpActivity does it: the game's numbers are
 * built from what the user enters (numbersFor), listed with their points and session, shown on
 * the slip and sent with one placeBet. Jodi and sangam games (closeOnly) send every bid as CLOSE
 * with no timing, as JodiBulkActivity and FullSangamFamilyActivity do.
 */
public abstract class BidListActivity extends BetScreenActivity {
    protected String marketName;
    protected String selectedGameType = "OPEN";
    /**
     * Each row is {number, points, session}. The adapter reads this list directly, and totalPoints
     * must stay the sum of the rows' points, which addBids and removeBid keep.
     */
    protected final List<String[]> bidList = new ArrayList<>();
    protected int totalPoints = 0;
    protected EditText digitInput, secondInput, pointsInput;
    protected Button gameTypeButton;
    protected TextView bidCountText, totalPointsText;
    protected BidAdapter bidAdapter;

    /** The game's numbers for the entered value(s), or null when the entry is not one of the game's. */
    protected abstract String[] numbersFor(String input, String second);

    protected abstract String panelName();

    /** The screen's own placeBet callback; screens that name none answer on the UI thread directly. */
    protected ApiService.ApiCallback newCallback() {
        // Both answers are moved to the UI thread because onBetResponse and onBetError touch views
        // and the button.
        return new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> onBetResponse(response));
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> onBetError(error));
            }
        };
    }

    /** DispatchClickListener's kind for this screen's BidAdapter. */
    protected abstract int bidItemKind();

    protected BidAdapter newBidAdapter() {
        return new BidAdapter(this);
    }

    protected int layout() {
        return R.layout.activity_single_ank;
    }

    /** Ids of the entry fields, first and (for sangams) second; 0 for none. */
    protected int[] inputIds() {
        return new int[]{R.id.digit_input, 0};
    }

    /** Longest entry the first field takes; 0 hides it. */
    protected int inputLength() {
        return 1;
    }

    protected int secondLength() {
        return 3;
    }

    protected boolean closeOnly() {
        return false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        WalletHeaderHelper.setupWalletHeader(this);
        loadingHelper = new LoadingHelper(this);
        successHelper = new SuccessOverlay(this);
        int[] ids = inputIds();
        // An id of 0 means the layout has no such field, so the field stays null. Later code
        // checks for null before reading it.
        digitInput = ids[0] == 0 ? null : (EditText) findViewById(ids[0]);
        secondInput = ids[1] == 0 ? null : (EditText) findViewById(ids[1]);
        pointsInput = (EditText) findViewById(R.id.points_input);
        gameTypeButton = (Button) findViewById(R.id.game_type_button);
        submitButton = (Button) findViewById(R.id.submit_button);
        bidCountText = (TextView) findViewById(R.id.bid_count_text);
        totalPointsText = (TextView) findViewById(R.id.total_points_text);
        if (digitInput != null) {
            // Math.max keeps the length filter at 1 or more even when inputLength is 0 and the
            // field is hidden.
            digitInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Math.max(1, inputLength()))});
            digitInput.setVisibility(inputLength() == 0 ? View.GONE : View.VISIBLE);
        }
        if (secondInput != null) {
            secondInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(secondLength())});
        }
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);

        marketName = getIntent().getStringExtra("market_name");
        TextView header = (TextView) findViewById(R.id.header_market_name);
        header.setText((marketName != null ? marketName : "Unknown Market") + " [" + panelName() + "]");
        header.setSelected(true);

        // As in SpDpTpActivity: CLOSE is forced once the open session is over, and starline and
        // jackpot have no session to choose.
        String gameType = getIntent().getStringExtra("game_type");
        if (gameTypeButton != null) {
            // Only main games, or a missing game_type, switch to CLOSE, and only when is_open is
            // "0" and is_close is "1". The button is then disabled so the session cannot be
            // changed back.
            if ((gameType == null || "main".equals(gameType)) && "0".equals(getIntent().getStringExtra("is_open"))
                    && "1".equals(getIntent().getStringExtra("is_close"))) {
                selectedGameType = "CLOSE";
                gameTypeButton.setEnabled(false);
                gameTypeButton.setAlpha(0.5f);
            }
            gameTypeButton.setText(selectedGameType);
            if (closeOnly() || "starline".equals(gameType) || "jackpot".equals(gameType)) {
                gameTypeButton.setVisibility(View.GONE);
            }
        }
        // This is set after the button text, so close-only screens send CLOSE even though the
        // hidden button reads OPEN.
        if (closeOnly()) {
            selectedGameType = "CLOSE";
        }

        bidAdapter = newBidAdapter();
        RecyclerView recycler = (RecyclerView) findViewById(R.id.bid_list_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(bidAdapter);

        View back = findViewById(R.id.header_back);
        View add = findViewById(R.id.add_bid_button);
        back.setOnClickListener(v -> finish());
        if (gameTypeButton != null) gameTypeButton.setOnClickListener(v -> showGameTypeDialog());
        if (add != null) add.setOnClickListener(v -> addBid());
        submitButton.setOnClickListener(v -> submitBids());
    }

    protected void showGameTypeDialog() {
        String[] gameTypes = {"OPEN", "CLOSE"};
        new AlertDialog.Builder(this).setTitle(getString(R.string.select_game_type))
                .setItems(gameTypes, (dialog, which) -> {
                    selectedGameType = gameTypes[which];
                    gameTypeButton.setText(selectedGameType);
                }).show();
    }

    protected void addBid() {
        addBids(digitInput == null ? "" : ErrorLogger.getText(digitInput),
                secondInput == null ? "" : ErrorLogger.getText(secondInput));
    }

    /** Adds the game's numbers for the entry at the entered points; a number already listed for the session is skipped. */
    protected void addBids(String input, String second) {
        String pointsStr = ErrorLogger.getText(pointsInput);
        // The first field is required only when shown (inputLength above 0), and the second only
        // when the layout has one. Points are always required.
        if ((inputLength() > 0 && input.isEmpty()) || (secondInput != null && second.isEmpty()) || pointsStr.isEmpty()) {
            Toast.makeText(this, "Please enter both number and points", Toast.LENGTH_SHORT).show();
            return;
        }
        int points;
        try {
            // Integer.parseInt takes a leading sign, so "-5" parses and is caught by the check
            // below. Text too long for an int fails here.
            points = Integer.parseInt(pointsStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid points", Toast.LENGTH_SHORT).show();
            return;
        }
        if (points <= 0) {
            Toast.makeText(this, "Points must be greater than 0", Toast.LENGTH_SHORT).show();
            return;
        }
        // A failed amount check stops the add here, and this method shows no message of its own.
        if (!BetAmountValidator.isValidBetAmount(this, points)) {
            return;
        }
        String[] numbers = numbersFor(input, second);
        if (numbers == null || numbers.length == 0) {
            Toast.makeText(this, "Invalid number for " + panelName(), Toast.LENGTH_SHORT).show();
            return;
        }
        // A number already listed under the same session is skipped, so entering 5 twice at OPEN
        // adds one row, while 5 at CLOSE is a separate row. A number repeated within numbers is
        // skipped as well.
        int added = 0;
        outer:
        for (String number : numbers) {
            for (String[] bid : bidList) {
                if (bid[0].equals(number) && bid[2].equals(selectedGameType)) continue outer;
            }
            bidList.add(new String[]{number, String.valueOf(points), selectedGameType});
            added++;
        }
        // Only added rows count. Three numbers at 10 points, with one already listed, add 2 rows
        // and 20 points.
        totalPoints += points * added;
        bidAdapter.notifyDataSetChanged();
        updateTotals();
        if (digitInput != null) digitInput.setText("");
        if (secondInput != null) secondInput.setText("");
        pointsInput.setText("");
        Toast.makeText(this, added + " bid(s) added", Toast.LENGTH_SHORT).show();
    }

    protected void submitBids() {
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bets are placed only through the confirmation callback, which receives the row count
        // and total.
        BidConfirmDialog.showBidConfirmation(this, marketName, bidList.size(), totalPoints, this::performFinalSubmission);
    }

    private void performFinalSubmission() {
        // This flag blocks a second submit while one is in flight. Every early return below clears
        // it, and onBetError clears it after a failure.
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        String token = getSharedPreferences("user_session", MODE_PRIVATE).getString("session_token", null);
        if (token == null || token.isEmpty()) {
            isSubmitting = false;
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }
        StringBuilder numbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        StringBuilder sessions = new StringBuilder();
        // The rows {12,10,OPEN} and {34,5,CLOSE} become "12,34", "10,5" and "OPEN,CLOSE", one
        // position per bid in each list.
        for (String[] bid : bidList) {
            if (numbers.length() > 0) {
                numbers.append(",");
                amounts.append(",");
                sessions.append(",");
            }
            numbers.append(bid[0]);
            amounts.append(bid[1]);
            sessions.append(bid[2]);
        }
        String gameType = BetHelper.getGameType(getIntent());
        String[] timingAndTypes = BetHelper.getBetParams(gameType, selectedGameType);
        String timing = timingAndTypes[0];
        String types = timingAndTypes[1];
        // Close-only games drop timing and send each row's session. Other games, except starline,
        // replace BetHelper's types with the per-row sessions when BetHelper gave any. Starline
        // keeps BetHelper's values.
        if (closeOnly()) {
            timing = null;
            types = sessions.toString();
        } else if (!"starline".equals(gameType) && types != null) {
            types = sessions.toString();
        }
        // The market is checked after the lists are built, and a failure clears the flag so the
        // user can try again.
        if (!BetHelper.isValidMarket(marketName, gameType)) {
            isSubmitting = false;
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            return;
        }
        BetHelper.logBetParams(gameType, marketName, timing, types);
        loadingHelper.show("Submitting Bid...", true);
        loadingHelper.setMessage("Please wait...");
        // The button stays disabled while waiting, and onBetError enables it again after a
        // failure.
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");
        ApiService.getInstance(this).placeBet(numbers.toString(), amounts.toString(), marketName, token, types,
                timing, newCallback());
    }

    private void updateTotals() {
        ErrorLogger.showCount(bidList, bidCountText);
        totalPointsText.setText(String.valueOf(totalPoints));
        // Submit is enabled only while the listed bids total more than 0 points.
        submitButton.setEnabled(totalPoints > 0);
        submitButton.setAlpha(totalPoints > 0 ? 1.0f : 0.5f);
    }

    public void removeBid(int pos) {
        if (pos >= 0 && pos < bidList.size()) {
            // Subtracts the removed row's points from the total. The range notify rebinds the
            // later rows so their delete listeners get their new positions.
            totalPoints -= Integer.parseInt(bidList.remove(pos)[1]);
            bidAdapter.notifyItemRemoved(pos);
            bidAdapter.notifyItemRangeChanged(pos, bidList.size() - pos);
            updateTotals();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingHelper.release();
        successHelper.releaseOverlay();
    }

    /** The listed bids (item_bid rows); a row's delete goes through DispatchClickListener. */
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
        public final BidListActivity activity;

        public BidAdapter(BidListActivity activity) {
            this.activity = activity;
        }

        /**
         * Row deletes end here and remove the bid at the position the row was bound with.
         */
        public static void onBidItemClick(BidAdapter adapter, int position, View view) {
            adapter.activity.removeBid(position);
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BidViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bid, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            String[] bid = activity.bidList.get(position);
            holder.digitText.setText(bid[0]);
            holder.pointsText.setText(bid[1]);
            holder.gameTypeText.setText(bid[2]);
            // The listener is built with the position at bind time, so rows after a removal must
            // be rebound, which removeBid triggers.
            holder.deleteButton.setOnClickListener(new DispatchClickListener(this, position, activity.bidItemKind()));
        }

        @Override
        public int getItemCount() {
            return activity.bidList.size();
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
    }

    /** The cut (family) digit of a digit: 0-5, 1-6, 2-7, 3-8, 4-9. */
    static int cut(int digit) {
        // Adds 5 and wraps. cut(3) is 8, and cut(7) is 12 % 10, which is 2.
        return (digit + 5) % 10;
    }

    /** Every pana of the SpDpTpActivity tables (SP, DP, TP) whose three digits all pass the test. */
    static String[] panas(boolean sp, boolean dp, boolean tp, Predicate<String> test) {
        // Walks the digit keys 0 to 9 and, within each key, the SP, DP and TP tables in that
        // order, so results come out in that order.
        List<String> found = new ArrayList<>();
        for (int d = 0; d <= 9; d++) {
            String digit = String.valueOf(d);
            List<String[]> tables = new ArrayList<>();
            if (sp) tables.add(SpDpTpActivity.SINGLE_PANA_MAP.get(digit));
            if (dp) tables.add(SpDpTpActivity.DOUBLE_PANA_MAP.get(digit));
            if (tp) tables.add(SpDpTpActivity.TRIPLE_PANA_MAP.get(digit));
            for (String[] table : tables) {
                for (String pana : table) {
                    if (test.test(pana)) found.add(pana);
                }
            }
        }
        return found.toArray(new String[0]);
    }

    /** The entry itself when it is a pana of the chosen tables, else null. */
    static String[] pana(String entry, boolean sp, boolean dp, boolean tp) {
        // Exactly one match is required. An entry found nowhere, or found more than once across
        // the chosen tables, gives null.
        String[] found = panas(sp, dp, tp, entry::equals);
        return found.length == 1 ? found : null;
    }

    /** A pana's family: each digit or its cut, written as a pana (digits rising, 0 counted as 10). */
    static String[] panaFamily(String pana) {
        // An entry that is not a pana of any of the three tables gives null.
        if (pana(pana, true, true, true) == null) return null;
        // The LinkedHashSet drops panas found by several masks and keeps the order they were first
        // found in.
        Set<String> family = new LinkedHashSet<>();
        // Each of the 8 masks picks which positions take their cut. For 123, mask 1 gives 623 and
        // mask 7 gives 678.
        for (int mask = 0; mask < 8; mask++) {
            char[] digits = new char[3];
            for (int i = 0; i < 3; i++) {
                int d = pana.charAt(i) - '0';
                digits[i] = (char) ('0' + ((mask >> i & 1) == 1 ? cut(d) : d));
            }
            String sorted = new String(digits);
            // The match ignores digit order, so the variant 623 finds any table pana with the
            // digits 2, 3 and 6.
            family.addAll(Arrays.asList(panas(true, true, true, p -> sameDigits(p, sorted))));
        }
        return family.toArray(new String[0]);
    }

    static boolean sameDigits(String a, String b) {
        // Sorting both character arrays compares the digits regardless of order. "226" matches
        // "262" but not "266".
        char[] x = a.toCharArray(), y = b.toCharArray();
        Arrays.sort(x);
        Arrays.sort(y);
        return Arrays.equals(x, y);
    }

    /** True when every digit of the pana is one of the entered digits. */
    static boolean madeOf(String pana, String digits) {
        // A repeated digit needs only one copy in digits, so madeOf("113", "13") is true.
        for (char c : pana.toCharArray()) {
            if (digits.indexOf(c) < 0) return false;
        }
        return true;
    }
}
