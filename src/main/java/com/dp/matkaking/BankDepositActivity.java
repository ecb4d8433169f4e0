package com.dp.matkaking;

/** Manual deposit by bank transfer: QRCodeDepositActivity's screen with the bank details to pay to. */
public class BankDepositActivity extends QRCodeDepositActivity {

    @Override
    String payTo() {
        // Fills pay_to_bank with the "bank_details" extra; a missing extra prints as "null".
        return getString(R.string.pay_to_bank, getIntent().getStringExtra("bank_details"));
    }

    @Override
    String method() {
        return "bank";
    }
}
