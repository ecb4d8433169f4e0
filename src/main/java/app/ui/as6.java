package app.ui;

import android.view.View;

/** The bindings' typed child lookup under its short name: ViewBindings.findChildViewById. */
public final class as6 {
    private as6() {
    }

    /**
     * Same unchecked cast as in ViewBindings: the caller's T is not checked here.
     */
    public static <T extends View> T a(int id, View root) {
        return ViewBindings.findChildViewById(id, root);
    }
}
