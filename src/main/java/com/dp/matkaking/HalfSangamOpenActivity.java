/*
 * Checks a Half Sangam Open entry, one open digit plus a three-digit close pana, and builds a
 * single "digit - pana" bid number from it. SangamActivity drives input and submission through the
 * overridden hooks. OpenBidCallback hands the server's answer or error to the activity on the UI
 * thread.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Half Sangam Open: the open digit with a close pana. */
public class HalfSangamOpenActivity extends SangamActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        // The digit match runs first, so the pana check is skipped for a bad digit. Digit 5 with
        // an accepted pana P gives "5 - P", and any failure gives null.
        return input.matches("\\d") && pana(second, true, true, true) != null ? new String[]{input + " - " + second} : null;
    }

    @Override
    protected int inputLength() {
        return 1;
    }

    @Override
    protected int secondLength() {
        return 3;
    }

    @Override
    protected String panelName() {
        return "Half Sangam Open";
    }

    @Override
    protected int bidItemKind() {
        return 11;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new OpenBidCallback(this);
    }

    static class OpenBidCallback implements ApiService.ApiCallback {
        final HalfSangamOpenActivity activity;

        OpenBidCallback(HalfSangamOpenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(22, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(23, this, error));
        }

        static void handleSuccess(OpenBidCallback callback, JSONObject response) {
            callback.activity.onBetResponse(response);
        }

        static void handleError(OpenBidCallback callback, String error) {
            callback.activity.onBetError(error);
        }
    }
}
