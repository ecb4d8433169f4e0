package com.dp.matkaking.ludotournament.ui.match;

import androidx.annotation.NonNull;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds all four tab fragments up front and always hands out those same instances. This lets
 * callers reach and configure each tab before or after it is shown.
 */
public class MatchesPagerAdapter extends FragmentStateAdapter {

    private final List<MatchesFragment> fragments = new ArrayList<>();
    private final int gameId;

    public MatchesPagerAdapter(@NonNull FragmentActivity fragmentActivity, int gameId) {
        super(fragmentActivity);
        this.gameId = gameId;
        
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
            return fragments.get(position);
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
