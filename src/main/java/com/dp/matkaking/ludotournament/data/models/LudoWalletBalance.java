/*
 * Holds the wallet's separate balances and derives playable, withdrawable and total figures from
 * them.
 */
package com.dp.matkaking.ludotournament.data.models;

import app.json.annotation.ApiField;

public class LudoWalletBalance {

    @ApiField("main_balance")
    private double mainBalance;

    @ApiField("bonus_balance")
    private double bonusBalance;

    @ApiField("win_balance")
    private double winBalance;

    @ApiField("pending_balance")
    private double pendingBalance;

    @ApiField("main_wallet_balance")
    private double mainWalletBalance;

    @ApiField("total_balance")
    private double totalBalanceFromServer;

    public LudoWalletBalance() {
    }

    public double getBonusBalance() {
        return bonusBalance;
    }

    public double getMainBalance() {
        return mainBalance;
    }

    public double getMainWalletBalance() {
        return mainWalletBalance;
    }

    public double getPendingBalance() {
        return pendingBalance;
    }

    /**
     * Adds main and bonus; winnings are not included.
     */
    public double getPlayableBalance() {
        return mainBalance + bonusBalance;
    }

    public double getRewardBalance() {
        return winBalance;
    }

    /**
     * A server total above 0 is used as is. Otherwise main 50, win 20 and bonus 10 give 80, and
     * the pending and main-wallet balances are left out.
     */
    public double getTotalBalance() {
        if (totalBalanceFromServer > 0) {
            return totalBalanceFromServer;
        }
        return mainBalance + winBalance + bonusBalance;
    }

    public double getWinBalance() {
        return winBalance;
    }

    /**
     * Only the win balance can be withdrawn; this is the same value as getRewardBalance.
     */
    public double getWithdrawableBalance() {
        return winBalance;
    }

    public boolean hasMainWalletBalance() {
        return mainWalletBalance > 0;
    }
}
