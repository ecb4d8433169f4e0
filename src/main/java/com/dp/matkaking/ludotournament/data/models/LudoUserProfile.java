/*
 * Profile data plus match statistics for one user. getAvatarUrl resolves the stored avatar the
 * same way as the other models, and getWinRate derives a percentage from the win and match counts.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.json.annotation.ApiField;

/**
 * User Profile Model
 */
public class LudoUserProfile {

    @ApiField("id")
    private int id;

    @ApiField("mobile")
    private String mobile;

    @ApiField("name")
    private String name;

    @ApiField("email")
    private String email;

    @ApiField("referral_code")
    private String referralCode;

    @ApiField("avatar")
    private String avatar;

    // Statistics
    @ApiField("total_matches")
    private int totalMatches;

    @ApiField("wins")
    private int wins;

    @ApiField("losses")
    private int losses;

    @ApiField("total_earnings")
    private double totalEarnings;

    @ApiField("total_penalty")
    private double totalPenalty;

    @ApiField("created_at")
    private String createdAt;

    public LudoUserProfile() {
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        // A null or empty avatar gives null, and a value starting with "http" is kept. A file name
        // is prefixed with a fixed avatar base address.
        if (avatar == null || avatar.isEmpty()) {
            return null;
        }
        if (avatar.startsWith("http")) {
            return avatar;
        }
        return "https://cdn.example/assets/images/avatars/" + avatar;
    }

    public int getTotalMatches() {
        return totalMatches;
    }

    public int getWins() {
        return wins;
    }

    public int getLosses() {
        return losses;
    }

    public double getTotalEarnings() {
        return totalEarnings;
    }

    public double getTotalPenalty() {
        return totalPenalty;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns wins as a percentage of all matches, so 3 wins in 4 matches gives 75.0.
     */
    public double getWinRate() {
        // Guards the division, so a user with no matches gets 0.0 instead of NaN.
        if (totalMatches == 0) return 0.0;
        // Multiplying by 100.0 first makes the division floating point; plain integer division
        // would turn 3/4 into 0.
        return (wins * 100.0) / totalMatches;
    }
}
