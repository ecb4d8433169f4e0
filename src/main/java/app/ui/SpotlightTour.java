/*
 * Adds a full-size FrameLayout over the builder's container. Each frame, the layer paints the
 * background colour, clears a rounded-rectangle hole centred on the current target's anchor, and
 * then draws that target's overlay. start shows index 0, and each show call ends the previous
 * target first. Moving past the last index, or calling finish, fades the layer out and removes it.
 * The container, targets, colour and duration must be set on the builder before start.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dimmed layer over the container that lights its targets one at a time, each with its overlay
 * view on top; it fades in on start and out on finish.
 */
public final class SpotlightTour {
    private final Builder builder;
    private final FrameLayout layer;
    public int currentIndex = -1;

    public static final class Builder {
        public final Activity activity;
        public SpotlightTarget[] targets = new SpotlightTarget[0];
        public int backgroundColor;
        public long duration;
        public ViewGroup container;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void setTargets(SpotlightTarget... targets) {
            this.targets = targets;
        }

        public SpotlightTour build() {
            return new SpotlightTour(this);
        }
    }

    private SpotlightTour(Builder builder) {
        this.builder = builder;
        Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR erases the pixels the shape covers, so that part of the dimmed layer becomes
        // transparent.
        hole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        layer = new FrameLayout(builder.activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                canvas.drawColor(builder.backgroundColor);
                SpotlightTarget target = current();
                if (target != null && target.anchor != null && target.shape != null) {
                    int[] at = new int[2];
                    int[] own = new int[2];
                    target.anchor.getLocationInWindow(at);
                    getLocationInWindow(own);
                    // Subtracting the layer's own window position puts the anchor in layer
                    // coordinates, e.g. an anchor at (300,500) of size 200x80, with the layer at
                    // (0,100), gives centre (400,440).
                    target.shape.draw(canvas, at[0] - own[0] + target.anchor.getWidth() / 2f,
                            at[1] - own[1] + target.anchor.getHeight() / 2f, hole);
                }
                super.dispatchDraw(canvas);
            }
        };
        // A software layer gives the view its own bitmap, so CLEAR leaves a see-through hole
        // instead of drawing black.
        layer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A clickable layer takes the touches, so views beneath it cannot be tapped during the
        // tour.
        layer.setClickable(true);
    }

    private SpotlightTarget current() {
        return currentIndex >= 0 && currentIndex < builder.targets.length ? builder.targets[currentIndex] : null;
    }

    public void start() {
        builder.container.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layer.setAlpha(0f);
        layer.animate().alpha(1f).setDuration(builder.duration).start();
        // With an empty targets array, this finishes the tour at once.
        show(0);
    }

    /** Shows the target at index; past the last one the tour finishes. */
    public void show(int index) {
        endCurrent();
        if (index >= builder.targets.length) {
            // Reset before finish so that finish's endCurrent finds no target and does not call
            // onEnded a second time.
            currentIndex = -1;
            finish();
            return;
        }
        currentIndex = index;
        SpotlightTarget target = builder.targets[index];
        if (target.overlay != null) layer.addView(target.overlay);
        if (target.listener != null) target.listener.onStarted();
        // Redraws the layer so the hole moves to the new anchor.
        layer.invalidate();
    }

    public void finish() {
        endCurrent();
        currentIndex = -1;
        layer.animate().alpha(0f).setDuration(builder.duration)
                .withEndAction(() -> builder.container.removeView(layer)).start();
    }

    private void endCurrent() {
        SpotlightTarget target = current();
        if (target == null) return;
        layer.removeAllViews();
        if (target.listener != null) target.listener.onEnded();
    }
}
