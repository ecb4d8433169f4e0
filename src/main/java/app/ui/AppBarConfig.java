/*
 * Records only the set of top-level destination ids. The layout, fallback listener and marker
 * arguments are accepted and dropped. Builder collects its varargs into a HashSet, so duplicate
 * ids collapse.
 */
package app.ui;

import androidx.navigation.NavDestination;

import java.util.HashSet;
import java.util.Set;

/** Which destinations are top level: the action bar shows no Up button on them. */
public final class AppBarConfig {
    private final Set<Integer> topLevelDestinationIds;

    public AppBarConfig(Set<Integer> topLevelDestinationIds, Object openableLayout, Object fallbackOnNavigateUpListener,
            Object marker) {
        this.topLevelDestinationIds = topLevelDestinationIds;
    }

    public boolean isTopLevel(NavDestination destination) {
        // Compares by destination id. A destination whose id is not in the set counts as not top
        // level.
        return topLevelDestinationIds.contains(destination.getId());
    }

    public static final class Builder {
        public final Set<Integer> topLevelDestinationIds = new HashSet<>();

        public Builder(int... topLevelDestinationIds) {
            for (int id : topLevelDestinationIds) this.topLevelDestinationIds.add(id);
        }
    }
}
