/*
 * Holds one keyframe's bounds for a view in a ConstraintLayout motion transition, plus easing, ids
 * and custom attributes. The main constructor derives x, y, width and height from a position
 * keyframe and the start and end states. It uses path-relative, parent-relative, screen-relative
 * or cartesian placement, or interpolates directly when the start state carries a startId.
 * getPosition turns the bounds, optionally overridden from a data array, into a center point.
 * After setPathRelativeTo has set a path, it treats x and y as polar coordinates. compareTo orders
 * states by progress so they can be sorted along the transition.
 */
package app.ui;

import androidx.constraintlayout.motion.utils.Easing;
import androidx.constraintlayout.widget.ConstraintAttribute;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.LinkedHashMap;

/**
 * Comparable has no type argument, so compareTo casts, and comparing with anything but a
 * MotionState throws ClassCastException.
 */
class MotionState implements Comparable {
    public static final String[] ATTRIBUTE_NAMES = {"position", "x", "y", "width", "height", "pathRotate"};
    /**
     * Set by setPathRelativeTo. When non-null, getPosition reads x as a radius and y as an angle
     * in radians around the path's center.
     */
    public MotionTarget path = null;
    public int transitionType = 0;
    public float progress;
    public float y;
    public float width;
    public float height;
    /**
     * Records which absolute branch built this state: 1 path, 2 parent, and 0 for both cartesian
     * and screen-relative. The relative branch copies the keyframe's own value.
     */
    public int positionType = 0;
    public double[] values = new double[18];
    public double[] deltas = new double[18];

