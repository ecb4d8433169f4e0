/*
 * Insertion-ordered map that keeps a HashMap index beside the inherited linked entries. Key
 * lookups go through the hash index, and each key's predecessor in insertion order can be found.
 * The index and the linked list must always hold the same keys, so putIfAbsent and remove update
 * both.
 */
package app.ui;

import androidx.lifecycle.LifecycleObserver;

import java.util.HashMap;
import java.util.Map;

@RestrictTo
public class OrderedCache<K, V> extends SafeIterableMap<K, V> {
    public final HashMap<K, SafeIterableMap.Entry<K, V>> indexMap = new HashMap<>();

    @Override
    public final SafeIterableMap.Entry<K, V> get(K k) {
        return this.indexMap.get(k);
    }

    @Override
    public final V putIfAbsent(K k, V v) {
        // An existing key keeps its old value and the new value is discarded; the old value is
        // returned.
        SafeIterableMap.Entry<K, V> b = get(k);
        if (b != null) {
            return b.value;
        }
        SafeIterableMap.Entry<K, V> cVar = new SafeIterableMap.Entry<>(k, v);
        // New entries always go to the end; on the first insertion the entry becomes both start
        // and end.
        this.size++;
        SafeIterableMap.Entry<K, V> cVar2 = this.end;
        if (cVar2 == null) {
            this.start = cVar;
            this.end = cVar;
        } else {
            cVar2.next = cVar;
            cVar.previous = cVar2;
            this.end = cVar;
        }
        this.indexMap.put(k, cVar);
        return null;
    }

    @Override
    public final V remove(K k) {
        // The list entry is unlinked through the superclass first, then dropped from the index,
        // keeping both in step.
        V v = super.remove(k);
        this.indexMap.remove(k);
        return v;
    }

    // Returns the entry added just before the given key's entry, or null if the key is absent.
    public final Map.Entry<K, V> entryFor(LifecycleObserver k) {
        if (this.indexMap.containsKey(k)) {
            // Also null when the key's entry is the first one, since it has no previous entry.
            return this.indexMap.get(k).previous;
        }
        return null;
    }
}
