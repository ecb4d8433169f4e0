/*
 * Shows one game's matches in four pager tabs (OPEN, RUNNING, COMPLETED, CANCELLED) and lets the
 * user create, join and cancel matches there. onCreate reads the game id, name and amount bounds
 * from the Intent, then builds views, pager and listeners in that order. MatchesFragment pages
 * report join, cancel, click and sound events back through OnMatchActionListener. Create and
 * cancel go through ApiClient, and a successful result triggers a silent refresh of only the
 * visible tab. Create also opens MatchDetailsActivity for the new match.
 */
package com.dp.matkaking.ludotournament.ui.match;

import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiClient;
import app.ui.ApiErrorResponse;
import app.ui.ApiResponse;
import app.ui.ErrorLogger;
import app.ui.HttpResponseStatus;
import app.ui.Gson;
import app.ui.KeyboardUtils;
import app.ui.LogHelper;
import app.ui.SoundManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.dp.matkaking.ludotournament.data.models.LudoMatchListResponse;
import com.dp.matkaking.ludotournament.utils.LudoConstants;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;

/**
 * ============================================================
 *  GAME MATCHES ACTIVITY
 *  View & manage matches for a specific game
 *  4 Tabs: OPEN | RUNNING | COMPLETED | CANCELLED
 * ============================================================
 */
public class GameMatchesActivity extends AppCompatActivity implements MatchesFragment.OnMatchActionListener {

    /**
     * Log tag, also passed to LogHelper and ErrorLogger so every log line from this screen shares
     * one tag.
     */
    private static final String TAG = "GameMatchesActivity";

    // ==================== VIEWS ====================
    private ImageView ivBack;
    /**
     * Declared as a plain View because only a click listener is attached; clicking it opens the
     * rules dialog.
     */
    private View ivRules;
    private TextView tvGameName, tvAmountRange, tvActiveCount;
    private ViewPager2 viewPager;
    /**
     * Opens the create-match flow; the page-change callback shows it on tab positions 0 and 1 and
     * hides it on 2 and 3.
     */
    private MaterialCardView fabCreateMatch;
    /**
     * Toggled by showLoading only around the cancel and create requests; tab refreshes never show
     * it.
     */
    private ProgressBar progressBar;
    private TextView tvMatchMessage;

    // ==================== DATA ====================
    private int gameId;
    /**
     * May be null when the extra is absent; initViews then displays "Ludo Game" instead.
     */
    private String gameName;
    /**
     * Inclusive bounds used by the quick-amount buttons and by create validation; they default to
     * 50 and 10000 when the Intent omits them.
     */
    private int minAmount, maxAmount;

    // ==================== SERVICES ====================
    private LudoPrefsManager prefsManager;
    /**
     * Created in onCreate and released in onDestroy; it stays null if onCreate finishes early on
     * an invalid game id, hence the null checks where it is used.
     */
    private SoundManager soundManager;

    // ==================== ADAPTER ====================
    private MatchesPagerAdapter pagerAdapter;
    /**
     * Filled with tabs by the TabLayoutMediator in setupViewPager, one custom view per pager page.
     */
    private TabLayout tabLayout;

    /**
     * Indexed by pager position, so its order must match the adapter's pages; the FAB callback's
     * hard-coded positions 2 and 3 also rely on this order.
     */
    private final String[] tabTitles = {"OPEN", "RUNNING", "COMPLETED", "CANCELLED"};

    // ==================== LIFECYCLE ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ludo_activity_game_matches);

        // -1 marks a missing game id and is rejected just below.
        gameId = getIntent().getIntExtra("game_id", -1);
        gameName = getIntent().getStringExtra("game_name");
        minAmount = getIntent().getIntExtra("min_amount", 50);
        maxAmount = getIntent().getIntExtra("max_amount", 10000);

