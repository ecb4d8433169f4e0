/*
 * Runs the Ludo tournament home screen. On creation it shows a cached balance, then registers the
 * signed-in account with the Ludo service through `syncUserWithLudo`. Only after that sync
 * succeeds and the returned token, user and balances are stored does `loadData` request settings,
 * wallet balance, the game grid, running matches and recent wins. Each request reports back
 * through its own callback, which updates one part of the screen. The three lists are shared with
 * their adapters and are refilled in place. Taps on games, matches, the balance and the bottom
 * navigation each start another screen with an Intent.
 */
package com.dp.matkaking.ludotournament.ui.home;

import app.ui.ApiClient;
import app.ui.ApiCall;
import app.ui.LogHelper;
import app.ui.ErrorLogger;
import app.ui.ApiResponse;
import app.ui.ApiCallback;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dp.matkaking.AuthManager;
import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoAuthResponse;
import com.dp.matkaking.ludotournament.data.models.LudoGame;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.dp.matkaking.ludotournament.data.models.LudoMatchListResponse;
import com.dp.matkaking.ludotournament.data.models.LudoMessages;
import com.dp.matkaking.ludotournament.data.models.LudoSettings;
import com.dp.matkaking.ludotournament.data.models.LudoSyncRequest;
import com.dp.matkaking.ludotournament.data.models.LudoWalletBalance;
import com.dp.matkaking.ludotournament.ui.match.GameMatchesActivity;
import com.dp.matkaking.ludotournament.ui.match.LudoMatchAdapter;
import com.dp.matkaking.ludotournament.ui.match.MatchDetailsActivity;
import com.dp.matkaking.ludotournament.ui.match.MatchHistoryActivity;
import com.dp.matkaking.ludotournament.ui.notification.LudoNotificationActivity;
import com.dp.matkaking.ludotournament.ui.profile.LudoProfileActivity;
import com.dp.matkaking.ludotournament.ui.wallet.LudoWalletActivity;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Home Activity for Ludo Tournament module
 */
public class LudoHomeActivity extends AppCompatActivity {

    /**
     * Tag passed to every Log, LogHelper and ErrorLogger call in this class, so all of its
     * messages can be filtered together.
     */
    private static final String TAG = "LudoHomeActivity";

    private ImageView ivBack;
    /**
     * Held as a plain View because the code only attaches a click listener to it; no image is set
     * from here.
     */
    private View ivNotification;
    private TextView tvMainBalance;
    private LinearLayout balanceContainer;
    /**
     * The games grid and its shimmer placeholder are kept mutually exclusive by showGamesShimmer
     * and showEmptyView, which switch one on as they switch the other off.
     */
    private RecyclerView rvGames;
    private ShimmerFrameLayout shimmerGames;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Only syncUserWithLudo toggles this spinner; the other loads use the shimmer or the
     * pull-to-refresh indicator instead.
     */
    private ProgressBar progressBar;
    /**
     * Shown in place of the games grid when the games request fails or returns no games.
     */
    private LinearLayout emptyView;
    
    /**
     * These three strips scroll as marquees, which a TextView only animates while it is selected;
     * that is why each one gets setSelected(true) after it is found and again after its text
     * changes.
     */
    private TextView tvMarquee;
    private TextView tvToolbarTitle;
    private TextView tvHeaderStrip;
    /**
     * Both sections start in whatever state the layout gives them; the match callbacks set them
     * VISIBLE only when there is something to show and GONE on every other outcome.
     */
    private LinearLayout runningMatchesSection;
    private LinearLayout recentWinningsSection;
    private RecyclerView rvRunningMatches;
    private RecyclerView rvRecentWinnings;
    private LinearLayout navWallet;
    private LinearLayout navProfile;
    private LinearLayout navHistory;

