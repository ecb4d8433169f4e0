package app.ui;

/** A lazily walked sequence of values. */
public interface ViewSequence extends Iterable<Object> {
}
