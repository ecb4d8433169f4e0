/*
 * Only groups holder classes: an entry pairing a range with a value, a view bound to one
 * sub-range, and an inner class holding a reference to that view. None of them has behaviour
 * beyond its constructor.
 */
package app.ui;

/** A map from disjoint ranges to values, and its view restricted to a sub-range. */
final class TreeRangeMap {
    private TreeRangeMap() {
    }

    static final class RangeMapEntry {
        final Range<Comparable> range;
        final Object value;

        RangeMapEntry(Range<Comparable> range, Object value) {
            this.range = range;
            this.value = value;
        }
    }

    static final class SubRangeMap {
        final Range<Comparable> subRange;

        SubRangeMap(Range<Comparable> subRange) {
            this.subRange = subRange;
        }

        static final class SubRangeMapAsMap {
            final SubRangeMap this$1;

            SubRangeMapAsMap(SubRangeMap outer) {
                this$1 = outer;
            }
        }
    }
}
