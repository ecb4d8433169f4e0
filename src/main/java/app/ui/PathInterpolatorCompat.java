package app.ui;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

class PathInterpolatorCompat implements Interpolator {
    /** The precision for approximating the given path. */
    private static final float PRECISION = 0.002f;

    /** The x coordinates of the approximated path. */
    public final float[] xs;

    /** The y coordinates of the approximated path. */
    public final float[] ys;

    /**
     * Create an interpolator for the path corresponding to the given quadratic Bézier curve. The
     * Path always starts at (0,0) and ends at (1,1).
     *
     * @param controlX1 The x coordinate of the quadratic Bézier control point.
     * @param controlY1 The y coordinate of the quadratic Bézier control point.
     */
    public PathInterpolatorCompat(float controlX1, float controlY1) {
        this(quadPath(controlX1, controlY1));
    }

    /**
     * Create an interpolator for the path corresponding to the given cubic Bézier curve. The Path
     * always starts at (0,0) and ends at (1,1).
     *
     * @param controlX1 The x coordinate of the first control point.
     * @param controlY1 The y coordinate of the first control point.
     * @param controlX2 The x coordinate of the second control point.
     * @param controlY2 The y coordinate of the second control point.
     */
    public PathInterpolatorCompat(float controlX1, float controlY1, float controlX2, float controlY2) {
        this(cubicPath(controlX1, controlY1, controlX2, controlY2));
    }

    /**
     * Create an interpolator for the path corresponding to the given Path.
     *
     * @param path The Path used for this Interpolator.
     */
    public PathInterpolatorCompat(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false /* forceClosed */);

        float pathLength = pathMeasure.getLength();
        // The path gets one sample per 0.002 of length plus one for the end point, so a length of
        // 1.5 gives roughly 750 samples.
        int numPoints = (int) (pathLength / PRECISION) + 1;

        xs = new float[numPoints];
        ys = new float[numPoints];

        float[] position = new float[2];
        for (int i = 0; i < numPoints; ++i) {
            // Samples are evenly spaced by arc length, not by x, so the gaps in xs vary. The first
            // sample sits at distance 0 and the last at the full length.
            float distance = (i * pathLength) / (numPoints - 1);
            pathMeasure.getPosTan(distance, position, null /* tangent */);

            xs[i] = position[0];
            ys[i] = position[1];
        }
    }

    @Override
    public final float getInterpolation(float t) {
        // Inputs at or beyond 0 and 1 clamp to the exact end values without a search.
        if (t <= 0f) {
            return 0f;
        } else if (t >= 1f) {
            return 1f;
        }

        // Do a binary search for the correct x to interpolate between.
        int startIndex = 0;
        int endIndex = xs.length - 1;

        // The binary search needs xs to be non-decreasing, which holds only for paths that never
        // move backwards in x.
        while (endIndex - startIndex > 1) {
            int midIndex = (startIndex + endIndex) / 2;
            if (t < xs[midIndex]) {
                endIndex = midIndex;
            } else {
                startIndex = midIndex;
            }
        }

        float xRange = xs[endIndex] - xs[startIndex];
        // When both bracket ends share an x, as on a vertical segment, the division would be by
        // zero, so the lower y is returned.
        if (xRange == 0) {
            return ys[startIndex];
        }

        float tInRange = t - xs[startIndex];
        float fraction = tInRange / xRange;

        float startY = ys[startIndex];
        float endY = ys[endIndex];
        // This is linear interpolation inside the bracket. For example, xs 0.2 to 0.4, ys 0.1 to
        // 0.5 and t 0.3 give 0.3.
        return startY + (fraction * (endY - startY));
    }

    /** Returns a Path corresponding to the Bézier curve with the given control points. */
    private static Path cubicPath(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(x1, y1, x2, y2, 1f, 1f);
        return path;
    }

    /** Returns a Path corresponding to the quadratic Bézier curve with the given control point. */
    private static Path quadPath(float x, float y) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.quadTo(x, y, 1f, 1f);
        return path;
    }
}
