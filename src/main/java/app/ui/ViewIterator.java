/*
 * Iterator that passes on, unchanged, each value of a ViewSequence, taking the sequence's own
 * iterator once at construction.
 */
package app.ui;

import java.util.Iterator;

/** Walks a ViewSequence. */
public final class ViewIterator implements Iterator<Object> {
    private final Iterator<Object> values;

    public ViewIterator(ViewSequence sequence) {
        values = sequence.iterator();
    }

    @Override
    public boolean hasNext() {
        return values.hasNext();
    }

    @Override
    public Object next() {
        return values.next();
    }
}