    /**
     * In every branch progress is framePosition / 100, and a NaN percentWidth or percentHeight
     * falls back to that progress, so size changes linearly with time unless overridden. Example:
     * start width 100, end width 200, framePosition 25 and no percentWidth give pw = 0.25 and
     * width = (int)(100 + 25) = 125.
     */
    public MotionState(int parentWidth, int parentHeight, PositionKeyFrame keyFrame, MotionState startState, MotionState endState) {
        // A start state with startId -1 uses the absolute placements below. Any other value skips
        // to the relative branch after the early return.
        if (startState.startId == -1) {
            if (keyFrame.positionType == 1) {
                // Path-relative: percentX runs along the line between the centers, percentY across it
                float ph = keyFrame.framePosition / 100.0f;
                this.progress = ph;
                this.transitionType = keyFrame.transitionType;
                float pw = Float.isNaN(keyFrame.percentWidth) ? ph : keyFrame.percentWidth;
                float pht = Float.isNaN(keyFrame.percentHeight) ? ph : keyFrame.percentHeight;
                float sw = endState.width - startState.width;
                float sh = endState.height - startState.height;
                this.sortKey = this.progress;
                float p2 = !Float.isNaN(keyFrame.percentX) ? keyFrame.percentX : ph;
                float startX = startState.x;
                float startWidth = startState.width;
                float startY = startState.y;
                float startHeight = startState.height;
                float endCenterX = endState.width / 2.0f + endState.x;
                float endCenterY = endState.height / 2.0f + endState.y;
                // Vector from start center to end center. Example: start at (0,0) and end at
                // (200,0), both 100x100, give centers (50,50) and (250,50), so pathX = 200 and
                // pathY = 0.
                float pathX = endCenterX - (startWidth / 2.0f + startX);
                float pathY = endCenterY - (startHeight / 2.0f + startY);
                float osx = pathX * p2;
                float dw = sw * pw;
                float halfDw = dw / 2.0f;
                // Provisional; x and y are replaced below once the perpendicular offset is known.
                this.x = (int) (startX + osx - halfDw);
                float osy = pathY * p2;
                float dh = sh * pht;
                float halfDh = dh / 2.0f;
                this.y = (int) (startY + osy - halfDh);
                this.width = (int) (startWidth + dw);
                this.height = (int) (startHeight + dh);
                float perpendicular;
                if (Float.isNaN(keyFrame.percentY)) {
                    perpendicular = 0.0f;
                } else {
                    perpendicular = keyFrame.percentY;
                }
                // (-pathY, pathX) is the path vector turned a quarter turn and scaled by percentY.
                // Continuing the example with framePosition 50 and percentY 0.2: osx = 100, perpX
                // = 0 and perpY = 40, so x = 100 and y = 40.
                float perpX = -pathY * perpendicular;
                float perpY = pathX * perpendicular;
                this.positionType = 1;
                // The base is truncated to int but the perpendicular offset is added afterwards,
                // so x and y may keep a fraction here, unlike the other branches.
                float baseX = (int) (startState.x + osx - halfDw);
                float baseY = (int) (startState.y + osy - halfDh);
                this.x = baseX + perpX;
                this.y = baseY + perpY;
            } else if (keyFrame.positionType == 2) {
                // Parent-relative: percentX/percentY place the frame inside the parent's free space
                float ph = keyFrame.framePosition / 100.0f;
                this.progress = ph;
                this.transitionType = keyFrame.transitionType;
                float pw = Float.isNaN(keyFrame.percentWidth) ? ph : keyFrame.percentWidth;
                float pht = Float.isNaN(keyFrame.percentHeight) ? ph : keyFrame.percentHeight;
                float endWidth = endState.width;
                float startWidth = startState.width;
                float endHeight = endState.height;
                float startHeight = startState.height;
                this.sortKey = this.progress;
                float startX = startState.x;
                float startY = startState.y;
                float endCenterX = endWidth / 2.0f + endState.x;
                float endCenterY = endHeight / 2.0f + endState.y;
                float dw = (endWidth - startWidth) * pw;
                this.x = (int) ((endCenterX - (startWidth / 2.0f + startX)) * ph + startX - dw / 2.0f);
                float dh = (endHeight - startHeight) * pht;
                this.y = (int) ((endCenterY - (startHeight / 2.0f + startY)) * ph + startY - dh / 2.0f);
                this.width = (int) (startWidth + dw);
                this.height = (int) (startHeight + dh);
                this.positionType = 2;
                // Overrides x with a fraction of the parent's free width. Example: parentWidth
                // 1000, width 100 and percentX 0.25 give x = (1000 - 100) * 0.25 = 225. With
                // percentX NaN, the path-based x above stays.
                if (!Float.isNaN(keyFrame.percentX)) {
                    this.x = (int) ((parentWidth - ((int) this.width)) * keyFrame.percentX);
                }
                if (!Float.isNaN(keyFrame.percentY)) {
                    this.y = (int) ((parentHeight - ((int) this.height)) * keyFrame.percentY);
                }
            } else if (keyFrame.positionType != 3) {
                // Cartesian: each axis follows its own percentage plus a cross term from the other axis
                float ph = keyFrame.framePosition / 100.0f;
                this.progress = ph;
                this.transitionType = keyFrame.transitionType;
                float pw = Float.isNaN(keyFrame.percentWidth) ? ph : keyFrame.percentWidth;
                float pht = Float.isNaN(keyFrame.percentHeight) ? ph : keyFrame.percentHeight;
                float endWidth = endState.width;
                float startWidth = startState.width;
                float endHeight = endState.height;
                float startHeight = startState.height;
                this.sortKey = this.progress;
                float startX = startState.x;
                float startY = startState.y;
                float endCenterX = endWidth / 2.0f + endState.x;
                float endCenterY = endHeight / 2.0f + endState.y;
                float pathX = endCenterX - (startWidth / 2.0f + startX);
                float pathY = endCenterY - (startHeight / 2.0f + startY);
                float dw = (endWidth - startWidth) * pw;
                float halfDw = dw / 2.0f;
                this.x = (int) (pathX * ph + startX - halfDw);
                float dh = (endHeight - startHeight) * pht;
                float halfDh = dh / 2.0f;
                this.y = (int) (pathY * ph + startY - halfDh);
                this.width = (int) (startWidth + dw);
                this.height = (int) (startHeight + dh);
                // Missing percentX or percentY default to progress and missing cross terms to 0,
                // so a keyframe with only framePosition puts the box on the straight line between
                // centers.
                float xs = Float.isNaN(keyFrame.percentX) ? ph : keyFrame.percentX;
                float crossY = Float.isNaN(keyFrame.crossPercentY) ? 0.0f : keyFrame.crossPercentY;
                float ys = !Float.isNaN(keyFrame.percentY) ? keyFrame.percentY : ph;
                float crossX = Float.isNaN(keyFrame.crossPercentX) ? 0.0f : keyFrame.crossPercentX;
                this.positionType = 0;
                // Example: pathX 200, pathY 100, startState.x 0, dw 0, percentX 0.5 and
                // crossPercentX 0.1 give x = 0.1 * 100 + 0.5 * 200 = 110.
                this.x = (int) (crossX * pathY + (xs * pathX + startState.x) - halfDw);
                this.y = (int) (pathY * ys + (pathX * crossY + startState.y) - halfDh);
            } else {
                // Screen-relative: offsets are taken on the box spanned by both centers
                float ph = keyFrame.framePosition / 100.0f;
                this.progress = ph;
                this.transitionType = keyFrame.transitionType;
                float pw = Float.isNaN(keyFrame.percentWidth) ? ph : keyFrame.percentWidth;
                float pht = Float.isNaN(keyFrame.percentHeight) ? ph : keyFrame.percentHeight;
                float endWidth = endState.width;
                float startWidth = startState.width;
                float sw = endWidth - startWidth;
                float endHeight = endState.height;
                float startHeight = startState.height;
                float sh = endHeight - startHeight;
                this.sortKey = this.progress;
                float startX = startState.x;
                float startCenterX = startWidth / 2.0f + startX;
                float startY = startState.y;
                float startCenterY = startHeight / 2.0f + startY;
                float endCenterX = endWidth / 2.0f + endState.x;
                float endCenterY = endHeight / 2.0f + endState.y;
                // Puts the smaller center x first so spanX is never negative.
                if (startCenterX > endCenterX) {
                    float swap = startCenterX;
                    startCenterX = endCenterX;
                    endCenterX = swap;
                }
                // Swaps unless start is already larger, so afterwards startCenterY >= endCenterY
                // and spanY is never negative.
                if (!(startCenterY > endCenterY)) {
                    float swap = startCenterY;
                    startCenterY = endCenterY;
                    endCenterY = swap;
                }
                float spanX = endCenterX - startCenterX;
                float spanY = startCenterY - endCenterY;
                float dw = sw * pw;
                float halfDw = dw / 2.0f;
                // Provisional, like y below; the cross-term formula further down replaces both.
                this.x = (int) (spanX * ph + startX - halfDw);
                float dh = sh * pht;
                float halfDh = dh / 2.0f;
                this.y = (int) (spanY * ph + startY - halfDh);
                this.width = (int) (startWidth + dw);
                this.height = (int) (startHeight + dh);
                float xs = Float.isNaN(keyFrame.percentX) ? ph : keyFrame.percentX;
                float crossY = Float.isNaN(keyFrame.crossPercentY) ? 0.0f : keyFrame.crossPercentY;
                float ys = Float.isNaN(keyFrame.percentY) ? ph : keyFrame.percentY;
                float crossX = Float.isNaN(keyFrame.crossPercentX) ? 0.0f : keyFrame.crossPercentX;
                this.positionType = 0;
                // Same cross-term formula as the cartesian branch but on the sorted spans, so
                // whether the end lies left or right of, or above or below, the start does not
                // change the sign of the offsets.
                this.x = (int) (crossX * spanY + (xs * spanX + startState.x) - halfDw);
                this.y = (int) (spanY * ys + (spanX * crossY + startState.y) - halfDh);
            }
            // Shared tail of the absolute branches. The return keeps the relative layout below
            // from overwriting these values.
            this.startId = startState.startId;
            this.easing = Easing.getInterpolator(keyFrame.transitionEasing);
            this.keyFrameId = keyFrame.keyFrameId;
            return;
        }
        // Relative layout: width and height grow as in the other branches. x and y come from
        // LogHelper.interpolate with percentX and percentY, or with progress when these are NaN.
        float ph = keyFrame.framePosition / 100.0f;
        this.progress = ph;
        this.transitionType = keyFrame.transitionType;
        this.positionType = keyFrame.positionType;
        float pw = Float.isNaN(keyFrame.percentWidth) ? ph : keyFrame.percentWidth;
        float pht = Float.isNaN(keyFrame.percentHeight) ? ph : keyFrame.percentHeight;
        float sw = endState.width - startState.width;
        float sh = endState.height - startState.height;
        this.sortKey = this.progress;
        float xs = Float.isNaN(keyFrame.percentX) ? ph : keyFrame.percentX;
        float ys = Float.isNaN(keyFrame.percentY) ? ph : keyFrame.percentY;
        this.width = (int) (startState.width + (sw * pw));
        this.height = (int) (startState.height + (sh * pht));
        if (keyFrame.positionType != 2) {
            this.x = LogHelper.interpolate(endState.x, startState.x, xs, startState.x);
            this.y = LogHelper.interpolate(endState.y, startState.y, ys, startState.y);
        } else {
            // For positionType 2, a NaN percent falls back to progress. Otherwise x becomes
            // min(pht, pw) times percentX, and y takes percentY as it stands.
            if (Float.isNaN(keyFrame.percentX)) {
                this.x = LogHelper.interpolate(endState.x, startState.x, ph, startState.x);
            } else {
                this.x = Math.min(pht, pw) * keyFrame.percentX;
            }
            if (Float.isNaN(keyFrame.percentY)) {
                this.y = LogHelper.interpolate(endState.y, startState.y, ph, startState.y);
            } else {
                this.y = keyFrame.percentY;
            }
        }
        this.startId = startState.startId;
        this.easing = Easing.getInterpolator(keyFrame.transitionEasing);
        this.keyFrameId = keyFrame.keyFrameId;
    }

