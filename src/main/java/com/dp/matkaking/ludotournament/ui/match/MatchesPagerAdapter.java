package com.dp.matkaking.ludotournament.ui.match;

import androidx.annotation.NonNull;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds all four tab fragments up front and hands those same instances to the pager. This lets
 * callers reach and configure each tab before or after it is shown. After the activity is
 * recreated the pager shows the fragments the system restored instead, and getFragment gives those.
 */
public class MatchesPagerAdapter extends FragmentStateAdapter {

    private final List<MatchesFragment> fragments = new ArrayList<>();
    private final int gameId;
    private final FragmentManager fragmentManager;

    public MatchesPagerAdapter(@NonNull FragmentActivity fragmentActivity, int gameId) {
        super(fragmentActivity);
        this.gameId = gameId;
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
        
        // Create fragments for each tab
        fragments.add(MatchesFragment.newInstance(MatchesFragment.TAB_OPEN, gameId));
        fragments.add(MatchesFragment.newInstance(MatchesFragment.TAB_RUNNING, gameId));
        fragments.add(MatchesFragment.newInstance(MatchesFragment.TAB_COMPLETED, gameId));
        fragments.add(MatchesFragment.newInstance(MatchesFragment.TAB_CANCELLED, gameId));
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions 0 to 3 map to open, running, completed and cancelled in the order they were
        // added.
        return fragments.get(position);
    }

    public MatchesFragment getFragment(int position) {
        if (position >= 0 && position < fragments.size()) {
            // The pager tags the fragment it shows "f" + item id; a restored one stands there.
            Fragment shown = fragmentManager.findFragmentByTag("f" + getItemId(position));
            return shown instanceof MatchesFragment ? (MatchesFragment) shown : fragments.get(position);
        }
        // Returns null for out-of-range positions, unlike createFragment, which would throw.
        return null;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
    
    /**
     * Set listener on all fragments
     */
    public void setOnMatchActionListener(MatchesFragment.OnMatchActionListener listener) {
        // Applies to every tab, including ones whose views are not created yet. They keep the
        // listener for when they attach.
        for (MatchesFragment fragment : fragments) {
            fragment.setOnMatchActionListener(listener);
        }
    }
}
