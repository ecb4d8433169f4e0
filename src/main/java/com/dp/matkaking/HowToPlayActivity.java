/*
 * Loads the how-to-play text and the video link through two separate requests, both started in
 * onCreate, each with its own callback holding the activity. A cancelable loading dialog is shown
 * first. Code closes it only through the text request, on success or failure, by posting
 * LoadingCallback to the UI thread; the video request never touches the dialog. On failure each
 * view shows the info_failed message with the error in place of its content.
 */
package com.dp.matkaking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * How to play: the text from the server and its video link, which opens in the viewer app.
 */
public class HowToPlayActivity extends AppCompatActivity {
    private TextView contentText;
    private TextView videoLink;
    private LoadingHelper loadingHelper;

    /**
     * Wraps the base context with the saved language so that resources resolve in that locale.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);
        contentText = findViewById(R.id.how_to_play_text);
        videoLink = findViewById(R.id.video_link);
        loadingHelper = new LoadingHelper(this);
        // Cancelable, so the back key can dismiss the dialog while the requests run.
        loadingHelper.showLoading(getString(R.string.info_loading), true);
        ApiService api = ApiService.getInstance(this);
        // Both requests share the one session token read here.
        String token = AuthManager.getInstance(this).getSessionToken();
        api.getHowToPlay(token, new ContentCallback(this));
        api.getHowToPlayVideo(token, new VideoCallback(this));
    }

    static class ContentCallback implements ApiService.ApiCallback {
        final HowToPlayActivity activity;

        ContentCallback(HowToPlayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // A missing data field yields an empty string, so the text view is cleared rather than
            // failing.
            activity.contentText.setText(response.optString("data"));
            activity.runOnUiThread(new ViewActionRunnable(new LoadingCallback(activity), 3));
        }

        @Override
        public void onError(String error) { activity.runOnUiThread(new ActivityCallbackRunnable2(28, this, error)); }

        static void handleError(ContentCallback callback, String error) {
            callback.activity.contentText.setText(callback.activity.getString(R.string.info_failed, error));
            callback.activity.runOnUiThread(new ViewActionRunnable(new LoadingCallback(callback.activity), 3));
        }
    }

    static class VideoCallback implements ApiService.ApiCallback {
        final HowToPlayActivity activity;

        VideoCallback(HowToPlayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            String link = response.optString("data");
            activity.videoLink.setText(activity.getString(R.string.how_to_play_video, link));
            // Tapping the link hands the parsed URI to whichever app handles ACTION_VIEW for it.
            activity.videoLink.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
        }

        @Override
        public void onError(String error) { activity.runOnUiThread(new ActivityCallbackRunnable2(29, this, error)); }

        static void handleError(VideoCallback callback, String error) {
            // Only the link text changes on failure; no click listener is set.
            callback.activity.videoLink.setText(callback.activity.getString(R.string.info_failed, error));
        }
    }

    /** Hides the loader once the text has come (ViewActionRunnable 3). */
    static class LoadingCallback {
        final HowToPlayActivity activity;

        LoadingCallback(HowToPlayActivity activity) {
            this.activity = activity;
        }

        /**
         * Called from ViewActionRunnable kind 3 on the UI thread; it dismisses the dialog only if
         * it is still showing.
         */
        static void finishLoading(LoadingCallback callback) {
            callback.activity.loadingHelper.hideLoading();
        }
    }
}