    public MotionState() {
    }

    /**
     * Two NaNs count as equal, and a NaN against a number counts as different; otherwise the
     * values are compared with a 1e-6 tolerance. Example: 1.0 vs 1.0000005 is not different, while
     * 1.0 vs 1.00001 is.
     */
    public static boolean isDifferent(float v1, float v2) {
        if (!Float.isNaN(v1) && !Float.isNaN(v2)) {
            return Math.abs(v1 - v2) > 1.0E-6f;
        }
        return Float.isNaN(v1) != Float.isNaN(v2);
    }

    /**
     * Starts from the stored bounds and overrides x, y, width or height wherever code 1 to 4
     * appears in toUse, taking the entry of data at the same index; other codes are ignored. data
     * must be at least as long as toUse. The result goes to point[offset] and point[offset + 1].
     */
    public final void getPosition(double p, int[] toUse, double[] data, float[] point, int offset) {
        float x = this.x;
        float y = this.y;
        float x2 = this.width;
        float y2 = this.height;
        for (int j = 0; j < toUse.length; j++) {
            float value = (float) data[j];
            switch (toUse[j]) {
                case 1:
                    x = value;
                    break;
                case 2:
                    y = value;
                    break;
                case 3:
                    x2 = value;
                    break;
                case 4:
                    y2 = value;
                    break;
            }
        }
        if (this.path != null) {
            // Relative to a path: x is the radius and y the angle around the path's center
            float[] position = new float[2];
            float[] slope = new float[2];
            this.path.computeCenter(p, position, slope);
            float centerX = position[0];
            float centerY = position[1];
            // position[0] and position[1] are read after computeCenter as the center. Angle 0
            // points straight up: x = centerX + sin(a) * r and y = centerY - cos(a) * r, each
            // minus half the size to get the top-left. Example: center (300,300), r 100, a 0 and
            // size 50x50 give top-left (275,175) and a written center of (300,200).
            double radius = x;
            double angle = y;
            x = (float) (Math.sin(angle) * radius + centerX - x2 / 2.0f);
            y = (float) (centerY - Math.cos(angle) * radius - y2 / 2.0f);
        }
        // Converts the top-left corner to the center point that is written out.
        point[0 + offset] = x2 / 2.0f + x + 0.0f;
        point[1 + offset] = y2 / 2.0f + y + 0.0f;
    }