        // Finishes before any view, adapter or manager is set up, so every later callback must
        // tolerate those fields being null.
        if (gameId == -1) {
            Toast.makeText(this, "Invalid game", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Must be assigned before initViews, because loadMatchScreenMessage reads from it during
        // view setup.
        prefsManager = LudoPrefsManager.getInstance(this);
        soundManager = new SoundManager(this);

        // initViews binds viewPager, tabLayout and the buttons that setupViewPager and
        // setupListeners use, so this order cannot change.
        initViews();
        setupViewPager();
        setupListeners();
    }

    @Override
    public void onResume() {
        // Also runs right after the first onCreate; if the adapter has no fragment yet for the
        // current page, refreshCurrentTab simply does nothing.
        super.onResume();
        // Silent refresh on resume
        refreshCurrentTab();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the early-finish path where soundManager was never created.
        if (soundManager != null) {
            soundManager.release();
        }
    }

    // ==================== INIT ====================

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        ivRules = findViewById(R.id.ivRules);
        tvGameName = findViewById(R.id.tvGameName);
        tvAmountRange = findViewById(R.id.tvAmountRange);
        tvActiveCount = findViewById(R.id.tvActiveCount);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        fabCreateMatch = findViewById(R.id.fabCreateMatch);
        progressBar = findViewById(R.id.progressBar);
        tvMatchMessage = findViewById(R.id.tvMatchMessage);

        // Set game info
        tvGameName.setText(gameName != null ? gameName : "Ludo Game");
        // With the default bounds this reads "₹50 - ₹10000".
        tvAmountRange.setText("₹" + minAmount + " - ₹" + maxAmount);

        // Load match screen message from prefs
        loadMatchScreenMessage();
    }

    /**
     * Shows the top message only when prefs hold a non-empty string; otherwise the view keeps
     * whatever visibility the layout gives it.
     */
    private void loadMatchScreenMessage() {
        String msg = prefsManager.getMatchScreenTop();
        if (tvMatchMessage != null && msg != null && !msg.isEmpty()) {
            tvMatchMessage.setText(msg);
            tvMatchMessage.setVisibility(View.VISIBLE);
        }
    }

    // ==================== VIEW PAGER & TABS ====================

