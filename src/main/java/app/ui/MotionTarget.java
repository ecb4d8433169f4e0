package app.ui;

/** A view's motion path, which gives its centre and slope at a point of the path. */
public interface MotionTarget {
    /**
     * position and slope are out arrays that the call fills.
     */
    void computeCenter(double progress, float[] position, float[] slope);
}
