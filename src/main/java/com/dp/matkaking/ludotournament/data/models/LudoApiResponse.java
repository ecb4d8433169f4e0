package com.dp.matkaking.ludotournament.data.models;

import app.ui.JsonKey;

/**
 * The envelope of every ludo API answer: success, message and data.
 */
public class LudoApiResponse<T> {
    /**
     * Fields are filled by these JSON keys; a success field that is never set stays false, and
     * message and data stay null.
     */
    @JsonKey("success")
    private boolean success;
    @JsonKey("message")
    private String message;
    @JsonKey("data")
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
