/*
 * Switches the winners feed when the user picks a tab, reading the activity through the status
 * callback and mapping the tab position to its key.
 */
package com.dp.matkaking;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;

class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    private final DailyWinnersStatusCallback callback;
    
    public TabSelectionListener(DailyWinnersStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        // Positions outside tabEntries are ignored; reselecting the current tab does nothing, so
        // it does not reload.
        if (pos >= 0 && pos < callback.activity.tabEntries.size()) {
            DailyWinnersActivity activity = callback.activity;
            activity.currentVertical = activity.tabEntries.get(pos).key;
            Log.d("DailyWinners", "tab selected: " + activity.currentVertical);
            activity.loadDaily();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
