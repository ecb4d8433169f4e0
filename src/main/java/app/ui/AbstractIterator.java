package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator whose subclass computes each next element, setting state to DONE at the end. */
abstract class AbstractIterator<T> implements Iterator<T> {
    enum State { READY, NOT_READY, DONE }

    State state = State.NOT_READY;
    private T next;

    abstract T computeNext();

    @Override
    public final boolean hasNext() {
        if (state == State.NOT_READY) {
            next = computeNext();
            // computeNext may set DONE itself to end the iteration. Otherwise the value it
            // returned is held as READY until next() takes it.
            if (state != State.DONE) state = State.READY;
        }
        return state == State.READY;
    }

    @Override
    public final T next() {
        if (!hasNext()) throw new NoSuchElementException();
        // Going back to NOT_READY makes the following hasNext compute a fresh element rather than
        // return this one again.
        state = State.NOT_READY;
        return next;
    }
}
