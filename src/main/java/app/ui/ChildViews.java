package app.ui;

import android.view.View;
import android.view.ViewGroup;

/** Child lookups for the view bindings. */
public final class ChildViews {
    private ChildViews() {
    }

    /** The direct or nested child of root with the id, or null; root itself is not matched. */
    public static View findChildViewById(int id, View root) {
        // A plain view has no children, so nothing is found, even when root has the id.
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            // A child's findViewById also matches the child itself, so both direct children and
            // deeper descendants are found. The first match in child order wins.
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}
