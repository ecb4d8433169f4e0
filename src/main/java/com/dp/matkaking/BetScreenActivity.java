package com.dp.matkaking;

import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/** What the new betting screens share: the submit button, the loader and success overlay, the placeBet answer. */
public abstract class BetScreenActivity extends AppCompatActivity {
    protected Button submitButton;
    protected LoadingHelper loadingHelper;
    protected SuccessOverlay successHelper;
    /**
     * Stops a second confirmation from sending another placeBet. onBetError clears it; on success
     * it stays set while the overlay navigates away.
     */
    protected boolean isSubmitting = false;

    /** The placeBet answer, as the bet callbacks read it: "error" first, then "success". */
    protected void onBetResponse(JSONObject response) {
        loadingHelper.hide();
        // Any "error" key means failure, even next to success:true, and a missing "success" also
        // fails.
        if (!response.has("error") && response.optBoolean("success", false)) {
            successHelper.showSuccessAndNavigate(response.optString("message", "Bets placed successfully!"));
            return;
        }
        onBetError(response.has("error") ? response.optString("error")
                : response.optString("message", "Unknown error occurred"));
    }

    protected void onBetError(String error) {
        isSubmitting = false;
        loadingHelper.hide();
        Toast.makeText(this, "Error: " + error, Toast.LENGTH_LONG).show();
        // Undoes the disabled, relabeled state that submission set, so the user can try again.
        submitButton.setEnabled(true);
        submitButton.setAlpha(1.0f);
        submitButton.setText("Submit");
    }
}
