/*
 * Packages a task type and two arguments as a Runnable, so that one step of a network callback
 * (its success or its error handling) can be handed to anything that runs Runnables and executed
 * later. run() switches on taskType and calls one static handler on a callback class. It passes
 * firstArg as that callback instance and secondArg as either the JSONObject response or the String
 * error message. The creator must pair each task type with arguments of the matching types,
 * because every case casts both arguments and a mismatch throws ClassCastException when the
 * Runnable runs.
 */
package com.dp.matkaking;

import org.json.JSONObject;

/**
 * Runs one posted callback step, chosen by task type, on the target with one argument.
 */
public final class ActivityCallbackRunnable2 implements Runnable {
    /**
     * Selects the handler in run(); values 0 to 28 map to named cases, and every other value,
     * including negatives, falls to the default branch.
     */
    public final int taskType;
    /**
     * Callback instance the chosen handler acts on; its concrete type must match the callback
     * class of the chosen case.
     */
    public final Object firstArg;
    /**
     * Payload for the handler: a JSONObject for success cases and a String error message for error
     * cases, for example 4 for the Sangam bid error and 5 for its success.
     */
    public final Object secondArg;

    public ActivityCallbackRunnable2(int taskType, Object firstArg, Object secondArg) {
        this.taskType = taskType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // Each case is a single static call followed by a break, so exactly one handler runs per
        // execution and nothing is returned to whoever posted the Runnable.
        switch (taskType) {
            case 0: ForgotPasswordActivity.ResetPasswordCallback.handleSuccess((ForgotPasswordActivity.ResetPasswordCallback) firstArg, (JSONObject) secondArg); break;
            case 1: ForgotPasswordActivity.ResetPasswordCallback.handleError((ForgotPasswordActivity.ResetPasswordCallback) firstArg, (String) secondArg); break;
            case 2: ForgotPasswordActivity.ResendOtpCallback.handleError((ForgotPasswordActivity.ResendOtpCallback) firstArg, (String) secondArg); break;
            case 3: ForgotPasswordActivity.ResendOtpCallback.handleSuccess((ForgotPasswordActivity.ResendOtpCallback) firstArg, (JSONObject) secondArg); break;
            case 4: FullSangamActivity.SangamBidCallback.handleError((FullSangamActivity.SangamBidCallback) firstArg, (String) secondArg); break;
            case 5: FullSangamActivity.SangamBidCallback.handleSuccess((FullSangamActivity.SangamBidCallback) firstArg, (JSONObject) secondArg); break;
            case 6: SubmitCallback.deliverSuccess((SubmitCallback) firstArg, (JSONObject) secondArg); break;
            case 7: SubmitCallback.deliverError((SubmitCallback) firstArg, (String) secondArg); break;
            case 8: GameRulesActivity.RulesCallback.handleError((GameRulesActivity.RulesCallback) firstArg, (String) secondArg); break;
            case 9: GameRulesActivity.RulesCallback.handleSuccess((GameRulesActivity.RulesCallback) firstArg, (JSONObject) secondArg); break;
            case 10: GroupJodiActivity.JodiBidCallback.handleError((GroupJodiActivity.JodiBidCallback) firstArg, (String) secondArg); break;
            case 11: GroupJodiActivity.JodiBidCallback.handleSuccess((GroupJodiActivity.JodiBidCallback) firstArg, (JSONObject) secondArg); break;
            case 12: MarketsCallback.forwardError((MarketsCallback) firstArg, (String) secondArg); break;
            case 13: MarketsCallback.forwardSuccess((MarketsCallback) firstArg, (JSONObject) secondArg); break;
            case 14: PredictionsCallback.forwardError((PredictionsCallback) firstArg, (String) secondArg); break;
            case 15: PredictionsCallback.forwardSuccess((PredictionsCallback) firstArg, (JSONObject) secondArg); break;
            case 16: HalfSangamCloseActivity.CloseBidCallback.handleError((HalfSangamCloseActivity.CloseBidCallback) firstArg, (String) secondArg); break;
            case 17: HalfSangamCloseActivity.CloseBidCallback.handleSuccess((HalfSangamCloseActivity.CloseBidCallback) firstArg, (JSONObject) secondArg); break;
            case 18: HalfSangamFamilyAActivity.FamilyABidCallback.handleSuccess((HalfSangamFamilyAActivity.FamilyABidCallback) firstArg, (JSONObject) secondArg); break;
            case 19: HalfSangamFamilyAActivity.FamilyABidCallback.handleError((HalfSangamFamilyAActivity.FamilyABidCallback) firstArg, (String) secondArg); break;
            case 20: HalfSangamFamilyBActivity.FamilyBBidCallback.handleSuccess((HalfSangamFamilyBActivity.FamilyBBidCallback) firstArg, (JSONObject) secondArg); break;
            case 21: HalfSangamFamilyBActivity.FamilyBBidCallback.handleError((HalfSangamFamilyBActivity.FamilyBBidCallback) firstArg, (String) secondArg); break;
            case 22: HalfSangamOpenActivity.OpenBidCallback.handleSuccess((HalfSangamOpenActivity.OpenBidCallback) firstArg, (JSONObject) secondArg); break;
            case 23: HalfSangamOpenActivity.OpenBidCallback.handleError((HalfSangamOpenActivity.OpenBidCallback) firstArg, (String) secondArg); break;
            case 24: WinningFeedCallback.onWinningFeedError((WinningFeedCallback) firstArg, (String) secondArg); break;
            case 25: WinningFeedCallback.onWinningFeedSuccess((WinningFeedCallback) firstArg, (JSONObject) secondArg); break;
            // Cases 26 and 27 have no error counterpart in this switch, and both pass the response
            // as a JSONObject.
            case 26: HomeDataCallback.invokeHomeData((HomeDataCallback) firstArg, (JSONObject) secondArg); break;
            case 27: BellNotificationCallback.onBellResponse((BellNotificationCallback) firstArg, (JSONObject) secondArg); break;
            case 28: HowToPlayActivity.ContentCallback.handleError((HowToPlayActivity.ContentCallback) firstArg, (String) secondArg); break;
            // Catches 29 and any unlisted value, so a wrong task type still reaches the video
            // error handler and casts secondArg to String.
            default: HowToPlayActivity.VideoCallback.handleError((HowToPlayActivity.VideoCallback) firstArg, (String) secondArg); break;
        }
    }
}
