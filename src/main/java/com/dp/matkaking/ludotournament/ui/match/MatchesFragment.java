/*
 * Shows one tab of a Ludo match list (open, running, completed or cancelled) and keeps it current.
 * After the view is built it shows a shimmering skeleton, fetches page 1 for its tab and then
 * switches to either the list or an empty-state message. While resumed it re-fetches every five
 * seconds without the skeleton. loadMatches and silentRefresh share the isLoading flag, so only
 * one request runs at a time. Both keep knownMatchIds up to date, so on the open tab any match id
 * not seen in the previous successful load makes the listener play a sound.
 */
package com.dp.matkaking.ludotournament.ui.match;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.ui.ApiCall;
import app.ui.ApiClient;
import app.ui.ApiCallback;
import app.ui.ApiResponse;
import app.ui.HttpResponseStatus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.dp.matkaking.ludotournament.data.models.LudoMatchListResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MatchesFragment extends Fragment {

    private static final String TAG = "MatchesFragment";
    /**
     * Keys for the arguments bundle built in newInstance and read back in onCreate.
     */
    private static final String ARG_TAB_TYPE = "tab_type";
    private static final String ARG_GAME_ID = "game_id";

    /**
     * The tab value chooses both the API query in loadMatches and silentRefresh and the wording of
     * the empty view.
     */
    public static final String TAB_OPEN = "open";
    public static final String TAB_RUNNING = "running";
    public static final String TAB_COMPLETED = "completed";
    public static final String TAB_CANCELLED = "cancelled";

    private String tabType;
    /**
     * Used only by the open-matches query; it stays -1 when the argument is missing.
     */
    private int gameId;

    private RecyclerView rvMatches;
    private SwipeRefreshLayout swipeRefresh;
    private ScrollView skeletonView;
    private LinearLayout skeletonContainer;

    private View emptyView;
    private TextView tvEmptyIcon, tvEmptyTitle, tvEmptySubtitle;

    /**
     * This same list object is handed to the adapter, so loads clear and refill it in place and
     * then call notifyDataSetChanged rather than assigning a new list.
     */
    private List<LudoMatch> matches = new ArrayList<>();
    private LudoMatchAdapter matchAdapter;

    /**
     * Set by loadMatches and silentRefresh before enqueueing and cleared in every callback; while
     * it is true, both methods return without starting a request.
     */
    private boolean isLoading = false;
    /**
     * Cleared by the first response or failure of either kind, so loadMatches shows the skeleton
     * only until something has come back.
     */
    private boolean isFirstLoad = true;
    private Animation shimmerAnimation;
    /**
     * Runs the staggered shimmer starts; onDestroyView removes anything still pending on it.
     */
    private Handler animationHandler;
    private List<View> skeletonItems = new ArrayList<>();

    /**
     * Comes from the host context in onAttach or from setOnMatchActionListener; it may be null,
     * and each use checks for that.
     */
    private OnMatchActionListener listener;

    // ★ Auto-refresh
    private static final long AUTO_REFRESH_INTERVAL = 5000; // 5 seconds
    private Handler refreshHandler;
    private Runnable refreshRunnable;
    private boolean isAutoRefreshEnabled = true;
    private Set<Integer> knownMatchIds = new HashSet<>(); // Track known match IDs for new match detection
    private boolean knownMatchIdsLoaded = false; // True once knownMatchIds has been filled by a successful load

    public interface OnMatchActionListener {
        void onJoinMatch(LudoMatch match);
        void onCancelMatch(LudoMatch match);
        void onMatchClick(LudoMatch match);
        void onPlayNewSound();
    }

    /**
     * The values go into the arguments bundle rather than fields, so the fragment can read them
     * again in onCreate after the system recreates it.
     */
    public static MatchesFragment newInstance(String tabType, int gameId) {
        MatchesFragment fragment = new MatchesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAB_TYPE, tabType);
        args.putInt(ARG_GAME_ID, gameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments tabType stays null, and both loaders then return at once without a
        // request.
        if (getArguments() != null) {
            tabType = getArguments().getString(ARG_TAB_TYPE, TAB_OPEN);
            gameId = getArguments().getInt(ARG_GAME_ID, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ludo_fragment_matches, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before the adapter and refresh listener use them, and
        // setupShimmerAnimation must create animationHandler before showSkeleton posts to it.
        initViews(view);
        setupRecyclerView();
        setupSwipeRefresh();
        setupShimmerAnimation();
        showSkeleton();
        loadMatches();
    }

    private void initViews(View view) {
        rvMatches = view.findViewById(R.id.rvMatches);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        skeletonView = view.findViewById(R.id.skeletonView);
        skeletonContainer = view.findViewById(R.id.skeletonContainer);
        emptyView = view.findViewById(R.id.emptyView);
        tvEmptyIcon = view.findViewById(R.id.tvEmptyIcon);
        tvEmptyTitle = view.findViewById(R.id.tvEmptyTitle);
        tvEmptySubtitle = view.findViewById(R.id.tvEmptySubtitle);

        // Get skeleton items
        skeletonItems.clear();
        // Exactly five placeholders; any id missing from the layout gives a null entry, which
        // showSkeleton and hideSkeleton skip.
        skeletonItems.add(view.findViewById(R.id.skeleton1));
        skeletonItems.add(view.findViewById(R.id.skeleton2));
        skeletonItems.add(view.findViewById(R.id.skeleton3));
        skeletonItems.add(view.findViewById(R.id.skeleton4));
        skeletonItems.add(view.findViewById(R.id.skeleton5));
    }

    private void setupRecyclerView() {
        // ★ Get currentUserId
        int currentUserId = LudoPrefsManager.getInstance(requireContext()).getLudoUserId();
        Log.d(TAG, "Setting up RecyclerView with currentUserId: " + currentUserId + ", listener: " + (listener != null));
        
        // The adapter's callbacks read the listener field when they fire, not when the adapter is
        // built, so a listener set later still receives the clicks. onViewMatch is forwarded as
        // onMatchClick.
        matchAdapter = new LudoMatchAdapter(matches, currentUserId, new LudoMatchAdapter.OnMatchActionListener() {
            @Override
            public void onJoinMatch(LudoMatch match) {
                Log.d(TAG, "onJoinMatch called, listener: " + (listener != null));
                if (listener != null) {
                    listener.onJoinMatch(match);
                } else {
                    Log.e(TAG, "Listener is null in onJoinMatch!");
                }
            }

            @Override
            public void onCancelMatch(LudoMatch match) {
                Log.d(TAG, "onCancelMatch called, listener: " + (listener != null));
                if (listener != null) {
                    listener.onCancelMatch(match);
                } else {
                    Log.e(TAG, "Listener is null in onCancelMatch!");
                }
            }

            @Override
            public void onViewMatch(LudoMatch match) {
                Log.d(TAG, "onViewMatch called, listener: " + (listener != null));
                if (listener != null) {
                    listener.onMatchClick(match);
                } else {
                    Log.e(TAG, "Listener is null in onViewMatch!");
                }
            }
        });
        rvMatches.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvMatches.setAdapter(matchAdapter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach called, tabType: " + tabType);
        // A listener already set through setOnMatchActionListener is kept, so it takes precedence
        // over the host context.
        if (listener == null && context instanceof OnMatchActionListener) {
            listener = (OnMatchActionListener) context;
            Log.d(TAG, "Listener attached from context");
        }
    }

    /**
     * Manually set the listener
     */
    public void setOnMatchActionListener(OnMatchActionListener listener) {
        Log.d(TAG, "setOnMatchActionListener called: " + (listener != null) + ", tabType: " + tabType);
        this.listener = listener;
        // Refresh adapter to use new listener
        if (listener != null && matchAdapter != null && matches != null && !matches.isEmpty()) {
            Log.d(TAG, "Listener set after adapter creation, refreshing adapter");
            matchAdapter.notifyDataSetChanged();
        }
    }

    private void setupShimmerAnimation() {
        shimmerAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.shimmer_animation);
        animationHandler = new Handler(Looper.getMainLooper());
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(
                getResources().getColor(R.color.ludo_gold, null),
                getResources().getColor(R.color.ludo_green, null)
        );
        swipeRefresh.setProgressBackgroundColorSchemeColor(
                getResources().getColor(R.color.ludo_dark_bg, null)
        );

        // Hides the skeleton before loading; if a request is already running, loadMatches just
        // stops the spinner and returns.
        swipeRefresh.setOnRefreshListener(() -> {
            hideSkeleton();
            loadMatches();
        });
    }







    private void loadMatches() {
        // Even when the call is skipped, the swipe spinner is turned off so it does not keep
        // spinning.
        if (isLoading || tabType == null) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            return;
        }

        isLoading = true;

        // Show skeleton only on first load
        if (isFirstLoad) {
            showSkeleton();
        }

        ApiCall<com.dp.matkaking.ludotournament.data.models.LudoApiResponse<LudoMatchListResponse>> call;

        // The open tab queries by gameId; the other three query the user's own matches by status
        // string. All four ask for page 1 only, and an unrecognised tab falls back to the open
        // query.
        switch (tabType) {
            case TAB_OPEN:
                call = ApiClient.getApiService().getOpenMatches(gameId, 1);
                break;
            case TAB_RUNNING:
                call = ApiClient.getApiService().getMyMatches("running", 1);
                break;
            case TAB_COMPLETED:
                call = ApiClient.getApiService().getMyMatches("completed", 1);
                break;
            case TAB_CANCELLED:
                call = ApiClient.getApiService().getMyMatches("cancelled", 1);
                break;
            default:
                call = ApiClient.getApiService().getOpenMatches(gameId, 1);
                break;
        }

        call.enqueue(new ApiCallback<com.dp.matkaking.ludotournament.data.models.LudoApiResponse<LudoMatchListResponse>>() {
            @Override
            public void onResponse(
                    @NonNull ApiCall<com.dp.matkaking.ludotournament.data.models.LudoApiResponse<LudoMatchListResponse>> call,
                    @NonNull ApiResponse<com.dp.matkaking.ludotournament.data.models.LudoApiResponse<LudoMatchListResponse>> response) {

                // isFirstLoad is cleared whatever the outcome, so later loads never bring the
                // skeleton back.
                isLoading = false;
                isFirstLoad = false;

                // Once the fragment is detached its views must not be touched, so the rest of the
                // handler is skipped.
                if (!isAdded()) return;

                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

                HttpResponseStatus raw = response.rawResponse;

                // 🔴 RATE LIMIT CHECK
                if (raw.code == 429) {
                    Log.d(TAG, "Rate limited, please wait and try again");
                    // Keep current data and show content
                    if (matches.isEmpty()) {
                        showEmptyView();
                    } else {
                        showContent();
                    }
                    return;
                }

                // ✅ SUCCESS
                if (raw.isSuccessful()
                        && response.body != null
                        && response.body.isSuccess()) {

                    List<LudoMatch> newMatches = response.body.getData().getMatches();

                    // ★ Debug: log all matches being loaded with host info
                    for (LudoMatch match : newMatches) {
                        Log.d(TAG, "Match #" + match.getId() + " host_id: " + match.getCreatorId());
                    }

                    // ★ Check for new open matches and play notification sound
                    if (TAB_OPEN.equals(tabType) && knownMatchIdsLoaded) {
                        boolean hasNewMatch = false;
                        for (LudoMatch match : newMatches) {
                            if (!knownMatchIds.contains(match.getId())) {
                                hasNewMatch = true;
                                break;
                            }
                        }
                        if (hasNewMatch && listener != null) {
                            listener.onPlayNewSound();
                        }
                    }

                    // ★ Update known match IDs
                    knownMatchIds.clear();
                    for (LudoMatch match : newMatches) {
                        knownMatchIds.add(match.getId());
                    }

                    matches.clear();
                    matches.addAll(newMatches);
                    // The flag is set only after the comparison, so the very first successful load
                    // fills the set without playing a sound.
                    knownMatchIdsLoaded = true;
                    matchAdapter.notifyDataSetChanged();

                    if (matches.isEmpty()) {
                        showEmptyView();
                    } else {
                        showContent();
                    }
                } else {
                    // Other errors (4xx/5xx or bad response)
                    if (matches.isEmpty()) {
                        showEmptyView();
                    } else {
                        showContent();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull ApiCall<com.dp.matkaking.ludotournament.data.models.LudoApiResponse<LudoMatchListResponse>> call, @NonNull Throwable t) {
                isLoading = false;
                isFirstLoad = false;

                if (!isAdded()) return;

                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

                Log.e(TAG, "Failed to load matches: " + t.getMessage());

                // A network failure is treated like an error response: the old list stays and the
                // view settles.
                if (matches.isEmpty()) {
                    showEmptyView();
                } else {
                    showContent();
                }
            }
        });
    }

    private void showSkeleton() {
        // Hides both the list and the empty view, so only the placeholders show.
        skeletonView.setVisibility(View.VISIBLE);
        rvMatches.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // Stagger animations
        for (int i = 0; i < skeletonItems.size(); i++) {
            final int index = i;
            final View item = skeletonItems.get(i);
            if (item != null) {
                // Each placeholder starts 100 ms after the one before it: items 0 to 4 start at 0,
                // 100, 200, 300 and 400 ms.
                animationHandler.postDelayed(() -> startShimmer(item), index * 100L);
            }
        }
    }

    private void startShimmer(View view) {
        // The check runs when the delayed post fires. The animation starts if either the item or
        // the skeleton container is visible at that moment.
        if (view.getVisibility() == View.VISIBLE || skeletonView.getVisibility() == View.VISIBLE) {
            view.startAnimation(shimmerAnimation);
        }
    }



    private void hideSkeleton() {
        for (View item : skeletonItems) {
            if (item != null) {
                // Animations are cleared before the container is hidden so the shimmer does not
                // keep running on hidden views.
                item.clearAnimation();
            }
        }
        skeletonView.setVisibility(View.GONE);
    }

    private void showContent() {
        hideSkeleton();
        rvMatches.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        hideSkeleton();
        rvMatches.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        // This switch has no default, so an unknown tab keeps whatever texts the views already
        // have.
        switch (tabType) {
            case TAB_OPEN:
                tvEmptyIcon.setText("🎮");
                tvEmptyTitle.setText("No Open Matches");
                tvEmptySubtitle.setText("Be the first to create a match!");
                break;
            case TAB_RUNNING:
                tvEmptyIcon.setText("🏃");
                tvEmptyTitle.setText("No Running Matches");
                tvEmptySubtitle.setText("Join or create a match to get started");
                break;
            case TAB_COMPLETED:
                tvEmptyIcon.setText("🏆");
                tvEmptyTitle.setText("No Completed Matches");
                tvEmptySubtitle.setText("Your completed matches will appear here");
                break;
            case TAB_CANCELLED:
                tvEmptyIcon.setText("🚫");
                tvEmptyTitle.setText("No Cancelled Matches");
                tvEmptySubtitle.setText("Your cancelled matches will appear here");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the refresh cycle and drops pending shimmer posts, because both would otherwise
        // act on views of the layout being destroyed.
        stopAutoRefresh();
        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
        }
    }

    // ★ Auto-refresh lifecycle methods
    @Override
    public void onResume() {
        super.onResume();
        // Polling runs only between onResume and onPause.
        startAutoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoRefresh();
    }

    // ★ Auto-refresh methods
    public void startAutoRefresh() {
        // Handler and runnable are made once and reused, so stopAutoRefresh removes the same
        // runnable instance that was posted.
        if (refreshHandler == null) {
            refreshHandler = new Handler(Looper.getMainLooper());
        }
        
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable reschedules itself only while polling is enabled and the
                    // fragment is attached. A tick that silentRefresh skips because a load is
                    // running still schedules the next one.
                    if (isAutoRefreshEnabled && isAdded()) {
                        silentRefresh();
                        refreshHandler.postDelayed(this, AUTO_REFRESH_INTERVAL);
                    }
                }
            };
        }
        
        isAutoRefreshEnabled = true;
        // The first tick comes AUTO_REFRESH_INTERVAL (5000 ms) after resume, not straight away,
        // since onViewCreated has just started its own load.
        refreshHandler.postDelayed(refreshRunnable, AUTO_REFRESH_INTERVAL);
    }

    public void stopAutoRefresh() {
        // Clearing the flag also stops a tick that has already been taken off the queue, because
        // run checks the flag before refreshing.
        isAutoRefreshEnabled = false;
        if (refreshHandler != null && refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    // ★ Silent refresh - updates data without showing loading state
    public void silentRefresh() {
        // Returns without any UI change when a request is running, there is no tab, or the
        // fragment is detached.
        if (isLoading || tabType == null || !isAdded()) return;

        isLoading = true;

        ApiCall<com.dp.matkaking.ludotournament.data.models.LudoApiResponse<LudoMatchListResponse>> call;

        switch (tabType) {
            case TAB_OPEN:
                call = ApiClient.getApiService().getOpenMatches(gameId, 1);
                break;
            case TAB_RUNNING:
                call = ApiClient.getApiService().getMyMatches("running", 1);
                break;
            case TAB_COMPLETED:
                call = ApiClient.getApiService().getMyMatches("completed", 1);
                break;
            case TAB_CANCELLED:
                call = ApiClient.getApiService().getMyMatches("cancelled", 1);
                break;
            default:
                call = ApiClient.getApiService().getOpenMatches(gameId, 1);
                break;
        }

        call.enqueue(new ApiCallback<com.dp.matkaking.ludotournament.data.models.LudoApiResponse<LudoMatchListResponse>>() {
            @Override
            public void onResponse(
                    @NonNull ApiCall<com.dp.matkaking.ludotournament.data.models.LudoApiResponse<LudoMatchListResponse>> call,
                    @NonNull ApiResponse<com.dp.matkaking.ludotournament.data.models.LudoApiResponse<LudoMatchListResponse>> response) {

                // As in loadMatches, isLoading is cleared before the isAdded check so a response
                // after detach does not block later loads.
                isLoading = false;

                if (!isAdded()) return;

                HttpResponseStatus raw = response.rawResponse;

                // Skip rate limit responses during silent refresh
                if (raw.code == 429) {
                    Log.d(TAG, "Rate limited, skipping this refresh");
                    return;
                }

                // ✅ SUCCESS - Update data silently
                if (raw.isSuccessful()
                        && response.body != null
                        && response.body.isSuccess()) {

                    List<LudoMatch> newMatches = response.body.getData().getMatches();

                    // ★ Check for new open matches and play notification sound
                    if (TAB_OPEN.equals(tabType) && knownMatchIdsLoaded) {
                        boolean hasNewMatch = false;
                        for (LudoMatch match : newMatches) {
                            if (!knownMatchIds.contains(match.getId())) {
                                hasNewMatch = true;
                                break;
                            }
                        }
                        if (hasNewMatch && listener != null) {
                            listener.onPlayNewSound();
                        }
                    }

                    // ★ Update known match IDs
                    knownMatchIds.clear();
                    for (LudoMatch match : newMatches) {
                        knownMatchIds.add(match.getId());
                    }

                    matches.clear();
                    matches.addAll(newMatches);
                    knownMatchIdsLoaded = true;
                    matchAdapter.notifyDataSetChanged();

                    if (matches.isEmpty()) {
                        showEmptyView();
                    } else {
                        showContent();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull ApiCall<com.dp.matkaking.ludotournament.data.models.LudoApiResponse<LudoMatchListResponse>> call, @NonNull Throwable t) {
                isLoading = false;

                // Only the flag is cleared on failure; the list and view are not changed.
                if (!isAdded()) return;
                // Keep existing data on failure
            }
        });
    }

    /**
     * Exposes the tab this instance was created for, so callers can tell the fragments apart.
     */
    public String getTabType() {
        return tabType;
    }
}
