/*
 * Accepts a Half Sangam Close entry: a three-digit pana plus one close digit. Once the pana passes
 * the shared check, it becomes a single "pana - digit" bid number. SangamActivity handles entry
 * and submission, and CloseBidCallback posts the server's answer or error back to the activity on
 * the UI thread.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Half Sangam Close: an open pana with the close digit. */
public class HalfSangamCloseActivity extends SangamActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        // Returns null when either part fails. An accepted pana P with 4 gives "P - 4", while a
        // two-digit or non-digit second value fails the single-digit match.
        return pana(input, true, true, true) != null && second.matches("\\d") ? new String[]{input + " - " + second} : null;
    }

    @Override
    protected int inputLength() {
        return 3;
    }

    @Override
    protected int secondLength() {
        return 1;
    }

    @Override
    protected String panelName() {
        return "Half Sangam Close";
    }

    @Override
    protected int bidItemKind() {
        return 8;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new CloseBidCallback(this);
    }

    static class CloseBidCallback implements ApiService.ApiCallback {
        final HalfSangamCloseActivity activity;

        CloseBidCallback(HalfSangamCloseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(17, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(16, this, error));
        }

        static void handleSuccess(CloseBidCallback callback, JSONObject response) {
            callback.activity.onBetResponse(response);
        }

        static void handleError(CloseBidCallback callback, String error) {
            callback.activity.onBetError(error);
        }
    }
}
