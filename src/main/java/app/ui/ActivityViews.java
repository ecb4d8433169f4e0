package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.dp.matkaking.R;

/** Views an activity must hold. */
public final class ActivityViews {
    private ActivityViews() {
    }

    /** The view of the activity's nav host; throws when the layout has none. */
    public static View requireNavHostView(Activity activity) {
        // Throws IllegalArgumentException when the activity's layout has no view with this id.
        return ActivityCompat.requireViewById(activity, R.id.nav_host_fragment_activity_main);
    }
}
