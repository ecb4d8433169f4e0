/*
 * Guava Ordering over map keys that looks each key up in the map and compares the two mapped
 * values with the given comparator.
 */
package app.ui;

import com.google.common.collect.Ordering;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;

class MapKeyComparator extends Ordering<Object> {
    public final Comparator comparator;
    public final Map map;

    public MapKeyComparator(Comparator comparator, Map map) {
        this.comparator = comparator;
        this.map = map;
    }

    @Override
    public final int compare(Object key1, Object key2) {
        Map map = this.map;
        key1 = map.get(key1);
        // A key that is absent from the map, or mapped to null, throws NullPointerException before
        // any comparison is made.
        Objects.requireNonNull(key1);
        Object value2 = map.get(key2);
        Objects.requireNonNull(value2);
        return this.comparator.compare(key1, value2);
    }
}
