/*
 * Sets up the shared bottom navigation bar: the guessing item is hidden, and the daily-winners
 * item opens DailyWinnersActivity, bringing an existing instance forward instead of stacking a new
 * one. When the caller is the home screen, it finishes after the launch. Views missing from the
 * layout are skipped.
 */
package com.dp.matkaking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public final class BottomNavHelper {

    private BottomNavHelper() {}

    public static void setupBottomNav(Activity activity, boolean isHome) {
        View navGuessing     = activity.findViewById(R.id.nav_bottom_guessing);
        View navDailyWinners = activity.findViewById(R.id.nav_bottom_daily_winners);

        if (navGuessing != null) navGuessing.setVisibility(View.GONE);

        if (navDailyWinners != null) {
            navDailyWinners.setOnClickListener(v -> openDailyWinners(activity, isHome, v));
        }
    }

    private static void openDailyWinners(Activity activity, boolean isHome, View v) {
        Intent i = new Intent(activity, DailyWinnersActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(i);
        if (isHome) {
            activity.finish();
        }
    }
}
