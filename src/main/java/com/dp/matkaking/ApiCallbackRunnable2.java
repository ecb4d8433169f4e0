/*
 * Carries a callback, two arguments and a task type in a Runnable, and in run() calls one static
 * success or error handler of that callback's class, with the arguments reordered to suit that
 * handler. Two constructors fill the same fields into different slots, so the constructor Java
 * picks decides where a response ends up.
 */
package com.dp.matkaking;

import android.widget.TextView;

import org.json.JSONObject;

/**
 * Runs one posted callback step, chosen by task type, with two arguments.
 */
public final class ApiCallbackRunnable2 implements Runnable {
    public final int taskType;
    public final ApiService.ApiCallback callback;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * General constructor that stores firstArg and secondArg as given; for task 3, for example, it
     * stores a JSONObject and a TextView, since a TextView does not match the String overload.
     */
    public ApiCallbackRunnable2(ApiService.ApiCallback callback, Object firstArg, Object secondArg,
                                int taskType) {
        this.taskType = taskType;
        this.callback = callback;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // Argument order varies by case: the success handlers for tasks 1, 2, 5, 6 and 7 read the
        // JSONObject from secondArg and the text from firstArg, while task 3 reads its JSONObject
        // from firstArg.
        switch (taskType) {
            case 0: ForgotPasswordActivity.SendOtpCallback.handleError((ForgotPasswordActivity.SendOtpCallback) callback, (String) firstArg, (String) secondArg); break;
            case 1: ForgotPasswordActivity.SendOtpCallback.handleSuccess((ForgotPasswordActivity.SendOtpCallback) callback, (JSONObject) secondArg, (String) firstArg); break;
            case 2: ForgotPasswordVerifyCallback.handleSuccess((ForgotPasswordVerifyCallback) callback, (JSONObject) secondArg, (String) firstArg); break;
            case 3: HomeActivity.TextFetchCallback.handleSuccess((HomeActivity.TextFetchCallback) callback, (JSONObject) firstArg, (TextView) secondArg); break;
            case 4: HomeActivity.TextFetchCallback.handleError((HomeActivity.TextFetchCallback) callback, (String) firstArg, (TextView) secondArg); break;
            case 5: MPinVerifyCallback.handleSuccess((MPinVerifyCallback) callback, (JSONObject) secondArg, (String) firstArg); break;
            case 6: MPinResetCallback.handleSuccess((MPinResetCallback) callback, (JSONObject) secondArg, (String) firstArg); break;
            case 7: RawDataActivity.DetailCallback.handleSuccess((RawDataActivity.DetailCallback) callback, (JSONObject) secondArg, (String) firstArg); break;
            case 8: RawDataActivity.DetailCallback.handleError((RawDataActivity.DetailCallback) callback, (String) firstArg, (String) secondArg); break;
            default: UpdateCheckCallback.dispatchShowForceUpdate((UpdateCheckCallback) callback, (String) firstArg, (String) secondArg); break;
        }
    }

    /**
     * Java picks this constructor over the general one whenever the static argument types are
     * JSONObject and String; it puts the response in secondArg, where tasks 1, 2, 5, 6 and 7 read
     * it.
     */
    public ApiCallbackRunnable2(ApiService.ApiCallback callback, JSONObject response, String text,
                                int taskType) {
        this.taskType = taskType;
        this.callback = callback;
        this.secondArg = response;
        this.firstArg = text;
    }
}
