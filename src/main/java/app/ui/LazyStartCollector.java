package app.ui;

/** Collects the sharing commands of a lazily started flow. */
interface LazyStartCollector<T> {
    /**
     * Receives each emitted count together with the caller's continuation.
     */
    Object emitCount(int count, Resumable<?> continuation);
}