    /**
     * Reads left, top, width and height from time through the codes 1 to 4 in mask, then places
     * the point at fraction x across and y down that box. Only points[0] and points[1] are
     * written.
     */
    public static void interpolatePosition(float x, float y, float[] points, int[] mask, double[] time, double[] slope) {
        float y2 = 0.0f;
        float p_y2 = 0.0f;
        float p_width = 0.0f;
        float p_height = 0.0f;
        for (int j = 0; j < mask.length; j++) {
            float value = (float) time[j];
            double diff2 = slope[j];
            switch (mask[j]) {
                case 1:
                    y2 = value;
                    break;
                case 2:
                    p_y2 = value;
                    break;
                case 3:
                    p_width = value;
                    break;
                case 4:
                    p_height = value;
                    break;
            }
        }
        // The 0.0f and 1.0f factors leave or, ob, ow and oh equal to the raw values. Example: left
        // 10, width 100 and x 0.5 give nx = 0.5 * 10 + 0.5 * 110 = 60.
        float or = y2 - ((0.0f * p_width) / 2.0f);
        float ob = p_y2 - ((0.0f * p_height) / 2.0f);
        float ow = 1.0f * p_width;
        float oh = 1.0f * p_height;
        float nx = ((1.0f - x) * or) + (x * (or + ow));
        float ny = ((1.0f - y) * ob) + (y * (ob + oh));
        points[0] = 0.0f + nx;
        points[1] = 0.0f + ny;
    }

