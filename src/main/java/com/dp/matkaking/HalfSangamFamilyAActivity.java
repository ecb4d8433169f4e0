/*
 * Builds Half Sangam Family A bids by combining one open digit with every pana in the family of
 * the entered close pana, each written "digit - pana". SangamActivity runs entry and submission
 * through the hooks. FamilyABidCallback sends the server's answer back to the activity on the UI
 * thread.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/** Half Sangam Family A: the open digit with every pana of the close pana's family. */
public class HalfSangamFamilyAActivity extends SangamActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        // The family is looked up before the digit is checked. A null family or an input that is
        // not a single digit returns null, meaning no bids.
        String[] family = panaFamily(second);
        if (!input.matches("\\d") || family == null) return null;
        // Entries are overwritten in the array that panaFamily returned, keeping its length and
        // order. For example, digit 3 with family F1, F2 gives "3 - F1", "3 - F2".
        for (int i = 0; i < family.length; i++) {
            family[i] = input + " - " + family[i];
        }
        return family;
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
        return "Half Sangam Family A";
    }

    @Override
    protected int bidItemKind() {
        return 9;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new FamilyABidCallback(this);
    }

    static class FamilyABidCallback implements ApiService.ApiCallback {
        final HalfSangamFamilyAActivity activity;

        FamilyABidCallback(HalfSangamFamilyAActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(18, this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ActivityCallbackRunnable2(19, this, error));
        }

        static void handleSuccess(FamilyABidCallback callback, JSONObject response) {
            callback.activity.onBetResponse(response);
        }

        static void handleError(FamilyABidCallback callback, String error) {
            callback.activity.onBetError(error);
        }
    }
}
