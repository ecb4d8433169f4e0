/*
 * Shows the wallet header and wires six buttons to the money screens, plus four bottom tabs. The
 * header is drawn again in onResume, so a balance changed on a screen opened from here shows up on
 * return.
 */
package com.dp.matkaking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** The "Fund" tab: the balance and the ways into every money screen, with the bottom navigation. */
public class FundsActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funds);
        WalletHeaderHelper.setupWalletHeader(this);

        open(R.id.btn_add_fund, DepositActivity.class);
        open(R.id.btn_withdraw_fund, WithdrawalActivity.class);
        open(R.id.btn_payment_details, PaymentDetailsActivity.class);
        open(R.id.btn_deposit_history, DepositHistoryActivity.class);
        open(R.id.btn_withdraw_history, WithdrawalHistoryActivity.class);
        open(R.id.btn_upi_wallet_details, UpiWalletDetailsActivity.class);
        setupBottomNavigation();
    }

    @Override
    public void onResume() {
        super.onResume();
        WalletHeaderHelper.setupWalletHeader(this);
    }

    /**
     * Each click starts a new instance of the screen on top of this one, with no intent flags, so
     * repeated taps can stack copies.
     */
    private void open(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    private void setupBottomNavigation() {
        tab(R.id.nav_my_bid, MyBidsActivity.class);
        tab(R.id.nav_passbook, PassbookActivity.class);
        tab(R.id.nav_home, HomeActivity.class);
        tab(R.id.nav_chart, MarketChartActivity.class);
        // Called after the four tab listeners are set. It passes false where HomeActivity passes
        // true for the same call.
        BottomNavHelper.setupBottomNav(this, false);
    }

    /**
     * Unlike the buttons, tabs add REORDER_TO_FRONT, so a tab screen already in the task is
     * brought forward instead of being stacked again. The home tab here leaves for HomeActivity,
     * whose own home tab only scrolls.
     */
    private void tab(int id, Class<?> screen) {
        View tab = findViewById(id);
        tab.setOnClickListener(v -> {
            Intent intent = new Intent(this, screen);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        });
    }
}
