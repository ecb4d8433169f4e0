package com.dp.matkaking;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main app's deposit screen, which the ludo wallet opens with extra source="ludo" and expects a
 * RESULT_OK from. Early version for the ludo wallet; the issue that owns it completes it.
 */
public class DepositActivity extends AppCompatActivity {
}
