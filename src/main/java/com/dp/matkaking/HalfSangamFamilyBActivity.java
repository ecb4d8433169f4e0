/*
 * Builds Half Sangam Family B bids by joining every pana in the family of the entered open pana
 * with the close digit, as "pana - digit". SangamActivity supplies entry and submission through
 * the hooks. FamilyBBidCallback returns the server result to the activity on the UI thread.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Half Sangam Family B: every pana of the open pana's family with the close digit. */
public class HalfSangamFamilyBActivity extends SangamActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        String[] family = panaFamily(input);
        // Null means no bids. That happens when the pana has no family or when the second value is
        // not exactly one digit.
        if (family == null || !second.matches("\\d")) return null;
        // The family array is rewritten in place and returned, keeping its order. For example,
        // family F1, F2 with close digit 7 gives "F1 - 7", "F2 - 7".
        for (int i = 0; i < family.length; i++) {
            family[i] = family[i] + " - " + second;
        }
        return family;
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
        return "Half Sangam Family B";
    }

    @Override
    protected int bidItemKind() {
        return 10;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new FamilyBBidCallback(this);
    }

    static class FamilyBBidCallback implements ApiService.ApiCallback {
        final HalfSangamFamilyBActivity activity;

        FamilyBBidCallback(HalfSangamFamilyBActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(20, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(21, this, error));
        }

        static void handleSuccess(FamilyBBidCallback callback, JSONObject response) {
            callback.activity.onBetResponse(response);
        }

        static void handleError(FamilyBBidCallback callback, String error) {
            callback.activity.onBetError(error);
        }
    }
}
