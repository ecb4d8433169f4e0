/*
 * Inflates activity_main without a parent and wraps its root LinearLayout together with the
 * navigation bar found beneath it by id. Callers pass getRoot to setContentView and wire
 * navigationBarView.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dp.matkaking.R;
import com.google.android.material.navigation.NavigationBarView;

/** The binding of activity_main: the nav host above the bottom navigation bar. */
public final class ActivityMainBinding implements RootBinding {
    private final LinearLayout rootView;
    public final NavigationBarView navigationBarView;

    private ActivityMainBinding(LinearLayout rootView, NavigationBarView navigationBarView) {
        this.rootView = rootView;
        this.navigationBarView = navigationBarView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_main, null, false);
        // The root must be a LinearLayout or the cast throws. When nav_view is missing,
        // findChildViewById returns null and the field is null.
        return new ActivityMainBinding((LinearLayout) root, (NavigationBarView) ChildViews.findChildViewById(R.id.nav_view, root));
    }
}
