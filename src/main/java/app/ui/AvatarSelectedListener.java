package app.ui;

import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import com.dp.matkaking.BidConfirmDialog;
import com.dp.matkaking.SingleAnkActivity;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Sends a confirmation or a selection to its target, chosen by kind: 26 is SingleAnkActivity's bet slip,
 * 14 MainActivity's bottom bar, whose item goes to the destination of its id in the NavController.
 */
public final class AvatarSelectedListener implements BidConfirmDialog.ConfirmListener,
        NavigationBarView.OnItemSelectedListener {
    public final Object target;
    public final int kind;

    public AvatarSelectedListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onConfirm() {
        // Only kind 26 acts on a confirmation; other kinds ignore it.
        switch (kind) {
            case 26: SingleAnkActivity.confirmSubmission((SingleAnkActivity) target); break;
            default: break;
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Returning false for other kinds tells the bar not to select the tapped item.
        if (kind != 14) return false;
        NavController navController = (NavController) target;
        // Single-top avoids stacking a second copy of the tab that is already shown. Popping to
        // the start destination, which is kept, leaves at most the start plus one tab on the back
        // stack.
        NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true)
                .setPopUpTo(navController.getGraph().getStartDestination(), false).build();
        try {
            navController.navigate(item.getItemId(), null, options);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
