/*
 * Keeps a lower and upper bound and computes the overlap of two ranges.
 */
package app.ui;

/** A range of comparable values from lowerBound (inclusive) to upperBound (exclusive). */
final class Range<C extends Comparable> {
    final C lowerBound;
    final C upperBound;

    Range(C lowerBound, C upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    @SuppressWarnings("unchecked")
    Range<C> intersection(Range<C> other) {
        C lower = lowerBound.compareTo(other.lowerBound) >= 0 ? lowerBound : other.lowerBound;
        C upper = upperBound.compareTo(other.upperBound) <= 0 ? upperBound : other.upperBound;
        return new Range<>(lower, upper);
    }
}
