/*
 * Shows a loading text, asks getGameRates for the rates, and lets RatesCallback post the answer to
 * the main thread through DispatchCallbackRunnable, using kind 3 for success and 4 for errors.
 * handleSuccess joins each entry into a line of the form name, colon, rate; for example, name A
 * with rate 9 gives "A: 9". handleError replaces the text with the info_failed message.
 */
package com.dp.matkaking;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Game rates: the payout of each game type, one a line, as the server lists them.
 */
public class RateDataActivity extends AppCompatActivity {
    private TextView ratesText;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_data);
        ratesText = findViewById(R.id.rates_text);
        ratesText.setText(R.string.info_loading);
        ApiService.getInstance(this).getGameRates(AuthManager.getInstance(this).getSessionToken(), new RatesCallback(this));
    }

    static class RatesCallback implements ApiService.ApiCallback {
        final RateDataActivity activity;

        RatesCallback(RateDataActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) { activity.runOnUiThread(new DispatchCallbackRunnable(this, response, 3)); }

        @Override
        public void onError(String error) { activity.runOnUiThread(new DispatchCallbackRunnable(this, error, 4)); }

        /**
         * Static, so it reaches the text view through the callback's activity field.
         */
        static void handleSuccess(RatesCallback callback, JSONObject response) {
            JSONArray rates = response.optJSONArray("data");
            StringBuilder text = new StringBuilder();
            // A response without a data array gives an empty text rather than an error.
            for (int i = 0; rates != null && i < rates.length(); i++) {
                JSONObject rate = rates.optJSONObject(i);
                text.append(rate.optString("name")).append(": ").append(rate.optString("rate")).append('\n');
            }
            // The trim drops the newline after the last rate.
            callback.activity.ratesText.setText(text.toString().trim());
        }

        static void handleError(RatesCallback callback, String error) {
            callback.activity.ratesText.setText(callback.activity.getString(R.string.info_failed, error));
        }
    }
}
