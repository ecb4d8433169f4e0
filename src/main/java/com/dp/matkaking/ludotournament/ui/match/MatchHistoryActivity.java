/*
 * Shows the signed-in user's Ludo match list with status filter chips, summary stats,
 * pull-to-refresh and page-by-page loading. A filter change, a refresh and onResume all reset the
 * same paging state (page 1, more pages allowed, list cleared) and then call loadMatchHistory,
 * which is the only path to the server. Each request is tagged with a generation number, so only
 * the newest response may touch the list, flags and views. The match list is shared with the
 * adapter and filled in place, and row taps open MatchDetailsActivity.
 */
package com.dp.matkaking.ludotournament.ui.match;

import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiClient;
import app.ui.ApiResponse;
import app.ui.LogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.dp.matkaking.ludotournament.data.models.LudoMatchListResponse;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Match History Activity
 * Shows user's complete match history with filters
 */
public class MatchHistoryActivity extends AppCompatActivity implements LudoMatchAdapter.OnMatchActionListener {

  private static final String TAG = "MatchHistoryActivity";

  private ImageView ivBack;
  private TextView tvTitle;

  // Stats views
  private TextView tvTotalMatches;
  private TextView tvWins;
  private TextView tvLosses;
  private TextView tvWinRate;
  private TextView tvEarnings;
  private TextView tvMatchCount;

  // Filter
  private ChipGroup chipGroupFilter;
  private Chip chipAll;
  private Chip chipOpen;
  private Chip chipRunning;
  private Chip chipPending;
  private Chip chipCompleted;
  private Chip chipCancelled;

  // RecyclerView
  private RecyclerView rvMatches;
  private SwipeRefreshLayout swipeRefresh;
  private ProgressBar progressBar;
  private View emptyView;
  private TextView tvEmptyTitle;
  private TextView tvEmptySubtitle;

  // Adapter
  private LudoMatchAdapter matchAdapter;
  /**
   * Mutated in place (cleared on reset, appended per page), with notifyDataSetChanged after each
   * change, so it stays the one list the adapter was built with.
   */
  private List<LudoMatch> matches = new ArrayList<>();

  // Data
  private LudoPrefsManager prefsManager;
  /**
   * Sent as the status argument of getMyMatches and also switched on in showEmptyView, so any new
   * chip value needs a matching case there.
   */
  private String currentFilter = "all";
  private int currentPage = 1;
  private boolean isLoading = false;
  /**
   * Set from the size of the last page received; a page with fewer than 10 matches, or any failed
   * load, ends paging until the next reset.
   */
  private boolean hasMorePages = true;
  /**
   * Bumped once per request that passes the early return; callbacks compare it with the value they
   * captured, so a response from a replaced request returns before touching any state.
   */
  private int requestGeneration = 0;

