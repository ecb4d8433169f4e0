package app.ui;

import android.view.View;
import android.view.ViewParent;

import androidx.navigation.NavController;

import com.dp.matkaking.R;

import java.lang.ref.WeakReference;
import java.util.function.Function;

/**
 * A view step chosen by index: 16 gives the view's parent view (null at the top), 17 the NavController
 * the view holds in its nav_controller_view_tag, kept directly or weakly (null when none).
 */
public final class ViewMapper implements Function<Object, Object> {
    private final int index;

    public ViewMapper(int index) {
        this.index = index;
    }

    @Override
    public Object apply(Object value) {
        View view = (View) value;
        // Only 16 and 17 do anything. Any other index maps every view to null, which ends a
        // generated sequence after its seed.
        switch (index) {
            case 16:
                ViewParent parent = view.getParent();
                // The root's parent is a ViewParent but not a View, so it counts as the top.
                return parent instanceof View ? parent : null;
            case 17:
                Object tag = view.getTag(R.id.nav_controller_view_tag);
                // A cleared weak reference gives null, the same as having no controller.
                if (tag instanceof WeakReference) return ((WeakReference<?>) tag).get();
                return tag instanceof NavController ? tag : null;
            default:
                return null;
        }
    }
}
