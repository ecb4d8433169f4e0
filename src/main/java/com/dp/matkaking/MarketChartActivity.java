/*
 * Lists market names under three tabs and opens a web chart of a market's panel or jodi results.
 * The names come from one market-list request whose callback, MarketListCallback, refills the
 * three lists through the static accessors at the bottom and then reapplies the filter. Every tab
 * change or search edit runs filter, which picks the list for currentTab and hands the adapter a
 * new filtered list. A panel or jodi tap builds a URL from the host root and the encoded name and
 * passes it to ChartWebViewActivity.
 */
package com.dp.matkaking;

import app.ui.ActivityClickListener2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MarketChartActivity extends AppCompatActivity {
    private static final String TAG = "MarketChartActivity";
    private ApiService apiService;
    private AuthManager authManager;
    private RecyclerView recyclerView;
    private MarketActionHandler adapter;
    private EditText searchEditText;
    private TabLayout chartTabs;

    /**
     * Final, and cleared and refilled in place by the callback, so the accessors always hand out
     * these same list objects.
     */
    private final List<String> mainMarkets = new ArrayList<>();
    private final List<String> starlineMarkets = new ArrayList<>();
    private final List<String> jackpotMarkets = new ArrayList<>();

    /**
     * Match the positions TabLayout reports in onTabSelected.
     */
    private static final int TAB_MAIN = 0;
    private static final int TAB_STARLINE = 1;
    private static final int TAB_JACKPOT = 2;
    private int currentTab = TAB_MAIN;
    private LoadingHelper loadingHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_chart);

        recyclerView = findViewById(R.id.list_markets);
        chartTabs = findViewById(R.id.chart_tabs);
        try {
            // The search field and back button are looked up by name at runtime; if the layout
            // lacks them, searchEditText stays null and back gets no handler, and any exception
            // here is swallowed.
            int idSearch = getResources().getIdentifier("input_search", "id", getPackageName());
            if (idSearch != 0) searchEditText = findViewById(idSearch);
            int idBack = getResources().getIdentifier("btn_back", "id", getPackageName());
            if (idBack != 0) {
                View back = findViewById(idBack);
                if (back != null) back.setOnClickListener(new ActivityClickListener2(this, 8));
            }
        } catch (Exception ignored) {}

        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingHelper(this);

        // Host root used to build chart URLs
        final String baseUrl = ApiService.getHostRoot();

        // The adapter starts empty; rows appear only when filter runs after the market list has
        // loaded.
        adapter = new MarketActionHandler(new ArrayList<>(), new MarketActionHandler.MarketClickListener() {
            @Override
            public void onPanelClick(String marketName) {
                // The name is URL-encoded so spaces and symbols form a valid path segment;
                // urlEncode writes a space as "%20" rather than "+".
                String url = baseUrl + "/results/panel/" + urlEncode(marketName);
                openChart(url);
            }

            @Override
            public void onJodiClick(String marketName) {
                // Same scheme as the panel URL: "Main Bazar" becomes baseUrl +
                // "/results/jodi/Main%20Bazar".
                String url = baseUrl + "/results/jodi/" + urlEncode(marketName);
                openChart(url);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Tabs selection - always filter by current search
        if (chartTabs != null) {
            chartTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The position is stored before filtering so filter reads the newly chosen
                    // tab's list.
                    currentTab = tab.getPosition();
                    applySearchFilter();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}

                @Override
                public void onTabReselected(TabLayout.Tab tab) {}
            });
        }

        // Search listener
        if (searchEditText != null) {
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Only afterTextChanged does work, refiltering on every edit.
                    applySearchFilter();
                }
            });
        }

        // Called last so the adapter, tab listener and search listener exist before the callback
        // reapplies the filter.
        loadMarkets();
    }

    // Entry point used by ActivityClickListener2
    public static void handleBackClick(MarketChartActivity activity, View view) {
        activity.onBackClick(view);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadMarkets() {
        String token = authManager.getSessionToken();
        // An empty token is handled like a missing one and the screen closes.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "Login required", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (loadingHelper != null) loadingHelper.showLoading("Loading markets...", true);
        apiService.getMarketList(token, new MarketListCallback(this));
    }

    private void applySearchFilter() {
        // With no search field the query is "", so the whole list of the current tab is shown.
        String q = searchEditText != null ? searchEditText.getText().toString() : "";
        filter(q);
    }

    private void filter(String query) {
        // The adapter learns whether the main tab is showing before its list changes.
        adapter.setMainTab(currentTab == TAB_MAIN);
        List<String> src;
        // Any position other than the starline and jackpot constants falls back to the main list.
        switch (currentTab) {
            case TAB_STARLINE: src = starlineMarkets; break;
            case TAB_JACKPOT: src = jackpotMarkets; break;
            case TAB_MAIN:
            default: src = mainMarkets; break;
        }
        // A blank or whitespace-only query passes a copy, so the adapter never receives the
        // backing list itself.
        if (query == null || query.trim().isEmpty()) {
            adapter.setMarkets(new ArrayList<>(src));
            return;
        }
        // The query is lower-cased but not trimmed and is matched as a substring, so "bazar"
        // matches "MAIN BAZAR" while "day " with a trailing space does not match "KALYAN DAY".
        String q = query.toLowerCase();
        List<String> out = new ArrayList<>();
        for (String v : src) {
            if (v != null && v.toLowerCase().contains(q)) out.add(v);
        }
        adapter.setMarkets(out);
    }

    private static String urlEncode(String s) {
        // If encoding throws, the raw name is returned and used in the URL as it is.
        try { return URLEncoder.encode(s, StandardCharsets.UTF_8.name()).replace("+", "%20"); } catch (Exception e) { return s; }
    }

    private void openChart(String url) {
        // The receiving screen gets the URL under the "url" extra.
        Intent i = new Intent(this, ChartWebViewActivity.class);
        i.putExtra("url", url);
        startActivity(i);
    }

    // Accessors used by MarketListCallback
    public static TabLayout getChartTabs(MarketChartActivity activity) {
        // These static accessors let MarketListCallback, a separate class, reach private state;
        // the lists it gets are the live ones that filter reads.
        return activity.chartTabs;
    }

    public static List<String> getJackpotMarkets(MarketChartActivity activity) {
        return activity.jackpotMarkets;
    }

    public static LoadingHelper getLoadingHelper(MarketChartActivity activity) {
        return activity.loadingHelper;
    }

    public static List<String> getMainMarkets(MarketChartActivity activity) {
        return activity.mainMarkets;
    }

    public static List<String> getStarlineMarkets(MarketChartActivity activity) {
        return activity.starlineMarkets;
    }

    public static void setCurrentTab(MarketChartActivity activity, int currentTab) {
        // Sets only the field; the callback selects the tab view and reapplies the filter itself.
        activity.currentTab = currentTab;
    }

    public static void reapplySearchFilter(MarketChartActivity activity) {
        activity.applySearchFilter();
    }
}
