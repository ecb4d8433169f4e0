/*
 * Holds the result of an authentication call: a token, a joining bonus, main and reward balances,
 * a new-user flag and a LudoUser. Each field has a plain getter and setter, except
 * getTotalBalance, which adds the two balances on every read instead of storing a sum.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.ui.JsonKey;

public class LudoAuthResponse {
    private String token;
    @JsonKey("joining_bonus")
    private int joiningBonus;
    @JsonKey("main_balance")
    private double mainBalance;
    @JsonKey("reward_balance")
    private double rewardBalance;

    @JsonKey("is_new_user")
    private boolean isNewUser;

    private LudoUser user;

    public int getJoiningBonus() {
        return joiningBonus;
    }

    public double getMainBalance() {
        return mainBalance;
    }

    public double getRewardBalance() {
        return rewardBalance;
    }

    public String getToken() {
        return token;
    }

    // Helper method to get total balance
    public double getTotalBalance() {
        // The sum is worked out from the current fields on each call, so it follows any later
        // setMainBalance or setRewardBalance; for example 150.0 main plus 25.5 reward gives 175.5.
        return mainBalance + rewardBalance;
    }

    public LudoUser getUser() {
        return user;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setJoiningBonus(int joiningBonus) {
        this.joiningBonus = joiningBonus;
    }

    public void setMainBalance(double mainBalance) {
        this.mainBalance = mainBalance;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setRewardBalance(double rewardBalance) {
        this.rewardBalance = rewardBalance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(LudoUser user) {
        this.user = user;
    }
}
