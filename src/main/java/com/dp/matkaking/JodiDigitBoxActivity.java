/*
 * Sets up BoxGridActivity with the full jodi range as box labels and bets sent on the close side
 * only. Its callback posts the bet result to the UI thread (kinds 4 and 5) before passing it to
 * onBetResponse or onBetError.
 */
package com.dp.matkaking;

import org.json.JSONObject;

import java.util.Locale;

/** Jodi Digit Box: the hundred jodis 00 to 99, each with its points box, sent as CLOSE. */
public class JodiDigitBoxActivity extends BoxGridActivity {

    @Override
    protected String[] numbers() {
        String[] jodis = new String[100];
        for (int i = 0; i < 100; i++) {
            // Locale.US keeps the digits ASCII whatever default locale LocaleHelper set; zero
            // padding turns 5 into "05", giving 00 through 99 in order.
            jodis[i] = String.format(Locale.US, "%02d", i);
        }
        return jodis;
    }

    @Override
    protected String panelName() {
        return "Jodi Digit Box";
    }

    @Override
    protected boolean closeOnly() {
        return true;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new JodiDigitBoxCallback(this);
    }

    static class JodiDigitBoxCallback implements ApiService.ApiCallback {
        final JodiDigitBoxActivity activity;

        JodiDigitBoxCallback(JodiDigitBoxActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ActivityCallbackRunnable(4, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ActivityCallbackRunnable(5, this, error));
        }

        void handleSuccess(JSONObject response) {
            activity.onBetResponse(response);
        }

        void handleError(String error) {
            activity.onBetError(error);
        }
    }
}
