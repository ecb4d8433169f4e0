package app.ui;

import android.view.View;

/** The view-binding type under its short name: b() is the root view, RootBinding's getRoot(). */
public interface zr6 extends RootBinding {
    View b();

    /**
     * Implementations give only b(); getRoot() always returns that same view.
     */
    @Override
    default View getRoot() {
        return b();
    }
}
