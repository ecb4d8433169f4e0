/*
 * Shows the Ludo wallet screen: a balance summary and a filterable transaction list, both fetched
 * from the API service through ApiClient. onCreate wires the views, tabs and listeners, then
 * requests the balance and the "all" list. onResume, swipe-to-refresh, deposit and withdrawal
 * results, the transfer dialog and wallet push callbacks all lead back to loadWalletBalance and
 * loadTransactions. The transaction list is shared with the adapter, so it is changed in place and
 * each change is followed by notifyDataSetChanged. currentFilter, currentPage and isLoading carry
 * request state from one callback to the next.
 */
package com.dp.matkaking.ludotournament.ui.wallet;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiClient;
import app.ui.ApiResponse;
import app.ui.ErrorLogger;
import app.ui.LogHelper;
import app.ui.TransactionDetailsNavigator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dp.matkaking.AuthManager;
import com.dp.matkaking.DepositActivity;
import com.dp.matkaking.R;
import com.dp.matkaking.WithdrawalActivity;
import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoTransaction;
import com.dp.matkaking.ludotournament.data.models.LudoTransactionListResponse;
import com.dp.matkaking.ludotournament.data.models.LudoWalletBalance;
import com.dp.matkaking.ludotournament.ui.base.LudoBaseActivity;
import com.dp.matkaking.ludotournament.utils.WalletUpdateReceiver;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed as this to the adapter for row clicks, and used as the wallet update listener, whose
 * three callbacks all reload the wallet.
 */
public class LudoWalletActivity extends LudoBaseActivity implements LudoTransactionAdapter.OnTransactionClickListener, WalletUpdateReceiver.WalletUpdateListener {
    private static final String TAG = "LudoWalletActivity";

    private LudoPrefsManager prefsManager;

    // UI References
    private ImageView ivBack;
    private TextView tvTotalBalance;
    private TextView tvMainBalance;
    private TextView tvWinBalance;
    private TextView tvBonusBalance;
    private TextView tvPendingBalance;
    private View pendingBalanceContainer;
    private View btnAddMoney;
    private View btnWithdraw;
    private View btnTransfer;
    private TabLayout tabLayout;
    private RecyclerView rvTransactions;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private View emptyView;

    // Adapter
    private LudoTransactionAdapter transactionAdapter;
    /**
     * The adapter receives this same instance, so the list is only cleared and appended to.
     * Assigning a new list would leave the adapter showing the old one.
     */
    private List<LudoTransaction> transactions = new ArrayList<>();

    // Activity Launchers
    private ActivityResultLauncher<Intent> addMoneyLauncher;
    /**
     * Both launchers are registered in onCreate, before the activity starts, as the Activity
     * Result API requires. A RESULT_OK from either screen reloads the balance and the list.
     */
    private ActivityResultLauncher<Intent> withdrawLauncher;

