/*
 * Tests the market chart screen: searching markets in each of its three tabs, opening panel and
 * jodi charts in a web view, and what happens with no session or a failed market list call. search
 * selects a tab, types a query and waits for exactly one matching row. openChart taps a chart
 * button, checks the url extra and the url the web view loaded, then fetches that same url itself
 * and returns the page body. Assertions then look for table cells in that body.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MarketChartActivityTest {
    private final StandInServer server = StandInServer.get();

    @Before
    public void seed() throws Exception {
        server.reset();
    }

    private static Intent chartIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MarketChartActivity.class);
    }

    /** Searches the tab and gives the one row that matches. */
    private static View search(Activity chart, int tab, String query, String expected) {
        ((TabLayout) chart.findViewById(R.id.chart_tabs)).getTabAt(tab).select();
        ((EditText) chart.findViewById(R.id.input_search)).setText(query);
        RecyclerView list = chart.findViewById(R.id.list_markets);
        // The filter must leave exactly one row whose name matches; several rows or a different
        // name keep the wait going.
        return AppDriver.waitFor(() -> list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.market_name)).getText().toString().equals(expected)
                ? list.getChildAt(0) : null);
    }

    /** Opens the chart the button starts and gives the page its web view loads. */
    private String openChart(Activity chart, View button, String expectedUrl) throws Exception {
        button.performClick();
        Intent next = AppDriver.nextActivity(chart);
        assertEquals(expectedUrl, next.getStringExtra("url"));
        Activity web = AppDriver.start(next);
        // Only the url the web view loaded is checked here; its content is fetched separately
        // below.
        assertEquals(expectedUrl, shadowOf((WebView) web.findViewById(R.id.chart_webview)).getLastLoadedUrl());
        // The page is read straight from the server so its HTML table can be checked for values.
        try (InputStream in = new URL(expectedUrl).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void searchEachTabAndOpenItsCharts() throws Exception {
        AppDriver.signIn(server, "9876543210");
        Activity chart = AppDriver.start(chartIntent());
        String root = server.root() + "/results/";

        // "kal" narrows the first tab to the one market named KALYAN.
        View row = search(chart, 0, "kal", "KALYAN");
        String panel = openChart(chart, row.findViewById(R.id.btn_panel_chart), root + "panel/KALYAN");
        assertTrue(panel, panel.contains("<td>123</td><td>68</td><td>990</td>") && panel.contains("<td>457</td><td>61</td><td>128</td>"));
        String jodi = openChart(chart, row.findViewById(R.id.btn_jodi_chart), root + "jodi/KALYAN");
        // The jodi chart holds only the middle column, so a pana value that appears in the panel
        // chart must not appear here.
        assertTrue(jodi, jodi.contains("<td>2024-06-04</td><td>61</td>") && !jodi.contains("457"));

        row = search(chart, 1, "10:", "10:00 AM");
        // Second-tab rows are named by time and hide their jodi chart button.
        assertEquals(View.GONE, row.findViewById(R.id.btn_jodi_chart).getVisibility());
        // The market name is percent-encoded in the chart path: ':' becomes %3A and a space
        // becomes %20.
        assertTrue(openChart(chart, row.findViewById(R.id.btn_panel_chart), root + "panel/10%3A00%20AM").contains("<td>156</td><td>2</td>"));

        row = search(chart, 2, "delhi 01", "DELHI 01:00 PM");
        assertTrue(openChart(chart, row.findViewById(R.id.btn_panel_chart), root + "panel/DELHI%2001%3A00%20PM").contains("<td>45</td>"));

        chart.findViewById(R.id.btn_back).performClick();
        assertTrue(chart.isFinishing());
    }

    @Test
    public void withoutSessionOrAnswerTheListStaysEmpty() throws Exception {
        Activity chart = AppDriver.start(chartIntent());
        // With no session the screen finishes at once and toasts that login is required.
        assertTrue(chart.isFinishing());
        assertEquals("Login required", ShadowToast.getTextOfLatestToast());

        AppDriver.signIn(server, "9876543210");
        // Makes the next market_list call fail, so the list stays empty and the error shows as a
        // toast.
        server.failNext("market_list");
        chart = AppDriver.start(chartIntent());
        AppDriver.waitFor(() -> "Failed: Internal server error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) chart.findViewById(R.id.list_markets)).getAdapter().getItemCount());
    }
}