  // Stats
  private int totalMatches = 0;
  private int totalWins = 0;
  private int totalLosses = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ludo_activity_match_history);

    prefsManager = LudoPrefsManager.getInstance(this);

    initViews();
    setupRecyclerView();
    setupChipFilters();
    setupListeners();

    loadMatchHistory();
  }

  private void initViews() {
    ivBack = findViewById(R.id.ivBack);
    tvTitle = findViewById(R.id.tvTitle);

    // Stats
    tvTotalMatches = findViewById(R.id.tvTotalMatches);
    tvWins = findViewById(R.id.tvWins);
    tvLosses = findViewById(R.id.tvLosses);
    tvWinRate = findViewById(R.id.tvWinRate);
    tvEarnings = findViewById(R.id.tvEarnings);
    tvMatchCount = findViewById(R.id.tvMatchCount);

    // Filters
    chipGroupFilter = findViewById(R.id.chipGroupFilter);
    chipAll = findViewById(R.id.chipAll);
    chipOpen = findViewById(R.id.chipOpen);
    chipRunning = findViewById(R.id.chipRunning);
    chipPending = findViewById(R.id.chipPending);
    chipCompleted = findViewById(R.id.chipCompleted);
    chipCancelled = findViewById(R.id.chipCancelled);

    // RecyclerView
    rvMatches = findViewById(R.id.rvMatches);
    swipeRefresh = findViewById(R.id.swipeRefresh);
    progressBar = findViewById(R.id.progressBar);
    emptyView = findViewById(R.id.emptyView);
    tvEmptyTitle = findViewById(R.id.tvEmptyTitle);
    tvEmptySubtitle = findViewById(R.id.tvEmptySubtitle);
  }

  private void setupRecyclerView() {
    // The adapter gets the user id once, at creation.
    int currentUserId = prefsManager.getLudoUserId();
    matchAdapter = new LudoMatchAdapter(matches, currentUserId, this);

    rvMatches.setLayoutManager(new LinearLayoutManager(this));
    rvMatches.setAdapter(matchAdapter);

    // Pagination
    rvMatches.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
          int visibleItemCount = layoutManager.getChildCount();
          int totalItemCount = layoutManager.getItemCount();
          int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

          if (!isLoading && hasMorePages) {
            // A page load starts when the last row is on screen. Example: 10 rows, 6 visible
            // starting at position 4, so 6 + 4 = 10 >= 10 and page 2 is requested. Lists under 10
            // rows never page.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                && firstVisibleItemPosition >= 0
                && totalItemCount >= 10) {
              currentPage++;
              loadMatchHistory();
            }
          }
        }
      }
    });
  }

  private void setupChipFilters() {
    chipGroupFilter.setOnCheckedChangeListener((group, checkedId) -> {
      // NO_ID arrives when the group ends up with nothing checked; the current filter and list are
      // kept.
      if (checkedId == View.NO_ID)
        return;

      // Any id not matched below maps to "all".
      String filter = "all";

      if (checkedId == R.id.chipOpen) {
        filter = "open";
      } else if (checkedId == R.id.chipRunning) {
        filter = "running";
      } else if (checkedId == R.id.chipPending) {
        filter = "pending";
      } else if (checkedId == R.id.chipCompleted) {
        filter = "completed";
      } else if (checkedId == R.id.chipCancelled) {
        filter = "cancelled";
      }

      // Re-selecting the active filter does nothing, so the list is not reloaded for no change.
      if (!filter.equals(currentFilter)) {
        currentFilter = filter;
        currentPage = 1;
        hasMorePages = true;
        matches.clear();
        matchAdapter.notifyDataSetChanged();
        loadMatchHistory();
      }
    });
  }

  private void setupListeners() {
    ivBack.setOnClickListener(v -> finish());

    // Same reset as a filter change but keeps the current filter. The progress bar stays hidden
    // here because loadMatchHistory skips it while the refresh spinner is showing.
    swipeRefresh.setOnRefreshListener(() -> {
      currentPage = 1;
      hasMorePages = true;
      matches.clear();
      matchAdapter.notifyDataSetChanged();
      loadMatchHistory();
    });

    swipeRefresh.setColorSchemeColors(
        getResources().getColor(android.R.color.holo_orange_dark),
        getResources().getColor(android.R.color.holo_green_dark));
  }

  /**
   * Requests one page for the current filter and page, then appends the result to the list. The
   * stats header is updated only from page 1.
   */
  private void loadMatchHistory() {
    // While a request is in flight, this early return drops further page loads. A reset to page 1
    // from onResume, refresh or a filter change goes through, and the earlier response is ignored.
    if (isLoading && currentPage != 1)
      return;
    isLoading = true;
    // The captured value is final so both callbacks can compare it with the field once the
    // response comes back.
    final int generation = ++requestGeneration;

    if (currentPage == 1 && !swipeRefresh.isRefreshing()) {
      showLoading(true);
    }

    ApiClient.getApi().getMyMatches(currentFilter, currentPage).enqueue(new ApiCallback<LudoApiResponse<LudoMatchListResponse>>() {
      @Override
      public void onResponse(ApiCall<LudoApiResponse<LudoMatchListResponse>> call,
          ApiResponse<LudoApiResponse<LudoMatchListResponse>> response) {
        // A stale response returns before clearing isLoading; the newer request still in flight
        // clears it when it completes.
        if (generation != requestGeneration)
          return;
        isLoading = false;
        showLoading(false);
        swipeRefresh.setRefreshing(false);

        if (response.status.isSuccessful() && response.body != null) {
          LudoApiResponse<LudoMatchListResponse> apiResponse = response.body;
          if (apiResponse.isSuccess()) {
            LudoMatchListResponse data = apiResponse.getData();
            if (data != null && data.getMatches() != null) {
              // Appended rather than replaced: callers clear the list before a page-1 load, and
              // later pages add to it.
              matches.addAll(data.getMatches());
              matchAdapter.notifyDataSetChanged();

              // Update stats from first page
              if (currentPage == 1) {
                updateStats(data);
              }

              // Check if there are more pages
              hasMorePages = data.getMatches().size() >= 10;

              showEmptyView(matches.isEmpty());
              return;
            }
          }
        }

        // Reached on an HTTP error, a null body, an unsuccessful API result, or missing data. Rows
        // already loaded stay visible; only page 1 switches to the empty view.
        hasMorePages = false;
        if (currentPage == 1) {
          showEmptyView(true);
        }
      }

      @Override
      public void onFailure(ApiCall<LudoApiResponse<LudoMatchListResponse>> call, Throwable t) {
        // Same state handling as an unsuccessful response, plus a log entry and a toast each time.
        if (generation != requestGeneration)
          return;
        isLoading = false;
        showLoading(false);
        swipeRefresh.setRefreshing(false);
        hasMorePages = false;

        if (currentPage == 1) {
          showEmptyView(true);
        }

        LogHelper.logError(t, new StringBuilder("Failed to load match history: "), TAG);
        Toast.makeText(MatchHistoryActivity.this, "Failed to load history", Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void updateStats(LudoMatchListResponse response) {
    // Wins and losses keep their previous values when the response has no stats, while the win
    // rate and earnings fall back to 0.
    totalMatches = response.getTotalCount();

    double winRate = 0;
    double earnings = 0;

    if (response.getStats() != null) {
      totalWins = response.getStats().getWins();
      totalLosses = response.getStats().getLosses();
      winRate = response.getStats().getWinRate();
      earnings = response.getStats().getTotalEarnings();
    }

    if (tvTotalMatches != null)
      tvTotalMatches.setText(String.valueOf(totalMatches));
    if (tvWins != null)
      tvWins.setText(String.valueOf(totalWins));
    if (tvLosses != null)
      tvLosses.setText(String.valueOf(totalLosses));
    if (tvWinRate != null)
      tvWinRate.setText(String.format("%.1f%%", winRate));
    if (tvEarnings != null)
      tvEarnings.setText(String.format("₹%.0f", earnings));
    if (tvMatchCount != null)
      tvMatchCount.setText(totalMatches + " matches");
  }

  private void showLoading(boolean show) {
    if (progressBar != null) {
      progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * The list and the empty view are always shown one at a time. The empty-state text is set only
   * when showing, and it is chosen by the current filter.
   */
  private void showEmptyView(boolean show) {
    if (emptyView != null) {
      emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    if (rvMatches != null) {
      rvMatches.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    if (show && tvEmptyTitle != null && tvEmptySubtitle != null) {
      switch (currentFilter) {
        case "open":
          tvEmptyTitle.setText("No Open Matches");
          tvEmptySubtitle.setText("You don't have any open matches");
          break;
        case "running":
          tvEmptyTitle.setText("No Running Matches");
          tvEmptySubtitle.setText("You don't have any active matches");
          break;
        case "pending":
          tvEmptyTitle.setText("No Pending Matches");
          tvEmptySubtitle.setText("No matches awaiting result verification");
          break;
        case "completed":
          tvEmptyTitle.setText("No Completed Matches");
          tvEmptySubtitle.setText("Complete matches to see them here");
          break;
        case "cancelled":
          tvEmptyTitle.setText("No Cancelled Matches");
          tvEmptySubtitle.setText("Cancelled matches will appear here");
          break;
        default:
          tvEmptyTitle.setText("No Match History");
          tvEmptySubtitle.setText("Play some matches to build your history");
          break;
      }
    }
  }

  @Override
  public void onViewMatch(LudoMatch match) {
    openMatchDetails(match);
  }

  @Override
  public void onJoinMatch(LudoMatch match) {
    // Opens the details instead of joining
    openMatchDetails(match);
  }

  @Override
  public void onCancelMatch(LudoMatch match) {
    // Cancel not supported from history
  }

  private void openMatchDetails(LudoMatch match) {
    Intent intent = new Intent(this, MatchDetailsActivity.class);
    // The match id goes under the "match_id" extra key, so MatchDetailsActivity must read it under
    // that name.
    intent.putExtra("match_id", match.getId());
    startActivity(intent);
  }

  /**
   * This also runs right after onCreate. The reload started in onCreate is still running then, so
   * this second call replaces it and the first response is ignored.
   */
  @Override
  public void onResume() {
    super.onResume();
    // Refresh on return
    currentPage = 1;
    hasMorePages = true;
    matches.clear();
    matchAdapter.notifyDataSetChanged();
    loadMatchHistory();
  }

}
