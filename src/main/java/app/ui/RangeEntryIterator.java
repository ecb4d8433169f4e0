/*
 * Yields a range map's entries clipped to a sub-range, reading entries in ascending order from the
 * wrapped iterator.
 */
package app.ui;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

class RangeEntryIterator extends AbstractIterator<Map.Entry<Range<Comparable>, Object>> {
    public final Iterator iterator;
    public final TreeRangeMap.SubRangeMap.SubRangeMapAsMap outer;

    public RangeEntryIterator(TreeRangeMap.SubRangeMap.SubRangeMapAsMap outer, Iterator it) {
        this.outer = outer;
        this.iterator = it;
    }

    @Override
    public final Map.Entry<Range<Comparable>, Object> computeNext() {
        while (this.iterator.hasNext()) {
            TreeRangeMap.RangeMapEntry value = (TreeRangeMap.RangeMapEntry) this.iterator.next();
            // Entries are ordered, so once one starts past the sub-range nothing later can overlap.
            if (value.range.lowerBound.compareTo(this.outer.this$1.subRange.upperBound) >= 0) {
                break;
            }
            // Entries ending at or before the sub-range start are skipped, and overlapping ones
            // are clipped. Example with sub-range [5,10): [0,3) is skipped, [3,7) yields [5,7),
            // [8,12) yields [8,10), and [12,15) stops the loop.
            if (value.range.upperBound.compareTo(this.outer.this$1.subRange.lowerBound) > 0) {
                return new AbstractMap.SimpleImmutableEntry(value.range.intersection(this.outer.this$1.subRange), value.value);
            }
        }
        // Setting DONE and returning null is how AbstractIterator is told that no more elements
        // exist.
        this.state = AbstractIterator.State.DONE;
        return null;
    }
}
