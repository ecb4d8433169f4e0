package app.ui;

import android.view.View;

/** A view binding: the root view of the layout it was made from. */
public interface RootBinding {
    /**
     * The top view of the layout the binding was made from.
     */
    View getRoot();
}
