package app.ui;

import android.view.View;

/** Typed child lookups for the view bindings, over ChildViews. */
public final class ViewBindings {
    private ViewBindings() {
    }

    /**
     * The cast is unchecked. A view of another type fails only where the caller uses it as T.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(int id, View root) {
        return (T) ChildViews.findChildViewById(id, root);
    }
}
