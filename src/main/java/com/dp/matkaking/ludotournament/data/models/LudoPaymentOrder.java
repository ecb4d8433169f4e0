/*
 * Holds a payment order as named JSON fields mapped by ApiField and exposed read-only through
 * getters. The status checks compare the status text against fixed words, ignoring case. The
 * has-checks treat null and empty URLs alike, so callers can choose which payment link to show
 * without their own null checks.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.json.annotation.ApiField;

/**
 * Payment Order Model
 */
public class LudoPaymentOrder {

    @ApiField("order_id")
    private String orderId;

    @ApiField("amount")
    private int amount;

    @ApiField("currency")
    private String currency;

    @ApiField("payment_url")
    private String paymentUrl;

    @ApiField("upi_url")
    private String upiUrl;

    @ApiField("qr_code")
    private String qrCode;

    @ApiField("status")
    private String status;

    @ApiField("status_message")
    private String statusMessage;

    @ApiField("gateway")
    private String gateway;

    @ApiField("expires_at")
    private long expiresAt;

    @ApiField("created_at")
    private String createdAt;

    public LudoPaymentOrder() {
    }

    // Getters
    public String getOrderId() { return orderId; }
    public int getAmount() { return amount; }
    public String getCurrency() { return currency; }
    public String getPaymentUrl() { return paymentUrl; }
    public String getUpiUrl() { return upiUrl; }
    public String getQrCode() { return qrCode; }
    public String getStatus() { return status; }
    public String getStatusMessage() { return statusMessage; }
    public String getGateway() { return gateway; }
    public long getExpiresAt() { return expiresAt; }
    public String getCreatedAt() { return createdAt; }

    /**
     * Check if payment is in pending state
     */
    public boolean isPending() {
        // Calling equalsIgnoreCase on the literal keeps a null status from throwing; null just
        // yields false here and in the two checks below.
        return "pending".equalsIgnoreCase(status);
    }

    /**
     * Check if payment is successful
     */
    public boolean isSuccess() {
        // Two server spellings count as success, so "COMPLETED" and "success" both return true.
        return "success".equalsIgnoreCase(status) || "completed".equalsIgnoreCase(status);
    }

    /**
     * Check if payment failed
     */
    public boolean isFailed() {
        // A status that matches none of the pending, success or failed words makes all three
        // checks return false.
        return "failed".equalsIgnoreCase(status) || "cancelled".equalsIgnoreCase(status);
    }

    public boolean hasPaymentUrl() {
        return paymentUrl != null && !paymentUrl.isEmpty();
    }

    public boolean hasUpiUrl() {
        return upiUrl != null && !upiUrl.isEmpty();
    }
}
