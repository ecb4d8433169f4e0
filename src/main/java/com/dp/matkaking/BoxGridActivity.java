/*
 * Builds one grid cell per number from numbers() and keeps each cell's points in a parallel int
 * array that the cells' text watchers write. Counts and totals are recomputed from that array on
 * every change. The session starts as OPEN. It is forced to CLOSE for a main game whose open
 * session is over, follows is_open for jackpot, and is always CLOSE on close-only screens.
 * Submitting asks for confirmation, then checks each non-zero amount and joins the numbers,
 * amounts and sessions into comma lists for one placeBet.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.BetHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The box-style betting screens' shared body, as SingleDigitBoxActivity does it for the ten digits:
 * a grid of the game's numbers, each with its points box, one slip and one placeBet for every
 * number given points. Jodi games (closeOnly) send CLOSE.
 */
public abstract class BoxGridActivity extends BetScreenActivity {
    protected String marketName;
    protected String selectedStatus = "OPEN";
    protected String[] numbers;
    /**
     * points[i] belongs to numbers[i], and 0 means no bid there. Both arrays are set in onCreate
     * before the adapter is attached.
     */
    protected int[] points;
    protected int totalPoints = 0;
    protected Button statusButton;
    protected TextView bidCountText, totalAmountText, totalPointsText;

    /** The game's numbers, one grid cell each. */
    protected abstract String[] numbers();

    protected abstract String panelName();

    protected boolean closeOnly() {
        return false;
    }

