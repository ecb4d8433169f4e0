/*
 * One wallet transaction as sent by the server. Display text is derived from the raw fields:
 * getStatusName maps the numeric status, and getTypeName maps the category. Where the category
 * does not settle the label, getTypeName falls back on isCredit, which reads the type field.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.json.annotation.ApiField;

public class LudoTransaction {

    @ApiField("id")
    private int id;

    @ApiField("user_id")
    private int userId;

    @ApiField("type")
    private String type;

    @ApiField("category")
    private String category;

    @ApiField("order_id")
    private String orderId;

    @ApiField("amount")
    private double amount;

    @ApiField("balance_type")
    private String balanceType;

    @ApiField("description")
    private String description;

    @ApiField("reason")
    private String reason;

    @ApiField("reference_id")
    private String referenceId;

    @ApiField("status")
    private int status;

    @ApiField("created_at")
    private long createdAt;

    public LudoTransaction() {
    }

    public double getAmount() {
        return amount;
    }

    public String getBalanceType() {
        return balanceType;
    }

    public String getCategory() {
        return category;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Get transaction description, falling back to the reason
     */
    public String getDescription() {
        // Only a null description falls back to reason; an empty description is returned as is.
        return description != null ? description : reason;
    }

    public int getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReason() {
        return reason;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        // Status numbering is 0 pending, 1 success and 2 failed; any other number, such as 3 or
        // -1, shows "Unknown".
        switch (status) {
            case 0:
                return "Pending";
            case 1:
                return "Success";
            case 2:
                return "Failed";
            default:
                return "Unknown";
        }
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        if (category != null) {
            // The category is uppercased first, so "deposit" and "Deposit" both map to "Deposit".
            switch (category.toUpperCase()) {
                case "DEPOSIT":
                    return "Deposit";
                case "WITHDRAW":
                    return "Withdrawal";
                case "MATCH":
                    // A bare MATCH category is split by direction: category "match" with type
                    // "credit" gives "Match Win", and with type "debit" gives "Match Entry".
                    return isCredit() ? "Match Win" : "Match Entry";
                case "MATCH_WININGS":
                    return "Match Win";
                case "REFERRAL_BONUS":
                    return "Referral Bonus";
                case "JOINING_BONUS":
                    return "Joining Bonus";
                case "REFUND":
                    return "Refund";
                case "TRANSFER":
                    return "Balance Transfer";
                case "MATCH_REFUND":
                    return "Match Refund";
                default:
                    // Unlisted categories here, and a null category below, both fall back to
                    // "Credit" or "Debit" from the type.
                    return isCredit() ? "Credit" : "Debit";
            }
        }
        return isCredit() ? "Credit" : "Debit";
    }

    public int getUserId() {
        return userId;
    }

    public boolean isCredit() {
        // Any type other than "CREDIT" in some letter case counts as a debit, including null.
        return "CREDIT".equalsIgnoreCase(type);
    }
}