    // State
    private String currentFilter = "all";
    /**
     * Sent as the page number with each transactions request. Every assignment in this class sets
     * it to 1, so the page-1 branches in loadTransactions clear the list before adding.
     */
    private int currentPage = 1;
    /**
     * True from the moment a transactions request is enqueued until either of its callbacks runs.
     * While it is true, loadTransactions returns without sending anything.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ludo_activity_wallet);

        // Set before anything that reads it: the balance callback saves into it, and the withdraw
        // and transfer checks query it.
        prefsManager = LudoPrefsManager.getInstance(this);

        // The order matters. initViews must run before the setup methods and loadWalletBalance,
        // because they dereference the view fields it assigns.
        setupActivityLaunchers();
        initViews();
        setupRecyclerView();
        setupTabs();
        setupListeners();
        loadWalletBalance();
        // The first load is explicit because the tab listener is attached only after the tabs are
        // added, so selecting the initial All tab does not trigger it.
        loadTransactions("all");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only the balances, not the list, each time the screen comes back to the
        // foreground.
        loadWalletBalance();
    }

    /**
     * Setup Activity Result Launchers
     */
    private void setupActivityLaunchers() {
        addMoneyLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {

                        loadWalletBalance();
                        // Loads with the "deposit" type but leaves currentFilter and the selected
                        // tab as they were. A later swipe refresh therefore goes back to the tab's
                        // filter.
                        loadTransactions("deposit");
                    }
                });

        withdrawLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {

                        loadWalletBalance();
                        loadTransactions("withdraw");
                    }
                });
    }

    /**
     * Initialize views
     */
    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        tvTotalBalance = findViewById(R.id.tvTotalBalance);
        tvMainBalance = findViewById(R.id.tvMainBalance);
        tvWinBalance = findViewById(R.id.tvWinBalance);
        tvBonusBalance = findViewById(R.id.tvBonusBalance);
        tvPendingBalance = findViewById(R.id.tvPendingBalance);
        pendingBalanceContainer = findViewById(R.id.pendingBalanceContainer);
        btnAddMoney = findViewById(R.id.btnAddMoney);
        btnWithdraw = findViewById(R.id.btnWithdraw);
        btnTransfer = findViewById(R.id.btnTransfer);
        tabLayout = findViewById(R.id.tabLayout);
        rvTransactions = findViewById(R.id.rvTransactions);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyView);
    }

    /**
     * Setup RecyclerView
     */
    private void setupRecyclerView() {
        // The adapter is built on the activity's own list, which loadTransactions changes in
        // place.
        transactionAdapter = new LudoTransactionAdapter(transactions, this);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setAdapter(transactionAdapter);
    }

    /**
     * Setup Tabs
     */
    private void setupTabs() {
        // The order in which the tabs are added sets their positions, and the switch below maps
        // positions to filter strings, so the two must stay in step.
        tabLayout.addTab(tabLayout.newTab().setText("All"));
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("Deposit"));
        tabLayout.addTab(tabLayout.newTab().setText("Win"));
        tabLayout.addTab(tabLayout.newTab().setText("Loss"));
        tabLayout.addTab(tabLayout.newTab().setText("Withdraw"));

        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Reset before loading so the response follows the page-1 path and
                        // replaces the current rows.
                        currentPage = 1;
                        // Example: tapping the fourth tab gives position 3, so "win" is requested.
                        // A position outside 0 to 5 leaves the previous filter in place.
                        switch (tab.getPosition()) {
                            case 0:
                                currentFilter = "all";
                                break;
                            case 1:
                                currentFilter = "pending";
                                break;
                            case 2:
                                currentFilter = "deposit";
                                break;
                            case 3:
                                currentFilter = "win";
                                break;
                            case 4:
                                currentFilter = "loss";
                                break;
                            case 5:
                                currentFilter = "withdraw";
                                break;
                        }
                        loadTransactions(currentFilter);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {}

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {}
                });
    }

    /**
     * Setup click listeners
     */
    private void setupListeners() {
        ivBack.setOnClickListener(v -> finish());
        swipeRefresh.setOnRefreshListener(
                () -> {
                    // A pull refresh reloads both the balance and the list under the active
                    // filter, starting again at page 1.
                    currentPage = 1;
                    loadWalletBalance();
                    loadTransactions(currentFilter);
                });
        swipeRefresh.setColorSchemeColors(getResources().getColor(android.R.color.holo_orange_dark));
        btnAddMoney.setOnClickListener(v -> openAddMoneyActivity());
        btnWithdraw.setOnClickListener(v -> openWithdrawActivity());
        btnTransfer.setOnClickListener(v -> openTransferDialog());
    }

    /**
     * Load wallet balance from cache and API
     */
    private void loadWalletBalance() {
        // First show cached balance
        double cachedMainWalletBalance = AuthManager.getInstance(this).getCachedWalletBalance();
        // The cached figure is shown at once, before the network answers. For example, 1234.5 is
        // shown as "₹1234.50". This value comes from AuthManager, not prefsManager.
        tvTotalBalance.setText("₹" + String.format("%.2f", cachedMainWalletBalance));

        // Then fetch from API
        ApiClient.getApiService().getWalletBalance().enqueue(new ApiCallback<LudoApiResponse<LudoWalletBalance>>() {
                    @Override
                    public void onResponse(ApiCall<LudoApiResponse<LudoWalletBalance>> call, ApiResponse<LudoApiResponse<LudoWalletBalance>> result) {
                        // The UI and prefs change only if the HTTP call succeeded, a body is
                        // present, isSuccess is true and data is non-null. In every other case the
                        // cached text stays.
                        if (result.raw.isSuccessful() && result.body != null) {
                            LudoApiResponse<LudoWalletBalance> apiResponse = result.body;
                            if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                                LudoWalletBalance balance = apiResponse.getData();
                                updateBalanceUI(balance);

                                // Save to prefs
                                prefsManager.saveBalance(balance);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<LudoApiResponse<LudoWalletBalance>> call, Throwable t) {
                        LogHelper.logError(t, new StringBuilder("Failed to load Ludo balance details: "), "LudoWalletActivity");

                        // Use cached balance on failure
                        ErrorLogger.setFormattedText("%.2f", new Object[]{cachedMainWalletBalance}, "₹", tvMainBalance);
                    }
                });
    }

    /**
     * Load transactions
     */
    private void loadTransactions(String type) {
        // Any call made while a request is in flight is ignored, including calls from tab switches
        // and refreshes.
        if (isLoading) return;

        isLoading = true;
        // The centre spinner is shown only for page 1, and only when the swipe indicator is not
        // already spinning, so two indicators never show at once.
        if (currentPage == 1 && !swipeRefresh.isRefreshing()) showLoading(true);

        ApiClient.getApiService().getTransactions(currentPage, type).enqueue(new ApiCallback<LudoApiResponse<LudoTransactionListResponse>>() {
                    @Override
                    public void onResponse(ApiCall<LudoApiResponse<LudoTransactionListResponse>> call, ApiResponse<LudoApiResponse<LudoTransactionListResponse>> result) {
                        // Both callbacks clear the loading state first, so a later load is never
                        // blocked, whichever branch follows.
                        isLoading = false;
                        showLoading(false);
                        swipeRefresh.setRefreshing(false);

                        if (result.raw.isSuccessful() && result.body != null) {
                            LudoApiResponse<LudoTransactionListResponse> apiResponse = result.body;
                            if (apiResponse.isSuccess()) {
                                LudoTransactionListResponse listResponse = apiResponse.getData();
                                if (listResponse != null && listResponse.getTransactions() != null) {
                                    // Page 1 replaces the rows. Any other page would append to
                                    // them.
                                    if (currentPage == 1) {
                                        transactions.clear();
                                    }
                                    transactions.addAll(listResponse.getTransactions());
                                    transactionAdapter.notifyDataSetChanged();

                                    // Whether the empty view shows is decided on the whole list
                                    // after the merge, not on this page alone.
                                    if (transactions.isEmpty()) {
                                        showEmptyView(true);
                                    } else {
                                        showEmptyView(false);
                                    }
                                } else {
                                    // Null data or a null transaction list counts as an empty
                                    // result. On page 1 the old rows are also cleared.
                                    if (currentPage == 1) {
                                        transactions.clear();
                                        transactionAdapter.notifyDataSetChanged();
                                    }
                                    showEmptyView(true);
                                }
                            } else {
                                // When the server reports failure or the HTTP call fails, the
                                // existing rows are kept. Only page 1 shows the empty view on top
                                // of them.
                                if (currentPage == 1) showEmptyView(true);
                            }
                        } else {
                            if (currentPage == 1) showEmptyView(true);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<LudoApiResponse<LudoTransactionListResponse>> call, Throwable t) {
                        isLoading = false;
                        showLoading(false);
                        swipeRefresh.setRefreshing(false);
                        if (currentPage == 1) showEmptyView(true);
                        LogHelper.logError(t, new StringBuilder("Failed to load transactions: "), "LudoWalletActivity");
                    }
                });
    }

    /**
     * Open Add Money Activity
     */
    private void openAddMoneyActivity() {
        Intent intent = new Intent(this, DepositActivity.class);

        // Marks the shared deposit screen as opened from Ludo. The outcome returns through
        // addMoneyLauncher.
        intent.putExtra("source", "ludo");

        addMoneyLauncher.launch(intent);
    }

    /**
     * Open Withdraw Activity
     */
    private void openWithdrawActivity() {
        // Check if withdrawal is allowed at current time
        if (!prefsManager.isWithdrawalAllowedNow()) {
            // Timing is checked first and the balance second. The toast adds the timing text
            // stored in prefs.
            Toast.makeText(this,
                    "Withdraw not available now.\n" + prefsManager.getWithdrawTimingMessage(),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Check minimum withdrawal amount
        int minWithdraw = prefsManager.getMinWithdraw();

        // Only the win balance is compared with the minimum. With a minimum of 100 and a win
        // balance of 80.0, the toast appears and nothing is launched.
        double withDraw=prefsManager.getWinBalance();


        if (withDraw < minWithdraw) {
            Toast.makeText(this, "Minimum withdrawable balance is ₹" + minWithdraw, Toast.LENGTH_SHORT).show();
            return;
        }

        double maxWithdraw = prefsManager.getMaxWithdraw();
        String withdrawMessage = prefsManager.getWithdrawMessage();

        // The info dialog appears only for a non-empty message. Otherwise the withdraw screen
        // opens directly.
        if (withdrawMessage != null && !withdrawMessage.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Withdraw Info");

            String message = withdrawMessage;
            message += "\n\nMinimum: ₹" + minWithdraw;
            // "%.0f" drops the decimals, so 5000.0 is shown as "Maximum: ₹5000".
            message += "\nMaximum: ₹" + String.format("%.0f", maxWithdraw);

            builder.setMessage(message);
            // Continue opens the withdraw screen. Cancel only closes the dialog.
            builder.setPositiveButton("Continue", (dialog, which) -> launchWithdrawActivity());
            builder.setNegativeButton("Cancel", null);
            builder.show();
        } else {
            launchWithdrawActivity();
        }
    }

    /**
     * Used by both the dialog and the direct path, so the result always comes back through
     * withdrawLauncher.
     */
    private void launchWithdrawActivity() {
        Intent intent = new Intent(this, WithdrawalActivity.class);
        intent.putExtra("source", "ludo");
        withdrawLauncher.launch(intent);
    }
    /**
     * Open Transfer Dialog
     */
    private void openTransferDialog() {
        double currentWinBalance = prefsManager.getWinBalance();

        // A win balance of zero or less stops here with a toast, and no dialog is created.
        if (currentWinBalance <= 0) {
            Toast.makeText(this, "No winnings to transfer", Toast.LENGTH_SHORT).show();
            return;
        }

        TransferRewardDialog dialog = new TransferRewardDialog(this, currentWinBalance);
        // The three transferred amounts are not used. The list is reloaded as "all" whatever tab
        // is selected, while currentFilter stays as it is.
        dialog.setOnTransferSuccessListener((winAmount, mainAmount, bonusAmount) -> {
            // Refresh balance and transactions after successful transfer
            loadWalletBalance();
            loadTransactions("all");
        });
        dialog.show();
    }

    /**
     * Update balance UI
     */
    private void updateBalanceUI(LudoWalletBalance balance) {
        // The total field uses getMainWalletBalance, while the main field uses getMainBalance;
        // these are two different getters.
        ErrorLogger.setFormattedText("%.2f", new Object[]{balance.getMainWalletBalance()}, "₹", tvTotalBalance);
        ErrorLogger.setFormattedText("%.2f", new Object[]{balance.getMainBalance()}, "₹", tvMainBalance);
        ErrorLogger.setFormattedText("%.2f", new Object[]{balance.getWinBalance()}, "₹", tvWinBalance);
        // The bonus field is formatted directly with String.format rather than through the
        // ErrorLogger helper used for the other fields.
        tvBonusBalance.setText("₹" + String.format("%.2f", balance.getBonusBalance()));

        double pendingBalance = balance.getPendingBalance();
        // The pending row shows only for a positive amount. Zero or a negative amount hides it and
        // leaves its text as it was.
        if (pendingBalance > 0) {
            pendingBalanceContainer.setVisibility(View.VISIBLE);
            ErrorLogger.setFormattedText("%.2f", new Object[]{pendingBalance}, "₹", tvPendingBalance);
        } else {
            pendingBalanceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Show/Hide loading
     */
    private void showLoading(boolean show) {
        // The null checks cover a layout that has no progress bar or empty view.
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Show/Hide empty view
     */
    private void showEmptyView(boolean show) {
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // A pushed wallet message (LudoFcmService's local broadcast, received while this screen is
    // resumed) reloads the balance and the list under the active filter.
    @Override
    public void onPaymentReceived(String amount) {
        reloadWallet();
    }

    @Override
    public void onReferralBonus(String amount, String referredUser) {
        reloadWallet();
    }

    @Override
    public void onWithdrawalProcessed(String amount, String status) {
        reloadWallet();
    }

    /**
     * Unlike the transfer callback, this reloads under the active tab's filter, starting again at
     * page 1.
     */
    private void reloadWallet() {
        currentPage = 1;
        loadWalletBalance();
        loadTransactions(currentFilter);
    }

    @Override
    public void onTransactionClick(LudoTransaction transaction) {
        // The id, amount and creation time are passed as text through String.valueOf.
        TransactionDetailsNavigator.transactionDetailsDialog(this, String.valueOf(transaction.getId()), transaction.getTypeName(), String.valueOf(transaction.getAmount()), transaction.getStatusName(), String.valueOf(transaction.getCreatedAt()));
    }
}
