/*
 * Receives the dialog passed to the shown-dialog callback and hands it straight to the static
 * dismissDialog helper on MatchDetailsActivity$4, adding no logic of its own.
 */
package com.dp.matkaking.ludotournament.ui.match;

import app.ui.TransactionDetailsNavigator;

import androidx.appcompat.app.k;

public final class DialogShownListener implements TransactionDetailsNavigator.DialogShownCallback {
    @Override // app.ui.TransactionDetailsNavigator.DialogShownCallback
    public final void onDialogShown(k dialog) {
        MatchDetailsActivity$4.dismissDialog(dialog);
    }
}
