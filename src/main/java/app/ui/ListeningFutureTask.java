/*
 * FutureTask that also accepts listeners. Each listener is stored with its executor in a Guava
 * ExecutionList, and the whole list runs once the task completes.
 */
package app.ui;

import com.google.common.annotations.GwtIncompatible;
import javax.annotation.ParametersAreNonnullByDefault;
import com.google.common.util.concurrent.ExecutionList;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.annotation.Nullable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@GwtIncompatible
@ParametersAreNonnullByDefault
@TypeMarker
public class ListeningFutureTask<V> extends FutureTask<V> implements ListenableFuture<V> {

    public final ExecutionList listeners = new ExecutionList();

    public ListeningFutureTask(Runnable runnable, @Nullable V result) {
        super(runnable, result);
    }


    public ListeningFutureTask(Callable<V> callable) {
        super(callable);
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        listeners.add(listener, executor);
    }

    /**
     * FutureTask calls done after the task finishes normally, fails or is cancelled, and that call
     * is what fires every registered listener.
     */
    @Override
    public final void done() {
        listeners.execute();
    }

    // Timeouts longer than Integer.MAX_VALUE seconds are clamped to that limit in nanoseconds.
    @Override
    public final V get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {


        long timeoutNanos = unit.toNanos(timeout);
        // A timeout within the limit goes through unchanged in its own unit. Beyond it, for
        // example Long.MAX_VALUE seconds, which toNanos saturates to Long.MAX_VALUE, the wait
        // becomes 2147483647999999999 nanoseconds.
        return timeoutNanos <= 2147483647999999999L
                ? super.get(timeout, unit)
                : super.get(
                Math.min(timeoutNanos, 2147483647999999999L), TimeUnit.NANOSECONDS);
    }
}
