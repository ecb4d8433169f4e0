/*
 * View binding for a layout whose root is a LinearLayout and which has no child views to look up.
 * inflate creates the layout and optionally attaches it, and bind just wraps the root.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dp.matkaking.R;

/**
 * View binding for the ludo_layout_skeleton_loading layout.
 */
public final class SkeletonLoadingBinding implements ViewBinding {

    public final LinearLayout rootView;

    private SkeletonLoadingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override @NonNull public LinearLayout getRoot() { return rootView; }

    @NonNull public static SkeletonLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static SkeletonLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToRoot) {
        // Always inflated unattached; when attachToRoot is true the root is added with addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.ludo_layout_skeleton_loading, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static SkeletonLoadingBinding bind(@NonNull View rootView) {
        // The explicit check fails fast with a NullPointerException whose message is "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a LinearLayout throws ClassCastException here.
        return new SkeletonLoadingBinding((LinearLayout) rootView);
    }
}
