/*
 * Loads the wallet ledger a page at a time. onCreate wires the list, back button and bottom tabs,
 * sets PaginationView to call loadPage when the page changes, and loads page 1. showPage splits
 * each answer into parallel lists of display strings plus one PassbookEntry per line, and sets a
 * new PassbookAdapter for every page. On error, the loader hides and the server's message shows as
 * a toast.
 */
package com.dp.matkaking;

import app.ui.PassbookEntry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The wallet ledger, a page at a time: every credit and debit with the balance before and after. */
public class PassbookActivity extends AppCompatActivity {
    private RecyclerView recycler;
    private PaginationView pagination;
    private TextView emptyText;
    private LoadingHelper loadingHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passbook);
        recycler = findViewById(R.id.passbook_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        pagination = findViewById(R.id.pagination_view);
        emptyText = findViewById(R.id.passbook_empty);
        loadingHelper = new LoadingHelper(this);
        findViewById(R.id.header_back).setOnClickListener(v -> finish());
        // A page change from the view calls loadPage with the chosen page number.
        pagination.setOnPageChangeListener(this::loadPage);
        setupBottomNavigation();
        loadPage(1);
    }

    private void loadPage(int page) {
        loadingHelper.show(getString(R.string.loading_passbook), true);
        // The session token is read from AuthManager on every request rather than kept in a field.
        ApiService.getInstance(this).getPassbook(AuthManager.getInstance(this).getSessionToken(), page, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingHelper.hide();
                showPage(response);
            }

            @Override
            public void onError(String error) {
                loadingHelper.hide();
                Toast.makeText(PassbookActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showPage(JSONObject response) {
        // The lists are parallel: index i of each holds one field of the i-th ledger line, so they
        // must always be filled together.
        ArrayList<String> dates = new ArrayList<>(), amounts = new ArrayList<>(), types = new ArrayList<>(),
                remarks = new ArrayList<>(), before = new ArrayList<>(), after = new ArrayList<>();
        ArrayList<PassbookEntry> entries = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject line = data.optJSONObject(i);
            dates.add(line.optString("date"));
            // The amount and both balances go through formatRupees; date, type and remark are
            // shown as sent.
            amounts.add(WalletHeaderHelper.formatRupees(line.optString("amount")));
            types.add(line.optString("type"));
            remarks.add(line.optString("remark"));
            before.add(WalletHeaderHelper.formatRupees(line.optString("before")));
            after.add(WalletHeaderHelper.formatRupees(line.optString("after")));
            // If a line has no details object, optJSONObject passes null to PassbookEntry.
            entries.add(new PassbookEntry(line.optJSONObject("details")));
        }
        // A fresh adapter per page replaces the previous page's rows entirely.
        recycler.setAdapter(new PassbookAdapter(this, dates, amounts, types, remarks, before, after, entries));
        emptyText.setVisibility(dates.isEmpty() ? View.VISIBLE : View.GONE);
        // Both values default to 1 when the response omits them.
        pagination.setPagination(response.optInt("total_pages", 1));
        pagination.setCurrentPage(response.optInt("current_page", 1));
    }

    /**
     * Unlike MyBidsActivity, these tabs do not finish this screen; they bring the target to the
     * front and leave the passbook in the task.
     */
    private void setupBottomNavigation() {
        tab(R.id.nav_my_bid, MyBidsActivity.class);
        tab(R.id.nav_fund, FundsActivity.class);
        tab(R.id.nav_home, HomeActivity.class);
        tab(R.id.nav_chart, MarketChartActivity.class);
        BottomNavHelper.setupBottomNav(this, false);
    }

    private void tab(int id, Class<?> screen) {
        findViewById(id).setOnClickListener(v -> {
            Intent intent = new Intent(this, screen);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        });
    }
}
