package app.ui;

import com.google.common.util.concurrent.AbstractFuture;

/** Bases of the futures that tasks complete. */
final class FluentFutureBase {
    /**
     * Not instantiable; it only holds the nested base.
     */
    private FluentFutureBase() {
    }

    /** A future completed only by its own task, over Guava's AbstractFuture. */
    abstract static class TrustedBase<V> extends AbstractFuture<V> {
    }
}
