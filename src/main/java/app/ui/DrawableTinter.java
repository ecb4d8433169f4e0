/*
 * Turns a TintInfo into a colour filter for one state set, or clears the filter when there is no
 * tint list.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.TintInfo;

/** Applies a tint, for the drawable's current state, as a colour filter. */
final class DrawableTinter {
    static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        // Without a tint list, any earlier filter is removed so the drawable shows its own
        // colours.
        if (tint.mTintList == null) {
            drawable.clearColorFilter();
            return;
        }
        // A state that no entry of the list matches gets 0, transparent black.
        int color = tint.mTintList.getColorForState(state, 0);
        // Falls back to SRC_IN when no mode is set, which keeps the drawable's shape and paints it
        // in the tint colour.
        PorterDuff.Mode mode = tint.mTintMode != null ? tint.mTintMode : PorterDuff.Mode.SRC_IN;
        drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(color, mode));
    }
}