    private void setupViewPager() {
        // The adapter receives gameId so each page can load that game's matches, and this activity
        // as listener so page actions come back here.
        pagerAdapter = new MatchesPagerAdapter(this, gameId);
        pagerAdapter.setOnMatchActionListener(this);
        viewPager.setAdapter(pagerAdapter);

        // Connect TabLayout with ViewPager2
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // Inflated with a null parent and used as the tab's custom view; the color code below
            // looks up tabLabel inside it.
            View customView = LayoutInflater.from(this).inflate(R.layout.ludo_tab_item, null);
            TextView tabLabel = customView.findViewById(R.id.tabLabel);
            tabLabel.setText(tabTitles[position]);
            tab.setCustomView(customView);
        }).attach();

        // Set initial tab colors
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // attach() above has already created the tabs, so this loop can color them; position 0
            // gets the selected color because the pager starts on the first page.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                TextView label = tab.getCustomView().findViewById(R.id.tabLabel);
                if (label != null) {
                    label.setTextColor(i == 0 ? 0xFFFFD700 : 0xFF6B7280);
                }
            }
        }

        // Tab selection listener to update colors
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selected and unselected colors are swapped only on the label inside the custom
                // view; tabs without one are left alone.
                if (tab.getCustomView() != null) {
                    TextView label = tab.getCustomView().findViewById(R.id.tabLabel);
                    if (label != null) label.setTextColor(0xFFFFD700);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView label = tab.getCustomView().findViewById(R.id.tabLabel);
                    if (label != null) label.setTextColor(0xFF6B7280);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // FAB visibility based on tab
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Hide FAB on COMPLETED and CANCELLED tabs (positions 2 and 3), show on other tabs
                if (position == 2 || position == 3) {
                    // No new match can be created from the COMPLETED or CANCELLED lists.
                    fabCreateMatch.setVisibility(View.GONE);
                } else {
                    fabCreateMatch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // ==================== LISTENERS ====================

    private void setupListeners() {
        // Back closes the screen without any confirmation.
        ivBack.setOnClickListener(v -> finish());

        ivRules.setOnClickListener(v -> showGameRulesDialog());

        // Creation always starts with the active-match check, never straight at the dialog.
        fabCreateMatch.setOnClickListener(v -> checkActiveMatchAndShowCreateDialog());
    }

    // ==================== MATCH ACTIONS (from MatchesFragment callbacks) ====================

    @Override
    public void onJoinMatch(LudoMatch match) {
        // After a join succeeds, the callback refreshes the visible tab and then opens the joined
        // match's details.
        Log.d(TAG, "onJoinMatch called for match #" + match.getId());
        new JoinMatchDialog(this, match, joinedMatch -> {
            // Silent refresh after join
            refreshCurrentTab();
            // Navigate to the joined match details
            openMatchDetails(joinedMatch);
        }).show();
    }

    @Override
    public void onCancelMatch(LudoMatch match) {
        Log.d(TAG, "onCancelMatch called for match #" + match.getId());
        // The dialog's callback does not cancel the match itself; it hands the match to the fee
        // check, which decides whether a confirmation comes first.
        new CancelMatchDialog(this, match,
                cancelledMatch -> showCancelFeeConfirmationThenPerformCancel(cancelledMatch)).show();
    }

    @Override
    public void onMatchClick(LudoMatch match) {
        Log.d(TAG, "onMatchClick called for match #" + match.getId());
        openMatchDetails(match);
    }

    @Override
    public void onPlayNewSound() {
        if (soundManager != null) {
            soundManager.play();
        }
    }

    /**
     * Silent refresh of current tab without showing progressBar
     */
    private void refreshCurrentTab() {
        // Refreshes only the page currently shown; other tabs reload through their own fragment
        // logic.
        if (pagerAdapter != null && viewPager != null) {
            int currentPos = viewPager.getCurrentItem();
            MatchesFragment currentFragment = pagerAdapter.getFragment(currentPos);
            if (currentFragment != null) {
                currentFragment.silentRefresh();
            }
        }
    }

    // ==================== GAME RULES DIALOG ====================

    private void showGameRulesDialog() {
        // Gets the game name plus a fixed rules text and is shown at once.
        GameRulesDialog dialog = new GameRulesDialog(this, gameName,
                "\uD83D\uDCCB GAME RULES:\n\n" +
                "1\uFE0F\u20E3 Match me jitne wale ko 'I WON' aur harne wale ko 'I LOST' select karna hai\n\n" +
                "2\uFE0F\u20E3 Result submit karne ke baad Screenshot upload karna mandatory hai\n\n" +
                "3\uFE0F\u20E3 Game start hone ke baad Cancel nahi kar sakte\n\n" +
                "4\uFE0F\u20E3 Wrong result submit karne par penalty lag sakti hai\n\n" +
                "5\uFE0F\u20E3 Room Code creator set karega\n\n" +
                "6\uFE0F\u20E3 Agar koi issue ho toh support se contact karein\n\n" +
                "\u26A0\uFE0F FALSE RESULT SUBMIT KARNA = BAN"
        );
        dialog.show();
    }

    // ==================== CANCEL MATCH ====================

    private void showCancelFeeConfirmationThenPerformCancel(LudoMatch match) {
        // A fee of zero or less skips every dialog and sends the cancel request straight away.
        double cancelFee = prefsManager.getCancelFee();

        if (cancelFee <= 0) {
            performCancelMatch(match);
            return;
        }

        double balance = prefsManager.getTotalBalance();
        // Example: fee 20 and balance 15 shows the insufficient-balance notice and stops; balance
        // 25 goes on to the confirmation. The (int) casts drop decimals, so a fee of 20.5 displays
        // as 20.
        if (balance < cancelFee) {
            AlertDialog.Builder insufficientBuilder = new AlertDialog.Builder(this, R.style.TransparentDialog);
            insufficientBuilder.setTitle("Insufficient Balance");
            insufficientBuilder.setMessage("Cancel fee \u20B9" + (int) cancelFee + " will be deducted when admin accepts. You need at least \u20B9" + (int) cancelFee + ". Add money to proceed.");
            insufficientBuilder.setPositiveButton("OK", null);
            insufficientBuilder.show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        builder.setTitle("Cancel Fee");
        builder.setMessage("Cancel fee of \u20B9" + (int) cancelFee + " will be deducted from your wallet when admin accepts. Do you want to continue?");
        // Only the positive button sends the request; "No" or dismissing the dialog leaves the
        // match as it is.
        builder.setPositiveButton("Yes, Cancel", (dialog, which) -> performCancelMatch(match));
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        builder.setCancelable(true);
        builder.show();
    }

    private void performCancelMatch(LudoMatch match) {
        // The loader is hidden again in both onResponse and onFailure.
        showLoading(true);

        HashMap<String, String> body = new HashMap<>();
        // Every cancel request carries this same fixed reason string.
        body.put("reason", "User cancelled match");

        ApiClient.getInstance().requestCancel(match.getId(), body)
                .enqueue(new ApiCallback<LudoApiResponse<Void>>() {
                    @Override
                    public void onResponse(ApiCall<LudoApiResponse<Void>> call, ApiResponse<LudoApiResponse<Void>> response) {
                        showLoading(false);
                        HttpResponseStatus status = response.status;
                        LudoApiResponse<Void> bodyResp = response.body;

                        // Success needs all three of HTTP success, a non-null body and the body's
                        // own success flag; anything else shows the server message or a generic
                        // one.
                        if (status.isSuccessful() && bodyResp != null && bodyResp.isSuccess()) {
                            Toast.makeText(GameMatchesActivity.this,
                                    "Match cancelled! \u20B9" + match.getAmount() + " refunded.",
                                    Toast.LENGTH_SHORT).show();
                            refreshCurrentTab();
                        } else {
                            String msg = bodyResp != null ? bodyResp.getMessage() : "Failed to cancel match";
                            Toast.makeText(GameMatchesActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<LudoApiResponse<Void>> call, Throwable t) {
                        // Transport failures get one generic message; the match state is not
                        // re-fetched.
                        showLoading(false);
                        Toast.makeText(GameMatchesActivity.this,
                                "Network error. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showLoading(boolean show) {
        // Null-checked so it does nothing if the progress bar is missing from the layout.
        if (progressBar != null) progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // ==================== CREATE MATCH ====================

    private void checkActiveMatchAndShowCreateDialog() {
        // Use getOpenMatches API which returns hasActiveMatch
        ApiClient.getInstance().getOpenMatches(gameId, 1)
                .enqueue(new ApiCallback<LudoApiResponse<LudoMatchListResponse>>() {
                    // If the check request fails, the dialog opens anyway, so a network problem
                    // never blocks creation.
                    @Override
                    public void onFailure(ApiCall<LudoApiResponse<LudoMatchListResponse>> call, Throwable t) {
                        showCreateMatchDialog();
                    }

                    @Override
                    public void onResponse(ApiCall<LudoApiResponse<LudoMatchListResponse>> call,
                                           ApiResponse<LudoApiResponse<LudoMatchListResponse>> response) {
                        HttpResponseStatus status = response.status;
                        LudoApiResponse<LudoMatchListResponse> body = response.body;

                        // Creation is blocked only when the server explicitly reports
                        // hasActiveMatch; an HTTP error, null body or null data all fall through
                        // to the dialog.
                        if (status.isSuccessful() && body != null && body.getData() != null
                                && body.getData().getHasActiveMatch()) {
                            Toast.makeText(GameMatchesActivity.this,
                                    "You have an active match. Finish or cancel it before creating another.",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        showCreateMatchDialog();
                    }
                });
    }

    /**
     * Builds the create dialog, fills in the bounds and the cached balance, and wires quick
     * amounts, the live win preview and validation before create is sent.
     */
    private void showCreateMatchDialog() {
        Log.d(TAG, "showCreateMatchDialog called");

        View dialogView = getLayoutInflater().inflate(R.layout.ludo_dialog_create_match, null);

        EditText etAmount = dialogView.findViewById(R.id.etAmount);
        TextView tvMinMax = dialogView.findViewById(R.id.tvMinMax);
        TextView tvWinAmount = dialogView.findViewById(R.id.tvWinAmount);
        TextView tvBalance = dialogView.findViewById(R.id.tvBalance);
        MaterialButton btnCreate = dialogView.findViewById(R.id.btnCreate);
        MaterialButton btnCancel = dialogView.findViewById(R.id.btnCancel);
        View ivClose = dialogView.findViewById(R.id.ivClose);

        // Quick amount buttons
        TextView btn50 = dialogView.findViewById(R.id.btn50);
        TextView btn100 = dialogView.findViewById(R.id.btn100);
        TextView btn200 = dialogView.findViewById(R.id.btn200);
        TextView btn500 = dialogView.findViewById(R.id.btn500);
        TextView btn1000 = dialogView.findViewById(R.id.btn1000);
        TextView btn2000 = dialogView.findViewById(R.id.btn2000);
        TextView btn5000 = dialogView.findViewById(R.id.btn5000);

        // Set dialog info
        tvMinMax.setText("Min: ₹" + minAmount + " | Max: ₹" + maxAmount);
        // The balance comes from prefs, not the server, and shows with no decimals, e.g. 152.6
        // displays as 153.
        tvBalance.setText("Balance: ₹" + String.format("%.0f", prefsManager.getTotalBalance()));

        // Quick amount buttons listener
        View.OnClickListener quickAmountListener = v -> {
            // Reads the amount from the tag set below; views without a tag are ignored.
            String tag = (String) v.getTag();
            if (tag != null) {
                int amount = Integer.parseInt(tag);
                // Example: with minAmount 100, tapping 50 shows the out-of-range toast and leaves
                // the field unchanged.
                if (amount >= minAmount && amount <= maxAmount) {
                    etAmount.setText(String.valueOf(amount));
                } else {
                    Toast.makeText(this, "Amount not in allowed range", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // These tags are the values the quick-amount listener parses, so tag and label must agree.
        btn50.setTag("50");
        btn100.setTag("100");
        btn200.setTag("200");
        btn500.setTag("500");
        btn1000.setTag("1000");
        btn2000.setTag("2000");
        btn5000.setTag("5000");

        btn50.setOnClickListener(quickAmountListener);
        btn100.setOnClickListener(quickAmountListener);
        btn200.setOnClickListener(quickAmountListener);
        btn500.setOnClickListener(quickAmountListener);
        btn1000.setOnClickListener(quickAmountListener);
        btn2000.setOnClickListener(quickAmountListener);
        btn5000.setOnClickListener(quickAmountListener);

        // Calculate and show win amount when typing
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Runs on every edit. Empty, non-numeric or beyond-int input throws
                    // NumberFormatException, and the preview falls back to "₹0".
                    int amount = Integer.parseInt(s.toString());
                    // The preview is the typed amount passed to LudoConstants.deductCommission
                    // with the platform commission stored in prefs.
                    double winAmount = LudoConstants.deductCommission(amount, prefsManager.getPlatformCommission());
                    tvWinAmount.setText("₹" + String.format("%.0f", winAmount));
                } catch (NumberFormatException e) {
                    tvWinAmount.setText("₹0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LudoDialogTheme);
        builder.setView(dialogView);
        // create() is used instead of show() so the button handlers below can refer to this dialog
        // to dismiss it.
        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            // Clears the window background so only the inflated layout's own shape is visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        ivClose.setOnClickListener(v -> dialog.dismiss());

        // Checks run in order: empty, numeric, range, balance. The first failure shows a toast and
        // keeps the dialog open.
        btnCreate.setOnClickListener(v -> {
            Log.d(TAG, "Create button clicked");
            // Hide keyboard before proceeding
            KeyboardUtils.hideKeyboard(this, etAmount);

            // Trimmed so surrounding spaces don't turn valid input into a parse error.
            String amountStr = etAmount.getText().toString().trim();
            Log.d(TAG, "Amount entered: " + amountStr);

            if (amountStr.isEmpty()) {
                Log.d(TAG, "Validation failed: empty amount");
                Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show();
                return;
            }

            int amount;
            try {
                // Values beyond int range fail here as "Invalid amount"; a negative number parses
                // and is then rejected by the range check.
                amount = Integer.parseInt(amountStr);
            } catch (NumberFormatException e) {
                Log.d(TAG, "Validation failed: invalid number format");
                Toast.makeText(this, "Invalid amount", Toast.LENGTH_SHORT).show();
                return;
            }

            // Logs the parsed amount together with both bounds through LogHelper's builder
            // helpers.
            LogHelper.logInfoWithId(LogHelper.buildLogMessage(amount, "Amount parsed: ", ", minAmount: ")
                    .append(minAmount).append(", maxAmount: "), maxAmount, TAG);

            // The toast text is the builder returned by ErrorLogger.describe with both bounds
            // appended, e.g. "Amount must be between ₹50 and ₹10000".
            if (amount < minAmount || amount > maxAmount) {
                Toast.makeText(this,
                        ErrorLogger.describe(TAG, "Validation failed: amount out of range", "Amount must be between ₹")
                                .append(minAmount).append(" and ₹").append(maxAmount).toString(),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Compared against the cached balance from prefs. Example: balance 150 with amount 200
            // is rejected; the server may still refuse if its balance differs.
            double balance = prefsManager.getTotalBalance();
            Log.d(TAG, "User balance: " + balance + ", required: " + amount);
            if (balance < amount) {
                Log.d(TAG, "Validation failed: insufficient balance");
                Toast.makeText(this, "Insufficient balance. Please add money.", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d(TAG, "Validation passed, creating match for amount: " + amount);
            // The dialog is closed before the request, so server errors appear as toasts, not
            // inside the dialog.
            dialog.dismiss();
            createMatch(amount);
        });

        dialog.show();
    }

    private void createMatch(int amount) {
        // Logs the amount and gameId through LogHelper before the loader is shown.
        LogHelper.logInfoWithId(LogHelper.buildLogMessage(amount, "createMatch called with amount: ", ", gameId: "), gameId, TAG);
        showLoading(true);

        HashMap<String, Object> body = new HashMap<>();
        // Request body carries only the game id and amount; boxed as Objects so both stay numbers.
        body.put("game_id", gameId);
        body.put("amount", amount);

        Log.d(TAG, "Creating match - Request: game_id=" + gameId + ", amount=" + amount);

        ApiClient.getInstance().createMatch(body)
                .enqueue(new ApiCallback<LudoApiResponse<LudoMatch>>() {
                    @Override
                    public void onResponse(ApiCall<LudoApiResponse<LudoMatch>> call, ApiResponse<LudoApiResponse<LudoMatch>> response) {
                        showLoading(false);
                        HttpResponseStatus status = response.status;
                        LudoApiResponse<LudoMatch> bodyResp = response.body;

                        Log.d(TAG, "createMatch onResponse: code=" + status.code + ", successful=" + status.isSuccessful());

                        // Same three-part success test as cancel; when it passes, a null data
                        // object still refreshes the tab but skips navigation.
                        if (status.isSuccessful() && bodyResp != null && bodyResp.isSuccess()) {
                            LudoMatch match = bodyResp.getData();
                            LogHelper.logInfo(new StringBuilder("Match created successfully: "), match != null ? "matchId=" + match.getId() : "null match", TAG);
                            Toast.makeText(GameMatchesActivity.this,
                                    "Match created! Amount: \u20B9" + amount,
                                    Toast.LENGTH_SHORT).show();
                            refreshCurrentTab();
                            // Navigate to match details
                            if (match != null) {
                                openMatchDetails(match);
                            }
                        } else {
                            String msg = "Failed to create match";

                            // For HTTP 422 the message is read from the error body's errors map
                            // under "message"; any parse exception is logged and the generic text
                            // is kept.
                            if (status.code == 422 && response.errorBody != null) {
                                // Parse error body for 422
                                try {
                                    // string() consumes the error body, so it is read once and
                                    // then parsed from this local copy.
                                    String errorBodyString = response.errorBody.string();
                                    Gson converter = new Gson();
                                    ApiErrorResponse errResp = converter.fromJson(ApiErrorResponse.class, errorBodyString);
                                    if (errResp != null) {
                                        if (errResp.errors.containsKey("message")) {
                                            msg = errResp.errors.get("message").getAsString();
                                        }
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.logException(e, new StringBuilder("Error parsing 422 body: "), TAG);
                                }
                            } else if (bodyResp != null && bodyResp.getMessage() != null) {
                                // Used for non-422 failures when the parsed body has a message;
                                // otherwise the generic text stays.
                                msg = bodyResp.getMessage();
                            }
                            LogHelper.logWarning("Match creation failed: ", msg, TAG);
                            Toast.makeText(GameMatchesActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<LudoApiResponse<LudoMatch>> call, Throwable t) {
                        // The loader is hidden on transport failure too, so it never stays
                        // visible.
                        showLoading(false);
                        Log.e(TAG, "createMatch onFailure: " + t.getMessage(), t);
                        Toast.makeText(GameMatchesActivity.this,
                                "Network error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // ==================== MATCH DETAILS ====================

    /**
     * Open MatchDetailsActivity for the given match
     */
    private void openMatchDetails(LudoMatch match) {
        // Only the match id is passed, so the details screen has to load everything else itself.
        Intent intent = new Intent(this, MatchDetailsActivity.class);
        intent.putExtra("match_id", match.getId());
        startActivity(intent);
    }
}
