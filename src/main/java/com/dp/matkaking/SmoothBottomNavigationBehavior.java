/*
 * Makes a bottom bar in a CoordinatorLayout follow vertical nested scrolling. Each pre-scroll
 * moves the child by the scroll delta, clamped between 0 (fully shown) and its height (fully
 * hidden). When the scroll stops, the child snaps over 200 ms to whichever end is nearer. The only
 * state is the child's own translationY. Separate static helpers slide any view fully out or back
 * in over 300 ms.
 */
package com.dp.matkaking;


import androidx.annotation.NonNull;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * The two-argument constructor lets the behavior be created from a layout attribute; the
 * no-argument one supports attaching it in code.
 */
public class SmoothBottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {
    public SmoothBottomNavigationBehavior() {
    }

    public SmoothBottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull View child,
            @NonNull View directTargetChild,
            @NonNull View target,
            int axes,
            int type
    ) {
        // Accepts only a purely vertical scroll. A value carrying both axis flags does not equal
        // SCROLL_AXIS_VERTICAL and is rejected.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;

    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                  @NonNull View child,
                                  @NonNull View target, int dx, int dy,
                                  @NonNull int[] consumed, int type) {
        // Nothing is written into consumed, so the scrolling view still receives the full dy.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        float translationY = child.getTranslationY();
        float bottomNavigationHeight = child.getHeight();

        // Example with height 56 and translation 40: dy 30 gives min(56, 70) = 56, which fully
        // hides the bar.
        if (dy > 0) {
            // Scrolling down - hide by following the scroll
            float newTranslationY = Math.min(bottomNavigationHeight, translationY + dy);
            if (newTranslationY != translationY) {
                // Zero duration makes the move immediate while keeping it on the view's animator,
                // where the 200 ms snap also runs.
                child.animate()
                        .translationY(newTranslationY)
                        .setDuration(0) // Remove duration for real-time control
                        .start();
            }
        } else if (dy < 0) {
            // Scrolling up - show by following the scroll
            float newTranslationY = Math.max(0, translationY + dy);
            // Example with translation 20: dy -30 gives max(0, -10) = 0, which fully shows the
            // bar.
            if (newTranslationY != translationY) {
                child.animate()
                        .translationY(newTranslationY)
                        .setDuration(0)
                        .start();
            }
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                   @NonNull View child,
                                   @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);

        float translationY = child.getTranslationY();
        float bottomNavigationHeight = child.getHeight();

        // Snap to either fully visible or fully hidden
        if (translationY > bottomNavigationHeight / 2) {
            // The comparison is strict. With height 56, a translation of exactly 28 falls to the
            // else branch and the bar is shown.
            child.animate()
                    .translationY(bottomNavigationHeight)
                    .setDuration(200)
                    .start();
        } else {
            child.animate()
                    .translationY(0)
                    .setDuration(200)
                    .start();
        }
    }

    public static void slideOutView(@NonNull final View view) {
        if (view != null) {
            // Uses the current height, so a view that has not been laid out yet (height 0) does
            // not move.
            view.animate().translationY(view.getHeight()).setDuration(300).start();
        }
    }

    public static void slideInView(@NonNull final View view) {
        if (view != null) {
            view.animate().translationY(0f).setDuration(300).start();
        }
    }

}
