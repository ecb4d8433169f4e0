/*
 * Fetches the rules text once, in onCreate, using the session token, and shows it in a single
 * TextView. A loading string is shown first, then the answer's "data" field or a failure message
 * holding the error. RulesCallback keeps the activity and posts both outcomes onto the UI thread
 * before touching the view.
 */
package com.dp.matkaking;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * The game rules text, as the server gives it.
 */
public class GameRulesActivity extends AppCompatActivity {
    private TextView rulesText;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rules);
        rulesText = findViewById(R.id.rules_text);
        rulesText.setText(R.string.info_loading);
        ApiService.getInstance(this).getGameRules(AuthManager.getInstance(this).getSessionToken(), new RulesCallback(this));
    }

    static class RulesCallback implements ApiService.ApiCallback {
        final GameRulesActivity activity;

        RulesCallback(GameRulesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) { activity.runOnUiThread(new ActivityCallbackRunnable2(9, this, response)); }

        @Override
        public void onError(String error) { activity.runOnUiThread(new ActivityCallbackRunnable2(8, this, error)); }

        static void handleSuccess(RulesCallback callback, JSONObject response) {
            // optString gives an empty string when "data" is absent, so the view then goes blank
            // instead of showing a failure.
            callback.activity.rulesText.setText(response.optString("data"));
        }

        static void handleError(RulesCallback callback, String error) {
            // The raw error string fills the placeholder of info_failed. The loading text is
            // replaced either way.
            callback.activity.rulesText.setText(callback.activity.getString(R.string.info_failed, error));
        }
    }
}
