/*
 * Packages an API response together with its callback as a Runnable, covering payment-detail
 * updates, rate data and most RawDataActivity callbacks. The constructor only stores holder, arg
 * and kind. run casts holder to the class the kind names, and casts arg to a String for error
 * handlers or to a JSONObject for success handlers. ApiResultRunnable covers the other
 * RawDataActivity callbacks, and the two classes number their kinds separately, so the same code
 * means different handlers in each.
 */
package com.dp.matkaking;

import org.json.JSONObject;

// Runs an API callback's result handler, selected by kind, with the given response.
public final class DispatchCallbackRunnable implements Runnable {
    /**
     * Codes 0 to 28 are explicit; any other value runs SettingsCallback.handleSuccess.
     */
    public final int kind;
    public final ApiService.ApiCallback holder;
    /**
     * Not type-checked: a String where a JSONObject is expected, or the reverse, throws
     * ClassCastException when run executes.
     */
    public final Object arg;

    public DispatchCallbackRunnable(ApiService.ApiCallback holder, Object arg, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kind 0 has no success counterpart in this class, and cases 0 to 2 call instance
            // methods on the callback, unlike the static helpers used from case 3 onward.
            case 0: ((PaymentDetailsActivity.OtpUpdateCallback) holder).showUpdateError((String) arg); break;
            case 1: ((PaymentDetailsActivity.DetailsUpdateCallback) holder).showUpdateError((String) arg); break;
            case 2: ((PaymentDetailsActivity.DetailsUpdateCallback) holder).showUpdateResponse((JSONObject) arg); break;
            // Example: kind 3 with a RatesCallback and a JSONObject calls
            // RatesCallback.handleSuccess; kind 4 with the same holder expects a String message.
            case 3: RateDataActivity.RatesCallback.handleSuccess((RateDataActivity.RatesCallback) holder, (JSONObject) arg); break;
            case 4: RateDataActivity.RatesCallback.handleError((RateDataActivity.RatesCallback) holder, (String) arg); break;
            case 5: RawDataActivity.MarketListCallback.handleSuccess((RawDataActivity.MarketListCallback) holder, (JSONObject) arg); break;
            case 6: RawDataActivity.MarketListCallback.handleError((RawDataActivity.MarketListCallback) holder, (String) arg); break;
            case 7: RawDataActivity.ResultListCallback.handleSuccess((RawDataActivity.ResultListCallback) holder, (JSONObject) arg); break;
            case 8: RawDataActivity.ResultListCallback.handleError((RawDataActivity.ResultListCallback) holder, (String) arg); break;
            case 9: RawDataActivity.JodiChartCallback.handleSuccess((RawDataActivity.JodiChartCallback) holder, (JSONObject) arg); break;
            case 10: RawDataActivity.JodiChartCallback.handleError((RawDataActivity.JodiChartCallback) holder, (String) arg); break;
            case 11: RawDataActivity.PanelChartCallback.handleSuccess((RawDataActivity.PanelChartCallback) holder, (JSONObject) arg); break;
            case 12: RawDataActivity.PanelChartCallback.handleError((RawDataActivity.PanelChartCallback) holder, (String) arg); break;
            case 13: RawDataActivity.OpenResultCallback.handleSuccess((RawDataActivity.OpenResultCallback) holder, (JSONObject) arg); break;
            case 14: RawDataActivity.OpenResultCallback.handleError((RawDataActivity.OpenResultCallback) holder, (String) arg); break;
            case 15: RawDataActivity.CloseResultCallback.handleSuccess((RawDataActivity.CloseResultCallback) holder, (JSONObject) arg); break;
            case 16: RawDataActivity.CloseResultCallback.handleError((RawDataActivity.CloseResultCallback) holder, (String) arg); break;
            // From here most pairs list the error handler first, but 23 and 24 go success then
            // error, so read each case individually.
            case 17: RawDataActivity.GameRatesCallback.handleError((RawDataActivity.GameRatesCallback) holder, (String) arg); break;
            case 18: RawDataActivity.GameRatesCallback.handleSuccess((RawDataActivity.GameRatesCallback) holder, (JSONObject) arg); break;
            case 19: RawDataActivity.NoticeCallback.handleError((RawDataActivity.NoticeCallback) holder, (String) arg); break;
            case 20: RawDataActivity.NoticeCallback.handleSuccess((RawDataActivity.NoticeCallback) holder, (JSONObject) arg); break;
            case 21: RawDataActivity.WalletCallback.handleError((RawDataActivity.WalletCallback) holder, (String) arg); break;
            case 22: RawDataActivity.WalletCallback.handleSuccess((RawDataActivity.WalletCallback) holder, (JSONObject) arg); break;
            case 23: RawDataActivity.ProfileCallback.handleSuccess((RawDataActivity.ProfileCallback) holder, (JSONObject) arg); break;
            case 24: RawDataActivity.ProfileCallback.handleError((RawDataActivity.ProfileCallback) holder, (String) arg); break;
            case 25: RawDataActivity.BidHistoryCallback.handleError((RawDataActivity.BidHistoryCallback) holder, (String) arg); break;
            case 26: RawDataActivity.BidHistoryCallback.handleSuccess((RawDataActivity.BidHistoryCallback) holder, (JSONObject) arg); break;
            case 27: RawDataActivity.WinHistoryCallback.handleError((RawDataActivity.WinHistoryCallback) holder, (String) arg); break;
            case 28: RawDataActivity.WinHistoryCallback.handleSuccess((RawDataActivity.WinHistoryCallback) holder, (JSONObject) arg); break;
            // Out-of-range kinds end here, so the holder must be a SettingsCallback and arg a
            // JSONObject; errors for that callback go through kind 0 of ApiResultRunnable.
            default: RawDataActivity.SettingsCallback.handleSuccess((RawDataActivity.SettingsCallback) holder, (JSONObject) arg); break;
        }
    }
}
