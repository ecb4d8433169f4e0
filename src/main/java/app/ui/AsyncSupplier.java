package app.ui;

/** Supplies the future of an asynchronous computation. */
interface AsyncSupplier<V> {
    /**
     * Returns a future the caller can wait on or attach listeners to.
     */
    CallbackFuture<V> call();
}