    /** The screen's own placeBet callback; screens that name none answer on the UI thread directly. */
    protected ApiService.ApiCallback newCallback() {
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

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_digit_box);
        WalletHeaderHelper.setupWalletHeader(this);
        loadingHelper = new LoadingHelper(this);
        successHelper = new SuccessOverlay(this);
        statusButton = (Button) findViewById(R.id.status_button);
        submitButton = (Button) findViewById(R.id.submit_button);
        bidCountText = (TextView) findViewById(R.id.bid_count_text);
        totalAmountText = (TextView) findViewById(R.id.total_amount_text);
        totalPointsText = (TextView) findViewById(R.id.total_points_text);
        marketName = getIntent().getStringExtra("market_name");
        TextView header = (TextView) findViewById(R.id.header_market_name);
        header.setText((marketName != null ? marketName : "Unknown Market") + " [" + panelName() + "]");
        header.setSelected(true);
        ((Button) findViewById(R.id.date_button)).setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));

        // As in SingleDigitBoxActivity: CLOSE once the open session is over; starline and jackpot
        // have no session to choose, jackpot's follows is_open.
        String gameType = getIntent().getStringExtra("game_type");
        // Only main games, or a missing game_type, switch to CLOSE, and only when is_open is "0"
        // and is_close is "1". The button is then disabled.
        if ((gameType == null || "main".equals(gameType)) && "0".equals(getIntent().getStringExtra("is_open"))
                && "1".equals(getIntent().getStringExtra("is_close"))) {
            selectedStatus = "CLOSE";
            statusButton.setEnabled(false);
            statusButton.setAlpha(0.5f);
        }
        if ("jackpot".equals(gameType)) {
            // For jackpot, is_open "1" gives OPEN, and any other value, including a missing one,
            // gives CLOSE.
            selectedStatus = "1".equals(getIntent().getStringExtra("is_open")) ? "OPEN" : "CLOSE";
        }
        // Checked last so it overrides both rules above.
        if (closeOnly()) {
            selectedStatus = "CLOSE";
        }
        statusButton.setText(selectedStatus);
        if (closeOnly() || "starline".equals(gameType) || "jackpot".equals(gameType)) {
            statusButton.setVisibility(View.GONE);
        }

        numbers = numbers();
        points = new int[numbers.length];
        RecyclerView grid = (RecyclerView) findViewById(R.id.digit_grid_recycler);
        // Lays the cells out in two columns.
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        grid.setAdapter(new DigitAdapter(this));

        findViewById(R.id.header_back).setOnClickListener(v -> finish());
        statusButton.setOnClickListener(v -> showStatusDialog());
        submitButton.setOnClickListener(v -> submitBids());
        // Starts the totals at 0, which leaves submit disabled until some points are entered.
        updateTotals();
    }

    private void showStatusDialog() {
        String[] statusOptions = {"OPEN", "CLOSE"};
        new AlertDialog.Builder(this).setTitle(getString(R.string.select_status))
                .setItems(statusOptions, (dialog, which) -> {
                    selectedStatus = statusOptions[which];
                    statusButton.setText(selectedStatus);
                }).show();
    }

    /**
     * Counts only positive entries, and the watcher stores 0 for blank or unreadable text.
     */
    private int bidCount() {
        int count = 0;
        for (int p : points) {
            if (p > 0) count++;
        }
        return count;
    }

    private void updateTotals() {
        totalPoints = 0;
        for (int p : points) {
            if (p > 0) totalPoints += p;
        }
        totalPointsText.setText("Total Points : " + totalPoints);
        bidCountText.setText(String.valueOf(bidCount()));
        totalAmountText.setText(String.valueOf(totalPoints));
        submitButton.setEnabled(totalPoints > 0);
        submitButton.setAlpha(totalPoints > 0 ? 1.0f : 0.5f);
    }

    private void submitBids() {
        // totalPoints holds what the last updateTotals computed from the grid.
        if (totalPoints == 0) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show();
            return;
        }
        BidConfirmDialog.showBidConfirmation(this, marketName, bidCount(), totalPoints, this::performFinalSubmission);
    }

    private void performFinalSubmission() {
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        StringBuilder bidNumbers = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            if (points[i] <= 0) continue;
            // Amounts are checked only at submit time. The first invalid amount shows a dialog and
            // cancels the whole submission, with nothing sent.
            BetAmountValidator.ValidationResult validation = BetAmountValidator.validateBetAmount(this, points[i]);
            if (!validation.isValid) {
                new MessageDialog(this, "Invalid Bet Amount", validation.message, () -> {
                }).show();
                isSubmitting = false;
                return;
            }
            if (bidNumbers.length() > 0) {
                bidNumbers.append(",");
                amounts.append(",");
                types.append(",");
            }
            bidNumbers.append(numbers[i]);
            amounts.append(points[i]);
            // Every bid in one submission carries the same session.
            types.append(selectedStatus);
        }
        // The default is "", so a missing token falls into the empty check below.
        String token = getSharedPreferences("user_session", MODE_PRIVATE).getString("session_token", "");
        if (token == null || token.isEmpty()) {
            isSubmitting = false;
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }
        String gameType = BetHelper.getGameType(getIntent());
        String timing = BetHelper.getBetParams(gameType, selectedStatus)[0];
        // Sessions are sent only when BetHelper gives no timing or the screen is close-only.
        // Otherwise only the timing goes, and close-only screens never send a timing.
        String sessions = timing == null || closeOnly() ? types.toString() : null;
        if (!BetHelper.isValidMarket(marketName, gameType)) {
            isSubmitting = false;
            Toast.makeText(this, "Invalid market name. Please contact admin.", Toast.LENGTH_LONG).show();
            return;
        }
        loadingHelper.showLoading("Submitting Bid...", true);
        loadingHelper.updateMessage("Please wait...");
        submitButton.setEnabled(false);
        submitButton.setText("Submitting...");
        ApiService.getInstance(this).placeBet(bidNumbers.toString(), amounts.toString(), marketName, token,
                sessions, closeOnly() ? null : timing, newCallback());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loader and overlay when the screen is destroyed.
        loadingHelper.cleanup();
        successHelper.releaseOverlay();
    }

    /** The grid (item_digit_input cells): a number and its points box. */
    public static class DigitAdapter extends RecyclerView.Adapter<DigitAdapter.DigitHolder> {
        public final BoxGridActivity activity;

        public DigitAdapter(BoxGridActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public DigitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DigitHolder(LayoutInflater.from(activity).inflate(R.layout.item_digit_input, parent, false), activity);
        }

        @Override
        public void onBindViewHolder(@NonNull DigitHolder holder, int position) {
            // setText fires the watcher, so the position is -1 while the text is set. This keeps
            // the recycled cell's change from being written into another number's slot, and the
            // real position is restored after.
            holder.position = -1;
            holder.digitText.setText(activity.numbers[position]);
            int p = activity.points[position];
            // A stored 0 shows as an empty box.
            holder.pointsInput.setText(p > 0 ? String.valueOf(p) : "");
            holder.position = position;
            DigitHolder.refreshView(holder.itemView);
        }

        @Override
        public int getItemCount() {
            return activity.numbers.length;
        }

        public static class DigitHolder extends RecyclerView.ViewHolder {
            public final TextView digitText;
            public final EditText pointsInput;
            /**
             * -1 means not bound, and the watcher ignores edits while it is -1.
             */
            int position = -1;

            public DigitHolder(@NonNull View itemView, BoxGridActivity activity) {
                super(itemView);
                digitText = itemView.findViewById(R.id.digit_text);
                pointsInput = itemView.findViewById(R.id.points_input);
                pointsInput.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        if (position < 0) return;
                        try {
                            // Blank text stores 0, and so does text that does not parse as an int,
                            // such as "99999999999", which is too big.
                            activity.points[position] = s.length() == 0 ? 0 : Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            activity.points[position] = 0;
                        }
                        // Totals are recomputed from the whole array on each edit.
                        activity.updateTotals();
                        itemView.post(new ViewActionRunnable(itemView, 9));
                    }
                });
            }

            /** A cell given points stands out from the empty ones. */
            public static void refreshView(View cell) {
                EditText input = cell.findViewById(R.id.points_input);
                // A cell with any text shows at full opacity, and an empty one at 0.6.
                cell.setAlpha(input.length() > 0 ? 1.0f : 0.6f);
            }
        }
    }
}
