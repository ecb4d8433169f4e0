/*
 * Handles the server's reply after a match result is sent for MatchDetailsActivity; won records
 * which result was sent. Loading is hidden first on every path. On a successful reply, the result
 * is marked as submitted, the returned match replaces currentMatch, the screen refreshes, and a
 * victory or loss dialog follows. On a rejected reply or a network failure, the submitting state
 * is cleared and both result buttons are re-enabled so the user can send again.
 */
package com.dp.matkaking.ludotournament.ui.match;

import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiResponse;
import app.ui.HttpResponseStatus;
import app.ui.TransactionDetailsNavigator;

import android.widget.Toast;

import androidx.appcompat.app.k;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;

class MatchDetailsActivity$4 implements ApiCallback<LudoApiResponse<LudoMatch>> {
    final MatchDetailsActivity activity;
    final boolean won;

    public MatchDetailsActivity$4(MatchDetailsActivity activity, boolean won) {
        this.activity = activity;
        this.won = won;
    }

    @Override
    public void onResponse(ApiCall<LudoApiResponse<LudoMatch>> call,
                           ApiResponse<LudoApiResponse<LudoMatch>> response) {
        activity.hideLoading();

        HttpResponseStatus status = response.rawResponse;
        LudoApiResponse<LudoMatch> body = response.body;
        // Success needs all three: an HTTP success code, a parsed body, and the body's own success
        // flag; if any one is missing, the retry branch runs.
        if (status.isSuccessful() && body != null && body.isSuccess()) {

            // Mark result as locally submitted
            activity.markResultLocallySubmitted();

            // Update match data from server response
            LudoMatch updated = body.getData();
            // The server copy replaces the local match before refreshUi, so the refresh draws the
            // returned state.
            activity.currentMatch = updated;
            activity.refreshUi();

            if (won) {
                TransactionDetailsNavigator.showDialog(
                        activity,
                        "🏆",
                        "Victory Claimed!",
                        "Waiting for opponent to submit their result.",
                        "OK",
                        R.color.ludo_green,
                        k::dismiss
                );
            } else {
                activity.showLossDialog();
            }

            // Cleared only after the dialog is shown, as the error paths also clear it.
            activity.clearSubmittingResult();
        } else {
            activity.clearSubmittingResult();
            if (activity.btnIWon != null) activity.btnIWon.setEnabled(true);
            if (activity.btnILost != null) activity.btnILost.setEnabled(true);
            // A null body falls back to "Failed"; otherwise the server's own message is shown.
            String msg = body != null
                    ? body.getMessage() : "Failed";
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(ApiCall<LudoApiResponse<LudoMatch>> call, Throwable t) {
        activity.hideLoading();
        activity.clearSubmittingResult();
        if (activity.btnIWon != null) activity.btnIWon.setEnabled(true);
        if (activity.btnILost != null) activity.btnILost.setEnabled(true);
        Toast.makeText(activity, "Network error", Toast.LENGTH_SHORT).show();
    }
}
