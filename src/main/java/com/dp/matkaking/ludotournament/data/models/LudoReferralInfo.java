/*
 * Carries a user's referral code, counts and earnings, plus a list of referred users held as
 * nested ReferredUser entries. The total getters are aliases over the same fields, not sums.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.json.annotation.ApiField;

import java.util.List;

public class LudoReferralInfo {

    @ApiField("referral_code")
    private String referralCode;

    @ApiField("referral_bonus")
    private double referralBonus;

    @ApiField("referral_count")
    private int referralCount;

    @ApiField("referral_earnings")
    private double referralEarnings;

    @ApiField("pending_earnings")
    private double pendingEarnings;

    @ApiField("referred_users")
    private List<ReferredUser> referredUsers;

    public LudoReferralInfo() {
    }

    public double getPendingEarnings() {
        return pendingEarnings;
    }

    public double getReferralBonus() {
        return referralBonus;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public int getReferralCount() {
        return referralCount;
    }

    public double getReferralEarnings() {
        return referralEarnings;
    }

    public List<ReferredUser> getReferredUsers() {
        return referredUsers;
    }

    /**
     * Returns referralEarnings alone; pendingEarnings is not added in.
     */
    public double getTotalEarnings() {
        return referralEarnings;
    }

    /**
     * Returns the same value as getReferralCount.
     */
    public int getTotalReferrals() {
        return referralCount;
    }

    /**
     * One entry of the referred-users list, mapped from its own JSON object.
     */
    public static class ReferredUser {
        @ApiField("id")
        private int id;

        @ApiField("user_name")
        private String userName;

        @ApiField("avatar")
        private String avatar;

        @ApiField("bonus_earned")
        private double bonusEarned;

        @ApiField("joined_at")
        private String joinedAt;

        public ReferredUser() {
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * A null or empty avatar gives null, and a value starting with "http" (which also covers
         * "https") is returned as is. Anything else is treated as a file name and appended to a
         * fixed avatar base address, so "a1.png" becomes that base followed by "a1.png".
         */
        public String getAvatarUrl() {
            if (avatar == null || avatar.isEmpty()) {
                return null;
            }
            if (avatar.startsWith("http")) {
                return avatar;
            }
            return "https://cdn.example/assets/images/avatars/" + avatar;
        }

        public double getBonusEarned() {
            return bonusEarned;
        }

        public int getId() {
            return id;
        }

        public String getJoinedAt() {
            return joinedAt;
        }

        public String getUserName() {
            return userName;
        }
    }
}
