/*
 * get finds an entry by walking from start and comparing keys with equals; putIfAbsent and remove
 * both call it before changing links and size.
 */
package app.ui;

import java.util.Map;

/**
 * A map kept as a doubly linked list of entries in insertion order, which may be changed while it
 * is walked; lookups walk the list (subclasses add an index).
 */
public class SafeIterableMap<K, V> {
    Entry<K, V> start;
    Entry<K, V> end;
    int size;

    public static class Entry<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;
        Entry<K, V> next;
        Entry<K, V> previous;

        Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override public K getKey() { return key; }
        @Override public V getValue() { return value; }
        @Override public V setValue(V value) { throw new UnsupportedOperationException(); }
    }

    public Entry<K, V> get(K key) {
        for (Entry<K, V> e = start; e != null; e = e.next) {
            // The cost grows with the map's size, and the first equal key wins; putIfAbsent keeps
            // keys unique.
            if (e.key.equals(key)) return e;
        }
        return null;
    }

    public V putIfAbsent(K key, V value) {
        Entry<K, V> entry = get(key);
        // An existing key keeps its old value and returns it. A new key is appended and returns
        // null.
        if (entry != null) return entry.value;
        entry = new Entry<>(key, value);
        size++;
        // An empty map has no end, so the new entry becomes both start and end.
        if (end == null) {
            start = entry;
        } else {
            end.next = entry;
            entry.previous = end;
        }
        end = entry;
        return null;
    }

    public V remove(K key) {
        Entry<K, V> entry = get(key);
        if (entry == null) return null;
        size--;
        // Removing the first entry moves start forward, and removing the last moves end back; the
        // removed entry's own links are left unchanged.
        if (entry.previous != null) entry.previous.next = entry.next;
        else start = entry.next;
        if (entry.next != null) entry.next.previous = entry.previous;
        else end = entry.previous;
        return entry.value;
    }
}
