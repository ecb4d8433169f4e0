/*
 * Packages an API result together with one of the RawDataActivity callbacks as a Runnable. The
 * kind number picks both the callback class and whether arg is treated as an error message
 * (String) or a success response (JSONObject). Holder and arg are stored unchanged at construction
 * and read only in run. Kind codes come in pairs per callback, but the order of success and error
 * within a pair varies, so each code must be looked up rather than inferred from its neighbours.
 */
package com.dp.matkaking;

import org.json.JSONObject;

// Runs an API callback's result handler, selected by kind, with the given response.
public final class ApiResultRunnable implements Runnable {
    /**
     * Selects the handler in run; codes 0 to 28 are listed explicitly, and every other value,
     * including negatives, reaches the HowToPlayCallback error handler.
     */
    public final int kind;
    public final ApiService.ApiCallback holder;
    /**
     * Either a String error message or a JSONObject response, depending on kind; it is cast
     * without a check, so the wrong type throws ClassCastException when run executes.
     */
    public final Object arg;

    public ApiResultRunnable(ApiService.ApiCallback holder, Object arg, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Example: kind 2 with a ContactCallback holder and a JSONObject arg calls
        // ContactCallback.handleSuccess, while kind 1 with the same holder expects a String and
        // calls handleError.
        switch (kind) {
            // Only the SettingsCallback error handler is reached from this class; its success
            // handler is reached through the default case of DispatchCallbackRunnable.
            case 0: RawDataActivity.SettingsCallback.handleError((RawDataActivity.SettingsCallback) holder, (String) arg); break;
            case 1: RawDataActivity.ContactCallback.handleError((RawDataActivity.ContactCallback) holder, (String) arg); break;
            case 2: RawDataActivity.ContactCallback.handleSuccess((RawDataActivity.ContactCallback) holder, (JSONObject) arg); break;
            case 3: RawDataActivity.StarlineMarketsCallback.handleSuccess((RawDataActivity.StarlineMarketsCallback) holder, (JSONObject) arg); break;
            case 4: RawDataActivity.StarlineMarketsCallback.handleError((RawDataActivity.StarlineMarketsCallback) holder, (String) arg); break;
            case 5: RawDataActivity.StarlineResultsCallback.handleSuccess((RawDataActivity.StarlineResultsCallback) holder, (JSONObject) arg); break;
            case 6: RawDataActivity.StarlineResultsCallback.handleError((RawDataActivity.StarlineResultsCallback) holder, (String) arg); break;
            case 7: RawDataActivity.StarlineRatesCallback.handleSuccess((RawDataActivity.StarlineRatesCallback) holder, (JSONObject) arg); break;
            case 8: RawDataActivity.StarlineRatesCallback.handleError((RawDataActivity.StarlineRatesCallback) holder, (String) arg); break;
            case 9: RawDataActivity.GaliMarketsCallback.handleError((RawDataActivity.GaliMarketsCallback) holder, (String) arg); break;
            case 10: RawDataActivity.GaliMarketsCallback.handleSuccess((RawDataActivity.GaliMarketsCallback) holder, (JSONObject) arg); break;
            case 11: RawDataActivity.GaliResultsCallback.handleError((RawDataActivity.GaliResultsCallback) holder, (String) arg); break;
            case 12: RawDataActivity.GaliResultsCallback.handleSuccess((RawDataActivity.GaliResultsCallback) holder, (JSONObject) arg); break;
            case 13: RawDataActivity.GaliRatesCallback.handleSuccess((RawDataActivity.GaliRatesCallback) holder, (JSONObject) arg); break;
            case 14: RawDataActivity.GaliRatesCallback.handleError((RawDataActivity.GaliRatesCallback) holder, (String) arg); break;
            case 15: RawDataActivity.DepositHistoryCallback.handleError((RawDataActivity.DepositHistoryCallback) holder, (String) arg); break;
            case 16: RawDataActivity.DepositHistoryCallback.handleSuccess((RawDataActivity.DepositHistoryCallback) holder, (JSONObject) arg); break;
            case 17: RawDataActivity.WithdrawHistoryCallback.handleError((RawDataActivity.WithdrawHistoryCallback) holder, (String) arg); break;
            case 18: RawDataActivity.WithdrawHistoryCallback.handleSuccess((RawDataActivity.WithdrawHistoryCallback) holder, (JSONObject) arg); break;
            case 19: RawDataActivity.TransferHistoryCallback.handleError((RawDataActivity.TransferHistoryCallback) holder, (String) arg); break;
            case 20: RawDataActivity.TransferHistoryCallback.handleSuccess((RawDataActivity.TransferHistoryCallback) holder, (JSONObject) arg); break;
            case 21: RawDataActivity.BankDetailsCallback.handleError((RawDataActivity.BankDetailsCallback) holder, (String) arg); break;
            case 22: RawDataActivity.BankDetailsCallback.handleSuccess((RawDataActivity.BankDetailsCallback) holder, (JSONObject) arg); break;
            case 23: RawDataActivity.UpiDetailsCallback.handleError((RawDataActivity.UpiDetailsCallback) holder, (String) arg); break;
            case 24: RawDataActivity.UpiDetailsCallback.handleSuccess((RawDataActivity.UpiDetailsCallback) holder, (JSONObject) arg); break;
            case 25: RawDataActivity.SliderCallback.handleError((RawDataActivity.SliderCallback) holder, (String) arg); break;
            case 26: RawDataActivity.SliderCallback.handleSuccess((RawDataActivity.SliderCallback) holder, (JSONObject) arg); break;
            case 27: RawDataActivity.VersionCallback.handleSuccess((RawDataActivity.VersionCallback) holder, (JSONObject) arg); break;
            case 28: RawDataActivity.VersionCallback.handleError((RawDataActivity.VersionCallback) holder, (String) arg); break;
            // Any kind above 28 or below 0 lands here, so the holder must be a HowToPlayCallback
            // and arg a String.
            default: RawDataActivity.HowToPlayCallback.handleError((RawDataActivity.HowToPlayCallback) holder, (String) arg); break;
        }
    }
}
