/*
 * Loads the bell notifications once in onCreate with the stored session token, and the callback
 * posts both answers to the UI thread. A success fills a plain ViewGroup with one inflated row per
 * item. The no-notifications text is shown when no rows were added. A failure shows the error text
 * in the same place and as a toast.
 */
package com.dp.matkaking;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** The notification inbox behind Home's bell. */
public class BellNotificationsActivity extends AppCompatActivity {
    ViewGroup list;
    TextView empty;

    class BellNotificationsCallback implements ApiService.ApiCallback {
        @Override
        public void onSuccess(JSONObject response) {
            runOnUiThread(new ApiCallbackRunnable(this, response, 2));
        }

        @Override
        public void onError(String error) {
            runOnUiThread(new ApiCallbackRunnable(this, error, 3));
        }

        void handleSuccess(JSONObject response) {
            JSONArray items = response.optJSONArray("data");
            // Clears earlier rows so a repeated answer does not stack duplicate rows.
            list.removeAllViews();
            // A missing data array counts as no items: the null check in the loop condition keeps
            // the loop from running.
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                View row = getLayoutInflater().inflate(R.layout.item_bell_notification, list, false);
                ((TextView) row.findViewById(R.id.bell_title)).setText(item.optString("title"));
                ((TextView) row.findViewById(R.id.bell_body)).setText(item.optString("body"));
                ((TextView) row.findViewById(R.id.bell_time)).setText(item.optString("time"));
                list.addView(row);
            }
            // The empty text is reset on every success, replacing any error text an earlier
            // failure left there.
            empty.setText(R.string.home_no_notifications);
            // The empty text is shown only when no row was added.
            empty.setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        }

        void handleError(String error) {
            empty.setText(error);
            empty.setVisibility(View.VISIBLE);
            Toast.makeText(BellNotificationsActivity.this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Uses the context returned by LocaleHelper.setLocale as the base, so the screen's
        // resources come from it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bell_notifications);
        list = findViewById(R.id.bell_list);
        empty = findViewById(R.id.bell_empty);
        findViewById(R.id.header_back).setOnClickListener(v -> finish());
        ApiService.getInstance(this).getBellNotifications(AuthManager.getInstance(this).getSessionToken(),
                new BellNotificationsCallback());
    }
}
