package com.dp.matkaking;

import org.json.JSONObject;

/** Single Pana: one entered pana of three different digits (a pana of the SP table). */
public class SinglePanaActivity extends BidListActivity {

    @Override
    protected String[] numbersFor(String input, String second) {
        return pana(input, true, false, false);
    }

    @Override
    protected int layout() {
        return R.layout.activity_triple_pana;
    }

    @Override
    protected int inputLength() {
        return 3;
    }

    @Override
    protected String panelName() {
        return "Single Pana";
    }

    @Override
    protected int bidItemKind() {
        return 18;
    }

    @Override
    protected ApiService.ApiCallback newCallback() {
        return new PanaBidCallback(this);
    }

    /** Its error goes through ApiSingleArgRunnable's default case; its answer straight to the UI thread. */
    static class PanaBidCallback implements ApiService.ApiCallback {
        final SinglePanaActivity activity;

        PanaBidCallback(SinglePanaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> activity.onBetResponse(response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new ApiSingleArgRunnable(this, error, -1));
        }

        static void handleError(PanaBidCallback callback, String error) {
            callback.activity.onBetError(error);
        }
    }
}