    /**
     * Assigned in onCreate before initViews, because initViews reads the cached main wallet
     * balance from it.
     */
    private LudoPrefsManager prefsManager;
    private LudoGameAdapter gameAdapter;
    private LudoMatchAdapter runningMatchAdapter;
    private LudoMatchAdapter recentWinningsAdapter;
    /**
     * These list objects are handed to the adapters once, in setupRecyclerView, so callbacks must
     * refill them with clear() and addAll() and never assign a new list, or the adapters would
     * keep showing the old one.
     */
    private List<LudoGame> games = new ArrayList<>();
    private List<LudoMatch> runningMatches = new ArrayList<>();
    private List<LudoMatch> recentWinnings = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is used only to get the root view; every view below is looked up afterwards
        // by ID with findViewById.
        setContentView(app.ui.LudoHomeBinding.inflate(getLayoutInflater()).getRoot());

        // Initialize API client
        ApiClient.init(this);
        // Set before any other setup step, because initViews, setupRecyclerView and onResume all
        // read from it.
        prefsManager = LudoPrefsManager.getInstance(this);

        // The order matters: initViews fills the view fields that setupRecyclerView and
        // setupListeners dereference, and syncUserWithLudo runs last because its callbacks update
        // those views.
        initViews();
        setupRecyclerView();
        setupListeners();
        // Starts the sync request. Its success callback is what triggers loadData, so on a fresh
        // launch no games, matches or settings load until the sync answers.
        syncUserWithLudo();
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        ivNotification = findViewById(R.id.ivNotification);
        tvMainBalance = findViewById(R.id.tvMainBalance);
        balanceContainer = findViewById(R.id.balanceContainer);
        rvGames = findViewById(R.id.rvGames);
        shimmerGames = findViewById(R.id.shimmerGames);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyView);
        
        tvMarquee = findViewById(R.id.tvMarquee);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvHeaderStrip = findViewById(R.id.tvHeaderStrip);
        runningMatchesSection = findViewById(R.id.runningMatchesSection);
        recentWinningsSection = findViewById(R.id.recentWinningsSection);
        rvRunningMatches = findViewById(R.id.rvRunningMatches);
        rvRecentWinnings = findViewById(R.id.rvRecentWinnings);
        navWallet = findViewById(R.id.navWallet);
        navProfile = findViewById(R.id.navProfile);
        navHistory = findViewById(R.id.navHistory);
        
        // Enable marquee for scrolling text
        if (tvMarquee != null) {
            // Setting the view as selected lets its marquee start scrolling without it having
            // focus.
            tvMarquee.setSelected(true);
        }
        if (tvToolbarTitle != null) {
            tvToolbarTitle.setSelected(true);
        }
        if (tvHeaderStrip != null) {
            tvHeaderStrip.setSelected(true);
        }
        
        // Start shimmer animation
        if (shimmerGames != null) {
            // The placeholder starts at once, so something is animating while the sync request is
            // still in flight.
            shimmerGames.startShimmer();
        }
        
        // PRE-POPULATE BALANCE from cached main wallet balance or AuthManager balance
        if (tvMainBalance != null) {
            // A balance appears before any network reply. For example, a cached main wallet
            // balance of 0 with an AuthManager balance of 150 shows ₹150 here.
            double mainBalance = prefsManager.getMainWalletBalance();
            // Any value not above zero counts as not cached, so a real zero balance also falls
            // through to the AuthManager value.
            if (mainBalance <= 0) {
                // Fallback to AuthManager balance if Ludo balance not set
                AuthManager authManager = AuthManager.getInstance(this);
                mainBalance = authManager.getBalance();
            }
            // The value, a "%.0f" pattern and the rupee sign are passed to the helper that sets
            // the label, the same way updateBalanceUI does later.
            ErrorLogger.setPrefixedText("%.0f", new Object[]{mainBalance}, "\u20b9", tvMainBalance);
        }
    }

    private void setupListeners() {
        // Back button
        ivBack.setOnClickListener(v -> finish());
        
        // Notification button
        if (ivNotification != null) {
            ivNotification.setOnClickListener(v -> {
                Intent intent = new Intent(this, LudoNotificationActivity.class);
                startActivity(intent);
            });
        }
        
        // Pull to refresh
        swipeRefresh.setOnRefreshListener(this::loadData);
        swipeRefresh.setColorSchemeColors(
            getResources().getColor(android.R.color.holo_orange_dark),
            getResources().getColor(android.R.color.holo_green_dark)
        );
        
        // Balance container click - open wallet
        if (balanceContainer != null) {
            balanceContainer.setOnClickListener(v -> {
                Intent intent = new Intent(this, LudoWalletActivity.class);
                startActivity(intent);
            });
        }
        
        // Wallet nav item - also opens wallet
        if (navWallet != null) {
            navWallet.setOnClickListener(v -> {
                Intent intent = new Intent(this, LudoWalletActivity.class);
                startActivity(intent);
            });
        }
        
        // Profile nav button
        if (navProfile != null) {
            navProfile.setOnClickListener(v -> {
                Intent intent = new Intent(this, LudoProfileActivity.class);
                startActivity(intent);
            });
        }
        
        // History nav button
        if (navHistory != null) {
            navHistory.setOnClickListener(v -> {
                Intent intent = new Intent(this, MatchHistoryActivity.class);
                startActivity(intent);
            });
        }
    }

    private void setupRecyclerView() {
        // Games grid with 2 columns - pass click listener
        gameAdapter = new LudoGameAdapter(games, new LudoGameAdapter.OnGameClickListener() {
            @Override
            public void onGameClick(LudoGame game) {
                // Open game matches activity
                Intent intent = new Intent(LudoHomeActivity.this, GameMatchesActivity.class);
                intent.putExtra("game_id", game.getId());
                intent.putExtra("game_name", game.getName());
                intent.putExtra("min_amount", game.getMinAmount());
                intent.putExtra("max_amount", game.getMaxAmount());
                startActivity(intent);
            }
        });
        // Two columns, so the games fill the grid row by row, two tiles to a row.
        rvGames.setLayoutManager(new GridLayoutManager(this, 2));
        rvGames.setAdapter(gameAdapter);
        
        // Running matches horizontal list
        int ludoUserId = prefsManager.getLudoUserId();
        // Of the three adapter actions, only viewing is wired up on this screen; both the running
        // and the winnings lists open the same details screen.
        runningMatchAdapter = new LudoMatchAdapter(runningMatches, ludoUserId, new LudoMatchAdapter.OnMatchActionListener() {
            @Override
            public void onJoinMatch(LudoMatch match) {
                // Not used in home
            }
            
            @Override
            public void onCancelMatch(LudoMatch match) {
                // Not used in home
            }
            
            @Override
            public void onViewMatch(LudoMatch match) {
                openMatchDetails(match);
            }
        });
        if (rvRunningMatches != null) {
            rvRunningMatches.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvRunningMatches.setAdapter(runningMatchAdapter);
        }
        
        // Recent winnings horizontal list
        recentWinningsAdapter = new LudoMatchAdapter(recentWinnings, ludoUserId, new LudoMatchAdapter.OnMatchActionListener() {
            @Override
            public void onJoinMatch(LudoMatch match) {
                // Not used for winnings
            }
            
            @Override
            public void onCancelMatch(LudoMatch match) {
                // Not used for winnings
            }
            
            @Override
            public void onViewMatch(LudoMatch match) {
                openMatchDetails(match);
            }
        });
        if (rvRecentWinnings != null) {
            rvRecentWinnings.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvRecentWinnings.setAdapter(recentWinningsAdapter);
        }
    }
    
    /**
     * Open match details activity
     */
    private void openMatchDetails(LudoMatch match) {
        // Only the match id is passed, so the details screen gets everything else on its own.
        Intent intent = new Intent(this, MatchDetailsActivity.class);
        intent.putExtra("match_id", match.getId());
        startActivity(intent);
    }

    /**
     * Sync user data with Ludo module via API
     */
    private void syncUserWithLudo() {
        // The spinner is hidden again on every exit path: the early return below and both
        // callbacks.
        showLoading(true);

        // Get user data from AuthManager
        AuthManager authManager = AuthManager.getInstance(this);
        String email = authManager.getEmail();
        String name = authManager.getName();
        String sessionToken = authManager.getSessionToken();
        String phone = authManager.getPhone();

        // Validate user is logged in
        if (email == null || email.isEmpty()) {
            showLoading(false);
            Toast.makeText(this, "Please login first", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Default values if not available
        if (sessionToken == null) sessionToken = "";
        if (name == null) name = "Player";
        if (phone == null) phone = "";

        Log.d(TAG, "Syncing user with Ludo: " + email);

        LudoSyncRequest request = new LudoSyncRequest(sessionToken, email, name, phone);

        // The callback checks success on two levels: the HTTP status, then the service's own
        // success flag in the body. Both must pass before any auth data is stored.
        ApiClient.getInstance().syncUser(request).enqueue(new ApiCallback<LudoApiResponse<LudoAuthResponse>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoAuthResponse>> call, ApiResponse<LudoApiResponse<LudoAuthResponse>> response) {
                showLoading(false);

                if (response.status.isSuccessful() && response.body != null) {
                    LudoApiResponse<LudoAuthResponse> apiResponse = response.body;

                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        LudoAuthResponse authData = apiResponse.getData();

                        // Save auth data
                        prefsManager.saveLudoToken(authData.getToken());
                        prefsManager.saveLudoUser(authData.getUser());
                        prefsManager.setRegistered(true);
                        prefsManager.saveBalances(authData.getMainBalance(), authData.getRewardBalance());

                        // Refresh API client
                        ApiClient.refreshCache();

                        // Show balance from sync response
                        updateBalanceUI(authData.getMainBalance(), authData.getRewardBalance());

                        // Show welcome for new users
                        if (authData.isNewUser() && authData.getJoiningBonus() > 0) {
                            Toast.makeText(LudoHomeActivity.this,
                                "\ud83c\udf89 Welcome! You received \u20b9" + authData.getJoiningBonus() + " bonus!",
                                Toast.LENGTH_LONG).show();
                        }

                        // Now load full data
                        loadData();

                    } else {
                        // Uses the service's message when it has one, otherwise the generic "Sync
                        // failed".
                        String msg = apiResponse.getMessage() != null ? apiResponse.getMessage() : "Sync failed";
                        Toast.makeText(LudoHomeActivity.this, msg, Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Sync failed: " + msg);
                    }
                } else {
                    // Reached when the HTTP status is not successful or the body is null; the
                    // status's reason phrase goes to the log.
                    Toast.makeText(LudoHomeActivity.this, "Failed to sync account. Please try again.", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "Sync response error: " + response.status.reasonPhrase);

                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoAuthResponse>> call, Throwable t) {
                // On a transport failure no retry is attempted; the user can leave and reopen the
                // screen.
                showLoading(false);
                Log.e(TAG, "Sync failed: " + t.getMessage(), t);
                Toast.makeText(LudoHomeActivity.this, "Network error. Please check your connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate, so for an account already marked registered the
        // balance is fetched here and again when the sync succeeds. For an unregistered account
        // this is skipped until a sync has stored the flag.
        super.onResume();
        // Refresh balance when returning to this activity
        if (prefsManager.isRegistered()) {
            loadBalance();
        }
    }

    private void loadData() {
        // All five requests start at once without waiting for each other, so their callbacks can
        // run in any order. For example, a maintenance dialog from settings may appear after the
        // games have already been drawn.
        loadSystemConfig();
        loadBalance();
        loadGames();
        loadRunningMatches();
        loadRecentWinnings();
    }

    private void loadBalance() {
        // Show cached balance FIRST for instant display
        showCachedBalance();
        
        ApiClient.getInstance().getWalletBalance().enqueue(new ApiCallback<LudoApiResponse<LudoWalletBalance>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoWalletBalance>> call, ApiResponse<LudoApiResponse<LudoWalletBalance>> response) {
                if (response.status.isSuccessful() && response.body != null) {
                    LudoApiResponse<LudoWalletBalance> apiResponse = response.body;

                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        LudoWalletBalance balance = apiResponse.getData();
                        
                        // Save balance to prefs
                        prefsManager.saveBalance(balance);
                        
                        // Get Main Wallet balance
                        double mainWalletBalance = balance.getMainWalletBalance();
                        
                        Log.d(TAG, "Wallet balance loaded - MainWallet: " + mainWalletBalance + 
                              ", LudoMain: " + balance.getMainBalance() +
                              ", Win: " + balance.getWinBalance());

                        // Update UI with Main Wallet balance
                        updateBalanceUI(mainWalletBalance, balance.getRewardBalance());
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoWalletBalance>> call, Throwable t) {
                // On failure the label keeps the cached value that showCachedBalance drew.
                LogHelper.logError(t, new StringBuilder("Failed to load balance: "), TAG);
            }
        });
    }

    private void loadGames() {
        // During a pull to refresh the swipe spinner already shows progress, so the shimmer is
        // only used for other loads, such as the first one.
        if (!swipeRefresh.isRefreshing()) {
            showGamesShimmer(true);
        }

        ApiClient.getInstance().getGames().enqueue(new ApiCallback<LudoApiResponse<List<LudoGame>>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<List<LudoGame>>> call, ApiResponse<LudoApiResponse<List<LudoGame>>> response) {
                // Both loading indicators are cleared before the result is examined, so they stop
                // on every outcome of this callback.
                showGamesShimmer(false);
                swipeRefresh.setRefreshing(false);

                if (response.status.isSuccessful() && response.body != null) {
                    LudoApiResponse<List<LudoGame>> apiResponse = response.body;

                    if (apiResponse.isSuccess()) {
                        List<LudoGame> fetchedGames = apiResponse.getData();
                        
                        // A successful reply with null or empty data shows the empty view rather
                        // than keeping the previously loaded games.
                        if (fetchedGames != null && !fetchedGames.isEmpty()) {
                            games.clear();
                            games.addAll(fetchedGames);
                            gameAdapter.notifyDataSetChanged();
                            showEmptyView(false);
                            Log.d(TAG, "Loaded " + fetchedGames.size() + " games");
                        } else {
                            showEmptyView(true);
                        }
                        // Returns whenever the body reports success, so the failure handling below
                        // only runs for HTTP errors, a null body or a false success flag.
                        return;
                    }
                }
                // Reached for a bad HTTP status, a null body or a false success flag; the games
                // grid is hidden behind the empty view.
                showEmptyView(true);
                Log.e(TAG, "Failed to load games: " + response.status.reasonPhrase);
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<List<LudoGame>>> call, Throwable t) {
                showGamesShimmer(false);
                swipeRefresh.setRefreshing(false);
                showEmptyView(true);
                LogHelper.logError(t, new StringBuilder("Failed to load games: "), TAG);
                Toast.makeText(LudoHomeActivity.this, "Failed to load games", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Load running matches for user
     */
    private void loadRunningMatches() {
        // Only the first page of the "running" list is requested, and the section below shows at
        // most five of its entries.
        ApiClient.getInstance().getMyMatches("running", 1).enqueue(new ApiCallback<LudoApiResponse<LudoMatchListResponse>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoMatchListResponse>> call, ApiResponse<LudoApiResponse<LudoMatchListResponse>> response) {
                if (response.status.isSuccessful() && response.body != null) {
                    LudoApiResponse<LudoMatchListResponse> apiResponse = response.body;
                    
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        LudoMatchListResponse data = apiResponse.getData();
                        
                        if (data.getMatches() != null && !data.getMatches().isEmpty()) {
                            runningMatches.clear();
                            // Show up to 5 running matches
                            List<LudoMatch> allMatches = data.getMatches();
                            // Caps the list at five. For example, 8 matches on the page give count
                            // 5, so entries 0 to 4 are shown; 3 matches give count 3.
                            int count = Math.min(allMatches.size(), 5);
                            runningMatches.addAll(allMatches.subList(0, count));
                            runningMatchAdapter.notifyDataSetChanged();
                            
                            if (runningMatchesSection != null) {
                                runningMatchesSection.setVisibility(View.VISIBLE);
                            }
                            
                            Log.d(TAG, "Loaded " + runningMatches.size() + " running matches");
                        } else {
                            if (runningMatchesSection != null) {
                                runningMatchesSection.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (runningMatchesSection != null) {
                            runningMatchesSection.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (runningMatchesSection != null) {
                        runningMatchesSection.setVisibility(View.GONE);
                    }
                }
            }
            
            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoMatchListResponse>> call, Throwable t) {
                LogHelper.logError(t, new StringBuilder("Failed to load running matches: "), TAG);
                if (runningMatchesSection != null) {
                    runningMatchesSection.setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * Load recent winnings for user
     */
    private void loadRecentWinnings() {
        // Requests the first page of completed matches. Wins are picked out of that page on the
        // client, so wins beyond page one are never shown.
        ApiClient.getInstance().getMyMatches("completed", 1).enqueue(new ApiCallback<LudoApiResponse<LudoMatchListResponse>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoMatchListResponse>> call, ApiResponse<LudoApiResponse<LudoMatchListResponse>> response) {
                if (response.status.isSuccessful() && response.body != null) {
                    LudoApiResponse<LudoMatchListResponse> apiResponse = response.body;
                    
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        LudoMatchListResponse data = apiResponse.getData();
                        
                        if (data.getMatches() != null && !data.getMatches().isEmpty()) {
                            recentWinnings.clear();
                            int ludoUserId = prefsManager.getLudoUserId();
                            
                            // Filter only matches that user won and show up to 5
                            for (LudoMatch match : data.getMatches()) {
                                // Keeps only matches whose winner is the current Ludo user,
                                // compared with the ID read from prefs at the time the reply
                                // arrives.
                                if (match.getWinnerId() == ludoUserId) {
                                    recentWinnings.add(match);
                                    // Stops at five wins. For example, a page with 12 completed
                                    // matches and 7 wins fills the list with the first 5 wins in
                                    // page order.
                                    if (recentWinnings.size() >= 5) break;
                                }
                            }
                            
                            // Completed matches with no win for this user leave the list empty,
                            // which hides the section just as a failed request does.
                            if (!recentWinnings.isEmpty()) {
                                recentWinningsAdapter.notifyDataSetChanged();
                                if (recentWinningsSection != null) {
                                    recentWinningsSection.setVisibility(View.VISIBLE);
                                }
                                Log.d(TAG, "Loaded " + recentWinnings.size() + " recent winnings");
                            } else {
                                if (recentWinningsSection != null) {
                                    recentWinningsSection.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (recentWinningsSection != null) {
                                recentWinningsSection.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (recentWinningsSection != null) {
                            recentWinningsSection.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (recentWinningsSection != null) {
                        recentWinningsSection.setVisibility(View.GONE);
                    }
                }
            }
            
            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoMatchListResponse>> call, Throwable t) {
                LogHelper.logError(t, new StringBuilder("Failed to load recent winnings: "), TAG);
                if (recentWinningsSection != null) {
                    recentWinningsSection.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Update UI elements with new messages (marquee, header strip, announcement)
     */
    private void updateMessagesUI(LudoMessages messages) {
        // Each message below is applied only when present. An absent message leaves whatever text
        // and visibility its view already had; nothing here hides it.
        if (messages == null) return;

        // Update marquee (top running text)
        if (tvMarquee != null && messages.hasDashboardMarquee()) {
            tvMarquee.setText(messages.getDashboardMarquee());
            tvMarquee.setSelected(true); // Enable marquee scrolling
        }

        // Update header strip (below toolbar)
        if (messages.hasHeaderStrip()) {
            showHeaderStrip(messages.getHeaderStrip());
        }

        // Show homepage_top as announcement box
        if (messages.hasHomepageTop()) {
            showAnnouncementBox(messages.getHomepageTop());
        }
    }

    /**
     * Show announcement box with homepage_top message
     */
    private void showAnnouncementBox(String message) {
        // These views are not cached in fields; they are looked up on every call, and either may
        // be null if the layout lacks it.
        View announcementBox = findViewById(R.id.announcementBox);
        TextView tvAnnouncement = findViewById(R.id.tvAnnouncement);

        // A null or empty message, or a missing view, leaves the box in its layout-defined
        // visibility.
        if (announcementBox != null && tvAnnouncement != null && message != null && !message.isEmpty()) {
            tvAnnouncement.setText(message);
            tvAnnouncement.setSelected(true);  // Enable scrolling marquee
            announcementBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show/Update header strip text
     */
    private void showHeaderStrip(String message) {
        // An empty or null message is ignored, so an earlier strip text stays on screen.
        if (tvHeaderStrip != null && message != null && !message.isEmpty()) {
            tvHeaderStrip.setText(message);
            tvHeaderStrip.setVisibility(View.VISIBLE);
            tvHeaderStrip.setSelected(true); // Enable scrolling animation
        }
    }

    /**
     * Load cached balances from preferences (instant UI update)
     * Only shows Main Wallet balance
     */
    private void showCachedBalance() {
        // Show Main Wallet balance
        double mainBalance = prefsManager.getMainWalletBalance();
        
        // Fall back to the AuthManager balance if none is cached
        if (mainBalance <= 0) {
            // For example, if nothing is cached (value 0) and AuthManager reports 150, then 150 is
            // shown.
            AuthManager authManager = AuthManager.getInstance(this);
            mainBalance = authManager.getBalance();
        }
        
        // The cached reward balance is passed along but has no effect on the label.
        updateBalanceUI(mainBalance, prefsManager.getRewardBalance());
    }

    /**
     * Update balance UI - Shows only Main Wallet Balance
     */
    private void updateBalanceUI(double mainBalance, double rewardBalance) {
        // Main Balance (the big one at top)
        if (tvMainBalance != null) {
            // Only the main balance is written; the rewardBalance argument is accepted but not
            // displayed anywhere in this method.
            ErrorLogger.setPrefixedText("%.0f", new Object[]{mainBalance}, "\u20b9", tvMainBalance);
        }
    }

    private void showLoading(boolean show) {
        // Null-checked because the layout may not contain a progress bar; the call is then a
        // no-op.
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called only when the games reply has been handled, so it always ends the shimmer, whichever
     * way the grid and empty view are switched.
     */
    private void showEmptyView(boolean show) {
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (shimmerGames != null) {
            shimmerGames.stopShimmer();
            shimmerGames.setVisibility(View.GONE);
        }
        if (rvGames != null) {
            // The grid and the empty view take opposite visibility, so exactly one of them shows
            // after a games reply.
            rvGames.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void showGamesShimmer(boolean show) {
        // If the layout has no shimmer view, this does nothing at all, including leaving rvGames'
        // visibility unchanged.
        if (shimmerGames != null) {
            if (show) {
                shimmerGames.setVisibility(View.VISIBLE);
                shimmerGames.startShimmer();
                if (rvGames != null) rvGames.setVisibility(View.GONE);
            } else {
                shimmerGames.stopShimmer();
                shimmerGames.setVisibility(View.GONE);
                if (rvGames != null) rvGames.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Check app version and show update dialog if needed
     */
    private void checkAppUpdate(LudoSettings settings) {
        // Only check if force update is enabled
        if (!settings.isForceUpdate()) return;
        
        // Any exception in reading or comparing versions is caught and logged, and then no dialog
        // is shown. That covers, for example, a null version string or a segment with no digits.
        try {
            // Get current app version
            android.content.pm.PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The installed app's versionName, compared against the minimum version the settings
            // report.
            String currentVersion = packageInfo.versionName;
            String requiredVersion = settings.getAppVersion();
            
            // Compare versions part by part
            if (compareVersions(currentVersion, requiredVersion) < 0) {
                // Shown only when the installed version is strictly lower; equal or newer versions
                // pass without a dialog.
                showUpdateDialog(settings);
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Error checking app version: "), TAG);
        }
    }
    
    /**
     * Compare two version strings
     * @return -1 if v1 < v2, 0 if v1 == v2, 1 if v1 > v2
     */
    private int compareVersions(String v1, String v2) {
        // The dot is escaped because split takes a regex, in which a bare dot would match any
        // character.
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        
        // A missing segment counts as 0, so "2.0" and "2.0.0" compare equal, and "1.10.2" against
        // "1.9" returns 1 at the second segment, because 10 > 9.
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            // Non-digits are stripped before parsing, so "3-beta" reads as 3. A segment with no
            // digits becomes an empty string, and parseInt throws on that; checkAppUpdate catches
            // the exception.
            int p1 = i < parts1.length ? Integer.parseInt(parts1[i].replaceAll("[^0-9]", "")) : 0;
            int p2 = i < parts2.length ? Integer.parseInt(parts2[i].replaceAll("[^0-9]", "")) : 0;
            
            if (p1 < p2) return -1;
            if (p1 > p2) return 1;
        }
        return 0;
    }
    
    /**
     * Show update required dialog
     */
    private void showUpdateDialog(LudoSettings settings) {
        // Callbacks can arrive after the activity has started closing, and building a dialog on a
        // finishing or destroyed activity would fail; this guard skips the dialog in that case.
        if (isFinishing() || isDestroyed()) return;
        new AlertDialog.Builder(this)
            .setTitle("Update Required")
            .setMessage("A new version is available. Please update to continue.")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setCancelable(false)
            .setPositiveButton("Update", (dialog, which) -> {
                // Open play store
                String link = settings.getPlayStoreLink();
                // The store link is preferred; the direct download link is used only when the
                // store link is null or empty.
                if (link == null || link.isEmpty()) {
                    link = settings.getAppDownloadLink();
                }
                if (link != null && !link.isEmpty()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Catches failure to start the view Intent, for example when no installed
                        // app can open the link.
                        Toast.makeText(this, "Unable to open update link", Toast.LENGTH_SHORT).show();
                    }
                }
                // The screen closes after Update whether or not a link was opened. The dialog
                // cannot be cancelled, so the user can only update or exit.
                finish();
            })
            .setNegativeButton("Exit", (dialog, which) -> finish())
            .show();
    }
    
    /**
     * Show maintenance mode dialog
     */
    private void showMaintenanceDialog(String message) {
        // Also non-cancellable; its only button closes the screen, so the home screen cannot be
        // used while maintenance is reported.
        if (isFinishing() || isDestroyed()) return;
        new AlertDialog.Builder(this)
            .setTitle("Under Maintenance")
            .setMessage(message)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(false)
            .setPositiveButton("OK", (dialog, which) -> finish())
            .show();
    }

    /**
     * Load system configuration from API
     */
    private void loadSystemConfig() {
        ApiClient.getInstance().getSettings().enqueue(new ApiCallback<LudoApiResponse<LudoSettings>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoSettings>> call, ApiResponse<LudoApiResponse<LudoSettings>> response) {
                // Settings are saved to prefs on success, so the fallback branches below can reuse
                // the last known maintenance flag and messages whenever a later request fails.
                if (response.status.isSuccessful() && response.body != null) {
                    LudoApiResponse<LudoSettings> apiResponse = response.body;
                    
                    if (apiResponse.isSuccess()) {
                        LudoSettings settings = apiResponse.getData();
                        
                        if (settings != null) {
                            // Save settings to prefs
                            prefsManager.saveSettings(settings);
                            
                            // Check maintenance mode FIRST
                            if (settings.isMaintenance()) {
                                // Maintenance is checked before the version check and the
                                // messages. The return means neither runs while maintenance is on.
                                showMaintenanceDialog(settings.getMaintenanceMessage());
                                return;
                            }
                            
                            // Check app version - show force update if needed
                            checkAppUpdate(settings);
                            
                            // Update messages UI (marquee, announcement, header)
                            updateMessagesUI(settings.getMessages());
                            
                            Log.d(TAG, "Settings loaded - Win%: " + settings.getWinPercentage() + 
                                  ", MinWithdraw: " + settings.getMinimumWithdraw());
                        }
                        // A successful reply with null settings also returns here, so that case
                        // neither applies new settings nor falls back to the cached ones.
                        return;
                    }
                }
                // If settings API failed, fallback to cached preferences
                if (prefsManager.isMaintenance()) {
                    // Reached on a bad HTTP status, a null body or a false success flag; the
                    // cached maintenance flag decides between the dialog and the cached messages.
                    showMaintenanceDialog(prefsManager.getMaintenanceMessage());
                } else {
                    updateMessagesUI(prefsManager.getMessages());
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoSettings>> call, Throwable t) {
                // A network failure falls back to the same cached values as an unsuccessful reply,
                // so a maintenance state saved earlier still blocks the screen.
                LogHelper.logError(t, new StringBuilder("Failed to load settings: "), TAG);
                // If settings API failed, fallback to cached preferences
                if (prefsManager.isMaintenance()) {
                    showMaintenanceDialog(prefsManager.getMaintenanceMessage());
                } else {
                    updateMessagesUI(prefsManager.getMessages());
                }
            }
        });
    }
}
