/*
 * Gets a TypedArray from the context for a view's attribute set and default style, reads colour
 * state lists from it, and returns it to the pool on recycle.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/** A view's styled attributes, read through the wrapped TypedArray. */
final class StyledAttributes {
    final TypedArray wrapped;

    private StyledAttributes(TypedArray wrapped) {
        this.wrapped = wrapped;
    }

    static StyledAttributes obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new StyledAttributes(context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    ColorStateList getColorStateList(int index) {
        return wrapped.getColorStateList(index);
    }

    /**
     * Call this once, after the last read; the wrapped array must not be read afterwards.
     */
    void recycle() {
        wrapped.recycle();
    }
}
