/*
 * Validates a Full Sangam entry of two three-digit panas. Once both pass the shared pana check, it
 * builds one bid number that joins them with a spaced dash. SangamActivity drives input, naming
 * and submission through the overridden hooks. SangamBidCallback switches to the UI thread before
 * handing the server's response or error to the activity's bet handlers.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Full Sangam: an open pana with a close pana, sent as "open - close" like FullSangamFamilyActivity. */
public class FullSangamActivity extends SangamActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        // Returns null, meaning no bid, if either pana fails the check. For example, accepted
        // panas A and B give the single number "A - B".
        return pana(input, true, true, true) != null && pana(second, true, true, true) != null
                ? new String[]{input + " - " + second} : null;
    }

    @Override
    protected int inputLength() {
        return 3;
    }

    @Override
    protected int secondLength() {
        return 3;
    }

    @Override
    protected String panelName() {
        return "Full Sangam";
    }

    @Override
    protected int bidItemKind() {
        return 5;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new SangamBidCallback(this);
    }

    static class SangamBidCallback implements ApiService.ApiCallback {
        final FullSangamActivity activity;

        SangamBidCallback(FullSangamActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(5, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(4, this, error));
        }

        static void handleSuccess(SangamBidCallback callback, JSONObject response) {
            callback.activity.onBetResponse(response);
        }

        static void handleError(SangamBidCallback callback, String error) {
            callback.activity.onBetError(error);
        }
    }
}
