/*
 * Starts MainActivity and taps each bottom-bar item in turn, checking that the action bar title
 * and the selected item follow every tap. The loop ends on Home, so it also checks that going back
 * to the start destination restores its title.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final StandInServer server = StandInServer.get();

    @Before
    public void seed() throws Exception {
        server.reset();
    }

    @Test
    public void bottomBarTapsShowEachDestination() throws Exception {
        MainActivity main = (MainActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        BottomNavigationView bar = main.findViewById(R.id.nav_view);
        assertTrue(bar.isShown());
        assertEquals("Home", main.getSupportActionBar().getTitle().toString());

        // items and titles are parallel arrays: the same index gives a bar item and the title it
        // should show.
        int[] items = {R.id.navigation_dashboard, R.id.navigation_notifications, R.id.navigation_home};
        String[] titles = {"Dashboard", "Notifications", "Home"};
        for (int i = 0; i < items.length; i++) {
            View item = bar.findViewById(items[i]);
            item.performClick();
            // The condition is already true; the call only gives the tap's navigation a turn
            // before the title is read.
            AppDriver.waitFor(() -> true);
            assertEquals(titles[i], main.getSupportActionBar().getTitle().toString());
            assertEquals(items[i], bar.getSelectedItemId());
        }
    }
}
