package app.ui;

import android.animation.TypeEvaluator;

import androidx.core.graphics.PathParser;

/**
 * This class provides a way to animate paths as morphing from one to another.
 */
@RestrictTo
public class PathEvaluators {

    private PathEvaluators() { }

    /**
     * This evaluator can be used to perform type interpolation between PathParser.PathDataNode
     * objects of two paths with the same number and type of nodes.
     */
    public static class PathDataEvaluator implements TypeEvaluator<PathParser.PathDataNode[]> {
        // This caches the last transformedNodes and does path morphing without extra new nodes.
        // The caveats are that first time path morphing requires nodes get created.
        public PathParser.PathDataNode[] cachedPath;

        public PathDataEvaluator() {
        }

        @Override
        public final PathParser.PathDataNode[] evaluate(float fraction, PathParser.PathDataNode[] startPathData,
                PathParser.PathDataNode[] endPathData) {
            // Both paths must have the same number and types of nodes, or per-index interpolation
            // would mismatch parameters.
            if (!PathParser.canMorph(startPathData, endPathData)) {
                throw new IllegalArgumentException(
                        "Can't interpolate between two incompatible pathData");
            }

            // Reuses the cached array when it already fits the start path's shape. Otherwise it is
            // rebuilt, and only then are new nodes created.
            if (!PathParser.canMorph(cachedPath, startPathData)) {
                cachedPath = PathParser.deepCopyNodes(startPathData);
            }

            for (int i = 0; i < startPathData.length; i++) {
                PathParser.PathDataNode target = cachedPath[i];
                PathParser.PathDataNode start = startPathData[i];
                PathParser.PathDataNode end = endPathData[i];
                target.mType = start.mType;
                // Interpolate each parameter linearly between the start and end node.
                for (int j = 0; j < start.mParams.length; j++) {
                    // Linear blend: fraction 0 gives start, 1 gives end. For example start 10, end
                    // 20 and fraction 0.25 give 12.5.
                    float startPart = (1.0F - fraction) * start.mParams[j];
                    target.mParams[j] = end.mParams[j] * fraction + startPart;
                }
            }

            // Returns the shared cache, so each call overwrites the previous result. Callers must
            // copy it if they keep it.
            return cachedPath;
        }

        /**
         * A supplied array is used as the initial cache and may be overwritten by evaluate.
         */
        public PathDataEvaluator(PathParser.PathDataNode[] cachedPath) {
            this.cachedPath = cachedPath;
        }
    }
}
