/*
 * Forwards straight to WithdrawalActivity with the "source" extra set to "ludo" and has no screen
 * of its own. A RESULT_OK from the launched screen, together with its data, becomes this
 * activity's result; any other outcome leaves the result unset.
 */
package com.dp.matkaking.ludotournament.ui.wallet;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dp.matkaking.WithdrawalActivity;

/**
 * @deprecated Use WithdrawalActivity instead.
 */
@Deprecated
public class LudoWithdrawActivity extends AppCompatActivity {
    private static final String TAG = "LudoWithdrawActivity";

    private ActivityResultLauncher<Intent> withdrawLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register activity result launcher
        withdrawLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            if (result.getResultCode() == RESULT_OK) {
                                // Return success to parent
                                setResult(RESULT_OK, result.getData());
                            }
                            // Finishes whatever the outcome, so it never remains on screen by
                            // itself.
                            finish();
                        });

        // Launch WithdrawalActivity immediately
        if (savedInstanceState == null) {
            // Launches only on first creation. After recreation, the launcher registered again
            // above still receives the pending result.
            Intent intent = new Intent(this, WithdrawalActivity.class);
            intent.putExtra("source", "ludo");
            withdrawLauncher.launch(intent);
        }
    }
}
