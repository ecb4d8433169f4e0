package app.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.DrawableUtils;

/** Drawable fixes and tint-mode parsing for the compat image views. */
final class DrawableHelper {
    /** Platform drawables need no fixing on the API levels this app runs on. */
    static void fixDrawable(Drawable drawable) {
    }

    /**
     * Hands off to AppCompat's DrawableUtils, which gives defaultMode for a value it does not
     * know.
     */
    static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        return DrawableUtils.parseTintMode(value, defaultMode);
    }
}
