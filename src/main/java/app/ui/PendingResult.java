package app.ui;

/** A result that is completed once. */
interface PendingResult<T> {
    boolean complete(T value);
}
