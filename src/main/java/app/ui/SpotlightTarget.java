package app.ui;

import android.view.View;

/** One step of a spotlight tour: the view it lights, the hole's shape, the overlay shown and its listener. */
public final class SpotlightTarget {
    public final View anchor;
    public final RoundedRectShape shape;
    public final Object effect;
    public final View overlay;
    public final TargetListener listener;

    /**
     * anchor or shape may be null; the tour then draws no hole for this step.
     */
    public SpotlightTarget(View anchor, RoundedRectShape shape, Object effect, View overlay, TargetListener listener) {
        this.anchor = anchor;
        this.shape = shape;
        this.effect = effect;
        this.overlay = overlay;
        this.listener = listener;
    }

    public static final class Builder {
        public View anchor;
        public RoundedRectShape shape;
        public Object effect;
        public View overlay;
        public TargetListener listener;

        /**
         * Only anchor has a setter; the other fields are assigned directly.
         */
        public void setAnchor(View anchor) {
            this.anchor = anchor;
        }
    }
}
