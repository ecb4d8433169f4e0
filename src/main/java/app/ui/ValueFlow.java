package app.ui;

/** A flow that holds one current value. */
interface ValueFlow<T> {
    /**
     * Answers the value held at the moment of the call.
     */
    T getValue();
}
