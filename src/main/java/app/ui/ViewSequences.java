package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Builds lazy sequences: one grown from a seed, one mapped with the nulls left out. */
public final class ViewSequences {
    private ViewSequences() {
    }

    /** The seed, then next applied to each value until it gives null. */
    public static ViewSequence generate(Object seed, ViewMapper next) {
        // Each iterator() call starts again from the seed, so the sequence can be walked more than
        // once.
        return () -> new Iterator<Object>() {
            private Object item = seed;

            @Override public boolean hasNext() { return item != null; }

            @Override public Object next() {
                if (item == null) throw new NoSuchElementException();
                Object value = item;
                // The following value is computed before this one is returned, so next runs one
                // step ahead.
                item = next.apply(value);
                return value;
            }
        };
    }

    /** The non-null results of mapper over the source. */
    public static ViewSequence mapNotNull(ViewSequence source, ViewMapper mapper) {
        return () -> new Iterator<Object>() {
            private final Iterator<Object> values = source.iterator();
            private Object item;

            @Override public boolean hasNext() {
                while (item == null && values.hasNext()) item = mapper.apply(values.next());
                return item != null;
            }

            @Override public Object next() {
                if (!hasNext()) throw new NoSuchElementException();
                Object value = item;
                // Cleared so that the following hasNext fetches a fresh value.
                item = null;
                return value;
            }
        };
    }
}
