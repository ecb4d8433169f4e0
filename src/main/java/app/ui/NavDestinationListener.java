/*
 * Updates the activity's support action bar on each destination change: the destination's label
 * becomes the title, and Up is shown unless the configuration marks the destination as top level.
 */
package app.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

/** Keeps the action bar in step with the destination: its label as the title, Up below the top level. */
public final class NavDestinationListener implements NavController.OnDestinationChangedListener {
    private final AppCompatActivity activity;
    private final AppBarConfig configuration;

    public NavDestinationListener(AppCompatActivity activity, AppBarConfig configuration) {
        this.activity = activity;
        this.configuration = configuration;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        // Assumes the activity has already set a support action bar before destination changes
        // arrive.
        ActionBar actionBar = activity.getSupportActionBar();
        // A destination without a label keeps the previous title instead of clearing it.
        if (destination.getLabel() != null) actionBar.setTitle(destination.getLabel());
        // For example, a destination that isTopLevel rejects gets the Up arrow; a top-level one
        // hides it.
        actionBar.setDisplayHomeAsUpEnabled(!configuration.isTopLevel(destination));
    }
}
