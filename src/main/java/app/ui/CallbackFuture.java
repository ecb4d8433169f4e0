package app.ui;

import com.google.common.util.concurrent.ListenableFuture;

/** A future that runs listeners when it completes. */
interface CallbackFuture<V> extends ListenableFuture<V> {
}