    public final void setBounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    /**
     * Orders by sortKey, which the keyframe constructor sets to progress. Float.compare puts NaN
     * after every number and treats -0.0 as below 0.0.
     */
    @Override
    public final int compareTo(Object o) {
        MotionState other = (MotionState) o;
        return Float.compare(this.sortKey, other.sortKey);
    }

    /**
     * Re-expresses this state's center in polar form around toState's center, using the convention
     * getPosition expects. x becomes the distance and y the angle, with 0 straight up, found by
     * adding pi/2 to atan2. Example: a center 100 px directly above gives dx 0 and dy -100, so
     * atan2 = -pi/2, y = 0 and x = 100. A set rotationDegrees replaces the computed angle.
     */
    public final void setPathRelativeTo(MotionTarget path, MotionState toState) {
        float point_x = (this.x + (this.width / 2.0f)) - toState.x;
        double point_x2 = point_x - (toState.width / 2.0f);
        double point_y = ((this.y + (this.height / 2.0f)) - toState.y) - (toState.height / 2.0f);
        this.path = path;
        this.x = (float) Math.hypot(point_y, point_x2);
        if (Float.isNaN(this.rotationDegrees)) {
            this.y = (float) (Math.atan2(point_y, point_x2) + 1.5707963267948966d);
        } else {
            this.y = (float) Math.toRadians(this.rotationDegrees);
        }
    }

    /**
     * Copies easing, several motion fields and the circle angle from the constraint. It then keeps
     * each non-null custom attribute whose type ordinal is not 4, 5 or 7. The LinkedHashMap keeps
     * them in the constraint's key order, and a key already present from an earlier call is
     * overwritten.
     */
    public final void loadFromConstraint(ConstraintSet.Constraint cpoint) {
        this.easing = Easing.getInterpolator(cpoint.motion.mTransitionEasing);
        this.keyFrameId = cpoint.motion.mPathMotionArc;
        this.startId = cpoint.motion.mAnimateRelativeTo;
        this.rotation = cpoint.motion.mPathRotate;
        this.transitionType = cpoint.motion.mDrawPath;
        // Read but not kept
        float unusedValue = cpoint.propertySet.mProgress;
        this.rotationDegrees = cpoint.layout.circleAngle;
        for (String at : cpoint.mCustomConstraints.keySet()) {
            ConstraintAttribute customAttribute = cpoint.mCustomConstraints.get(at);
            if (customAttribute != null && customAttribute.getType().ordinal() != 4 && customAttribute.getType().ordinal() != 5 && customAttribute.getType().ordinal() != 7) {
                this.customAttributes.put(at, customAttribute);
            }
        }
    }

    public float x;
    /**
     * NaN means unset. In that case setPathRelativeTo computes the angle from the centers instead
     * of converting this value.
     */
    public float rotationDegrees = Float.NaN;
    public int keyFrameId = -1;
    /**
     * -1 makes the keyframe constructor use the absolute placements when this is the start state.
     */
    public int startId = -1;
    public float rotation = Float.NaN;
    /**
     * Sort key for compareTo; the keyframe constructor sets it equal to progress, and the no-arg
     * constructor leaves it 0.
     */
    public float sortKey;
    public Easing easing = null;
    public final LinkedHashMap customAttributes = new LinkedHashMap<>();
}
