/*
 * Represents one notification with a type string, title, body, a string-to-string payload, a read
 * flag and a created-at text. The type drives classification: getIcon maps it to an emoji, and
 * isMatchNotification and isWalletNotification test it against two fixed sets that share no type.
 * getMatchId reads the match_id entry from the payload map.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.ui.JsonKey;

import java.util.Map;

// Notification model
public class LudoNotification {
    @JsonKey("id")
    private int id;

    @JsonKey("type")
    private String type;

    @JsonKey("title")
    private String title;

    @JsonKey("body")
    private String body;

    @JsonKey("data")
    private Map<String, String> data;

    @JsonKey("is_read")
    private boolean isRead;

    /**
     * Kept as a String; nothing in this class parses it.
     */
    @JsonKey("created_at")
    private String createdAt;

    // Getters
    public String getBody() {
        return body;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getIcon() {
        // A null type is handled before the switch because switching on a null String throws
        // NullPointerException. Unrecognized types fall to the bell, match_joined and
        // match_completed share one icon, and payment_received and referral_bonus share another.
        if (type == null) return "🔔";
        switch (type) {
            case "match_joined":
                return "🎮";
            case "room_code_updated":
                return "🔑";
            case "result_declared":
                return "📊";
            case "match_completed":
                return "🎮";
            case "payment_received":
                return "💰";
            case "withdrawal_processed":
                return "💸";
            case "referral_bonus":
                return "💰";
            case "match_cancelled":
                return "❌";
            default:
                return "🔔";
        }
    }

    public int getId() {
        return id;
    }

    public String getMatchId() {
        // Returns null when data is null or has no match_id key; the id stays a String.
        return data != null ? data.get("match_id") : null;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isMatchNotification() {
        // Comparisons are case-sensitive, so "Match_Joined" falls in neither set. Since the sets
        // do not overlap, at most one of the two checks returns true for any type.
        return type != null && (type.equals("match_joined") ||
                type.equals("room_code_updated") ||
                type.equals("result_declared") ||
                type.equals("match_completed") ||
                type.equals("match_cancelled"));
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isWalletNotification() {
        return type != null && (type.equals("payment_received") ||
                type.equals("withdrawal_processed") ||
                type.equals("referral_bonus"));
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
