/*
 * Lists every deposit request as one formatted string per row in a ListView backed by the rows
 * list. onCreate shows a loading dialog and asks ApiService for the history.
 * DepositHistoryCallback either rebuilds rows from the response's data array or shows the error.
 * Both the success path and the error path hide the dialog and set the visibility of the empty
 * text.
 */
package com.dp.matkaking;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Every deposit request with its date, amount, status and remark; sibling of WithdrawalHistoryActivity. */
public class DepositHistoryActivity extends AppCompatActivity {
    /**
     * The same list instance is given to the ArrayAdapter, so it is changed in place and then
     * announced with notifyDataSetChanged.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;
    private LoadingHelper loadingHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_history);
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        emptyText = findViewById(R.id.history_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.deposit_history_list)).setAdapter(adapter);
        loadingHelper = new LoadingHelper(this);
        // Shown before the request starts; hidden again in both onSuccess and handleError.
        loadingHelper.show(getString(R.string.loading_deposits), true);
        ApiService.getInstance(this).getDepositHistory(AuthManager.getInstance(this).getSessionToken(), new DepositHistoryCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loading helper when the screen is destroyed.
        loadingHelper.release();
    }

    static class DepositHistoryCallback implements ApiService.ApiCallback {
        private final DepositHistoryActivity activity;

        DepositHistoryCallback(DepositHistoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.loadingHelper.hide();
            JSONArray data = response.optJSONArray("data");
            // A missing or false "success" flag, or a missing data array, is treated as an error.
            // The message falls back to R.string.history_failed when "msg" is absent.
            if (!response.optBoolean("success", false) || data == null) {
                handleError(response.optString("msg", activity.getString(R.string.history_failed)));
                return;
            }
            // Cleared before refilling, so each reply replaces the list rather than appending to
            // it.
            activity.rows.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject d = data.optJSONObject(i);
                // The amount is cast to int, so 250.9 becomes 250; missing string fields format as
                // empty text.
                activity.rows.add(activity.getString(R.string.deposit_history_row, d.optString("date"),
                        (int) d.optDouble("amount"), d.optString("type"), d.optString("remark")));
            }
            activity.adapter.notifyDataSetChanged();
            // An empty data array leaves zero rows and shows the empty text.
            activity.emptyText.setVisibility(activity.rows.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiCallbackRunnable(this, error, 16));
        }

        void handleError(String error) {
            activity.loadingHelper.hide();
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            // On error the empty text is shown while any rows from an earlier reply stay in the
            // list.
            activity.emptyText.setVisibility(View.VISIBLE);
        }
    }
}
