/*
 * Holds the server's reply to a withdraw request: the request id, amount, status text, message and
 * estimated time, all exposed read-only through getters.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.json.annotation.ApiField;

public class LudoWithdrawResponse {

    @ApiField("method")
    private String method;

    @ApiField("request_id")
    private int requestId;

    @ApiField("amount")
    private double amount;

    /**
     * Kept as text, unlike the numeric status in LudoTransaction, and not interpreted by this
     * class.
     */
    @ApiField("status")
    private String status;

    @ApiField("message")
    private String message;

    @ApiField("estimated_time")
    private String estimatedTime;

    public LudoWithdrawResponse() {
    }

    public double getAmount() {
        return amount;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public String getMessage() {
        return message;
    }

    public String getMethod() {
        return method;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getStatus() {
        return status;
    }
}
