/*
 * Holds an API callback, a single argument and a task type, so one success or error step of that
 * callback can run later as a Runnable. run() switches on taskType and calls a static handler on
 * the callback's class. It casts the callback to that class and casts the argument to a JSONObject
 * for success steps or a String for error steps. The covered callbacks include raw chart data,
 * brackets, referral stats and verification, update checks, signup, bids and bulk digit bids. The
 * poster must pair the task type with the right argument type, or the cast fails at run time.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/**
 * Runs one posted callback step, chosen by task type, with a single argument.
 */
public final class ApiSingleArgRunnable implements Runnable {
    /**
     * Values 0 to 28 select named cases; any other value runs the default branch.
     */
    public final int taskType;
    public final ApiService.ApiCallback callback;
    /**
     * Either the parsed JSONObject response or the String error message, depending on the task
     * type.
     */
    public final Object arg;

    public ApiSingleArgRunnable(ApiService.ApiCallback callback, Object arg, int taskType) {
        this.taskType = taskType;
        this.callback = callback;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Most callbacks use two neighbouring numbers, one for success and one for error (15 and
        // 16 for the signup OTP step, for example). Some, such as task 0 or tasks 11 to 14, have
        // only a success entry here.
        switch (taskType) {
            case 0: RawDataActivity.ChartCallback.handleSuccess((RawDataActivity.ChartCallback) callback, (JSONObject) arg); break;
            case 1: RawDataActivity.JodiCallback.handleError((RawDataActivity.JodiCallback) callback, (String) arg); break;
            case 2: RawDataActivity.JodiCallback.handleSuccess((RawDataActivity.JodiCallback) callback, (JSONObject) arg); break;
            case 3: RawDataActivity.PanaCallback.handleSuccess((RawDataActivity.PanaCallback) callback, (JSONObject) arg); break;
            case 4: RawDataActivity.PanaCallback.handleError((RawDataActivity.PanaCallback) callback, (String) arg); break;
            case 5: RawDataActivity.RecordsCallback.handleSuccess((RawDataActivity.RecordsCallback) callback, (JSONObject) arg); break;
            case 6: RawDataActivity.RecordsCallback.handleError((RawDataActivity.RecordsCallback) callback, (String) arg); break;
            case 7: RedBracketActivity.BracketCallback.handleSuccess((RedBracketActivity.BracketCallback) callback, (JSONObject) arg); break;
            case 8: RedBracketActivity.BracketCallback.handleError((RedBracketActivity.BracketCallback) callback, (String) arg); break;
            case 9: ReferralStatsActivity.StatsCallback.handleSuccess((ReferralStatsActivity.StatsCallback) callback, (JSONObject) arg); break;
            case 10: ReferralStatsActivity.StatsCallback.handleError((ReferralStatsActivity.StatsCallback) callback, (String) arg); break;
            case 11: ReferralStatsActivity.ListCallback.handleSuccess((ReferralStatsActivity.ListCallback) callback, (JSONObject) arg); break;
            case 12: ReferralVerificationActivity.VerifyCallback.handleSuccess((ReferralVerificationActivity.VerifyCallback) callback, (JSONObject) arg); break;
            case 13: ReferralVerificationActivity.SubmitCodeCallback.handleSuccess((ReferralVerificationActivity.SubmitCodeCallback) callback, (JSONObject) arg); break;
            case 14: UpdateCheckCallback.invokeHandleSuccess((UpdateCheckCallback) callback, (JSONObject) arg); break;
            case 15: SignupActivity.SignupOtpCallback.handleError((SignupActivity.SignupOtpCallback) callback, (String) arg); break;
            case 16: SignupActivity.SignupOtpCallback.handleSuccess((SignupActivity.SignupOtpCallback) callback, (JSONObject) arg); break;
            case 17: SignupActivity.SignupVerifyCallback.handleSuccess((SignupActivity.SignupVerifyCallback) callback, (JSONObject) arg); break;
            case 18: SignupActivity.SignupVerifyCallback.handleError((SignupActivity.SignupVerifyCallback) callback, (String) arg); break;
            case 19: SignupActivity.RegisterCallback.handleSuccess((SignupActivity.RegisterCallback) callback, (JSONObject) arg); break;
            case 20: SignupActivity.RegisterCallback.handleError((SignupActivity.RegisterCallback) callback, (String) arg); break;
            case 21: SignupActivity.ReferralCheckCallback.handleSuccess((SignupActivity.ReferralCheckCallback) callback, (JSONObject) arg); break;
            case 22: SignupActivity.ReferralCheckCallback.handleError((SignupActivity.ReferralCheckCallback) callback, (String) arg); break;
            // Tasks 23 and 24 pair a response with an error for one bid callback, and tasks 25 and
            // 26 do the same for another callback in the opposite order.
            case 23: BidCallback.deliverResponse((BidCallback) callback, (JSONObject) arg); break;
            case 24: BidCallback.deliverError((BidCallback) callback, (String) arg); break;
            case 25: BetResponseCallback.forwardError((BetResponseCallback) callback, (String) arg); break;
            case 26: BetResponseCallback.forwardResponse((BetResponseCallback) callback, (JSONObject) arg); break;
            case 27: SingleDigitBulkActivity.BulkBidCallback.handleSuccess((SingleDigitBulkActivity.BulkBidCallback) callback, (JSONObject) arg); break;
            case 28: SingleDigitBulkActivity.BulkBidCallback.handleError((SingleDigitBulkActivity.BulkBidCallback) callback, (String) arg); break;
            // Reached by 29 and any unlisted value, so an out-of-range task type ends in the
            // single pana error handler with arg cast to String.
            default: SinglePanaActivity.PanaBidCallback.handleError((SinglePanaActivity.PanaBidCallback) callback, (String) arg); break;
        }
    }
}
