package app.ui;

import androidx.annotation.NonNull;
import android.view.View;

import com.dp.matkaking.R;

/** View binding for the bottom_navigation layout that activity_home includes. */
public final class BottomNavigationBinding {
    public final View rootView;

    private BottomNavigationBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    /** Requires every tab of the bar; the first missing one is named in the exception. */
    @NonNull
    public static BottomNavigationBinding bind(@NonNull View view) {
        // All seven tab ids must be in the layout. A missing one fails bind at once, not later on
        // a click.
        int[] ids = {R.id.nav_home, R.id.nav_fund, R.id.nav_my_bid, R.id.nav_passbook, R.id.nav_chart,
                R.id.nav_bottom_daily_winners, R.id.nav_bottom_guessing};
        for (int id : ids) {
            if (view.findViewById(id) == null) {
                // The message gives the resource name rather than its number.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
        }
        // Only the root is kept, so the tabs must be looked up again by id.
        return new BottomNavigationBinding(view);
    }
}
