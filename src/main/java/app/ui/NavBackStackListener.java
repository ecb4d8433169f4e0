/*
 * Keeps the bottom navigation bar's checked item in step with the navigation destination.
 */
package app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.navigation.NavigationBarView;

import java.lang.ref.WeakReference;

/** Checks the bottom bar's item of the shown destination; stops once the bar is gone. */
public final class NavBackStackListener implements NavController.OnDestinationChangedListener {
    /**
     * The bar is held weakly so that this listener, registered on the controller, does not keep
     * the bar alive.
     */
    private final WeakReference<NavigationBarView> barReference;
    private final NavController navController;

    public NavBackStackListener(WeakReference<NavigationBarView> barReference, NavController navController) {
        this.barReference = barReference;
        this.navController = navController;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        NavigationBarView bar = barReference.get();
        if (bar == null) {
            // Once the bar has been collected, the listener removes itself on the next change
            // instead of running with no bar.
            navController.removeOnDestinationChangedListener(this);
            return;
        }
        Menu menu = bar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Walks from the destination up through its parent graphs, so an item whose id matches
            // a nested graph is checked for any destination inside that graph.
            for (NavDestination d = destination; d != null; d = d.getParent()) {
                if (d.getId() == item.getItemId()) item.setChecked(true);
            }
        }
    }
}
