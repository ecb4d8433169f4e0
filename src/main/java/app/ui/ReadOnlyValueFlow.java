package app.ui;

/** A read-only view of a mutable value flow, kept while its job lives. */
final class ReadOnlyValueFlow<T> implements ValueFlow<T> {
    final MutableValueFlow<T> flow;
    final Object job;

    ReadOnlyValueFlow(MutableValueFlow<T> flow, Object job) {
        this.flow = flow;
        this.job = job;
    }

    @Override
    public T getValue() {
        // Reads through to the flow on each call, so it always sees the latest value.
        return flow.getValue();
    }
}
