package com.dp.matkaking;

import java.util.ArrayList;

import org.json.JSONObject;

// Runs one of several API callback handlers, chosen by kind, with the given payload
public final class ApiCallbackRunnable implements Runnable {
    public final int kind;
    /**
     * Must be an instance of the class that the chosen kind casts to.
     */
    public final ApiService.ApiCallback callback;
    public final Object payload;

    /**
     * The argument order differs from ActivityCallbackRunnable: kind comes last here.
     */
    public ApiCallbackRunnable(ApiService.ApiCallback callback, Object payload, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ((com.dp.matkaking.AllInOneActivity.AllInOneCallback) callback).handleSuccess((JSONObject) payload); break;
            case 1: ((com.dp.matkaking.AllInOneActivity.AllInOneCallback) callback).handleError((String) payload); break;
            case 2: ((com.dp.matkaking.BellNotificationsActivity.BellNotificationsCallback) callback).handleSuccess((JSONObject) payload); break;
            case 3: ((com.dp.matkaking.BellNotificationsActivity.BellNotificationsCallback) callback).handleError((String) payload); break;
            case 4: ((com.dp.matkaking.ChoicePanaSpDpTpActivity.ChoicePanaCallback) callback).handleError((String) payload); break;
            case 5: ((com.dp.matkaking.ChoicePanaSpDpTpActivity.ChoicePanaCallback) callback).handleSuccess((JSONObject) payload); break;
            case 6: ((com.dp.matkaking.CommentsBottomSheet.CommentsLoadCallback) callback).bindComments((JSONObject) payload); break;
            case 7: ((com.dp.matkaking.CommentsBottomSheet.CommentsLoadCallback) callback).showLoadError((String) payload); break;
            case 8: ((com.dp.matkaking.CrossingActivity.BidApiCallback) callback).dispatchSuccess((JSONObject) payload); break;
            case 9: ((com.dp.matkaking.CrossingActivity.BidApiCallback) callback).dispatchError((String) payload); break;
            case 10: ((com.dp.matkaking.DailyWinnersActivity.DailyWinnersCallbackA) callback).handleSuccess((JSONObject) payload); break;
            case 11: ((com.dp.matkaking.DailyWinnersActivity.DailyWinnersCallbackA) callback).handleError((String) payload); break;
            case 12: ((com.dp.matkaking.DailyWinnersActivity.DailyWinnersCallbackB) callback).handleError((String) payload); break;
            case 13: ((com.dp.matkaking.DailyWinnersActivity.DailyWinnersCallbackB) callback).handleSuccess((JSONObject) payload); break;
            case 14: ((DepositInfoCallback) callback).parseDepositInfo((JSONObject) payload); break;
            // This is the only kind whose payload is an ArrayList rather than a JSONObject or a
            // String.
            case 15: ((DepositHistoryCallback) callback).showHistory((ArrayList) payload); break;
            case 16: ((com.dp.matkaking.DepositHistoryActivity.DepositHistoryCallback) callback).handleError((String) payload); break;
            case 17: ((com.dp.matkaking.DigitBaseJodiActivity.DigitBaseJodiCallback) callback).handleError((String) payload); break;
            case 18: ((com.dp.matkaking.DigitBaseJodiActivity.DigitBaseJodiCallback) callback).handleSuccess((JSONObject) payload); break;
            case 19: ((com.dp.matkaking.DoublePanaActivity.DoublePanaCallback) callback).handleSuccess((JSONObject) payload); break;
            case 20: ((com.dp.matkaking.DoublePanaActivity.DoublePanaCallback) callback).handleError((String) payload); break;
            case 21: ((com.dp.matkaking.DoublePanaBoxActivity.DoublePanaBoxCallback) callback).handleSuccess((JSONObject) payload); break;
            case 22: ((com.dp.matkaking.DoublePanaBoxActivity.DoublePanaBoxCallback) callback).handleError((String) payload); break;
            case 23: ((com.dp.matkaking.DoublePanaBulkActivity.DoublePanaBulkCallback) callback).handleError((String) payload); break;
            case 24: ((com.dp.matkaking.DoublePanaBulkActivity.DoublePanaBulkCallback) callback).handleSuccess((JSONObject) payload); break;
            case 25: ((com.dp.matkaking.DpMotorActivity.DpMotorCallback) callback).handleError((String) payload); break;
            case 26: ((com.dp.matkaking.DpMotorActivity.DpMotorCallback) callback).handleSuccess((JSONObject) payload); break;
            case 27: ((com.dp.matkaking.ForgotPasswordActivity.ForgotPasswordCallbackF.ForgotPasswordNestedCallback) callback).handleError((String) payload); break;
            case 28: ((com.dp.matkaking.ForgotPasswordActivity.ForgotPasswordCallbackF.ForgotPasswordNestedCallback) callback).handleSuccess((JSONObject) payload); break;
            // Every kind outside 0 to 28, including negative values, calls this error handler.
            default: ((com.dp.matkaking.ForgotPasswordActivity.ForgotPasswordCallbackG) callback).handleError((String) payload); break;
        }
    }
}
