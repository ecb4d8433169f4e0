/*
 * Passes the dialog button's action to AppUpdateChecker along with the activity, choosing the
 * optional or required handler by the index set at construction.
 */
package app.ui;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** The update dialogs' "Update Now": 0 is the optional update, 1 the required one. */
public final class UpdateDialogAction implements TransactionDetailsNavigator.DialogCallback {
    private final Activity activity;
    private final int index;

    public UpdateDialogAction(Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onAction(AlertDialog dialog) {
        // Any index other than 0 takes the required-update path.
        if (index == 0) AppUpdateChecker.onOptionalUpdate(activity, dialog);
        else AppUpdateChecker.onRequiredUpdate(activity, dialog);
    }
}
