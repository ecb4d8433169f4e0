/*
 * Future that runs either a Callable or an async supplier once and completes itself with the
 * outcome. The task lives in the volatile delegate field. run executes the task and then clears
 * it. afterDone interrupts the task if the future was cancelled with interruption, then clears it.
 * pendingToString describes the task while it is still set. Each inner task's onSuccess and
 * onFailure forward to the outer future: a plain result goes through set, an inner future through
 * setFuture, and an error through setException.
 */
package app.ui;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

@TypeMarker
@GwtCompatible
class TaskFuture<V> extends FluentFutureBase.TrustedBase<V> implements RunnableFuture<V> {
    public volatile CancellableTask<?> delegate;

    public TaskFuture(AsyncSupplier<V> asyncCallable) {
        this.delegate = new AsyncTaskState(asyncCallable);
    }

    public TaskFuture(Callable<V> callable) {
        this.delegate = new CallableTask(callable);
    }

    @Override
    public final void afterDone() {
        CancellableTask<?> runnable;
        // The task is interrupted only when the future was cancelled with interruption and run has
        // not already cleared the task.
        if (wasInterrupted() && (runnable = this.delegate) != null) {
            runnable.interruptTask();
        }
        // Clearing drops the reference to the task once the future is done.
        this.delegate = null;
    }

    @Override
    public final String pendingToString() {
        CancellableTask<?> localTask = this.delegate;
        if (localTask != null) {
            return "task=[" + localTask + "]";
        }
        return super.pendingToString();
    }

    @Override
    public final void run() {
        CancellableTask<?> localTask = this.delegate;
        if (localTask != null) {
            localTask.run();
        }
        // Because the field is cleared after running, a second call to run finds null and does
        // nothing.
        this.delegate = null;
    }

    public final class AsyncTaskState extends CancellableTask<CallbackFuture<V>> {
        public final AsyncSupplier<V> asyncCallable;

        public AsyncTaskState(AsyncSupplier<V> asyncCallable) {
            // getClass() serves as a null check: a null supplier throws NullPointerException at
            // construction.
            asyncCallable.getClass();
            this.asyncCallable = asyncCallable;
        }

        @Override
        public final void onFailure(Throwable error) {
            TaskFuture.this.setException(error);
        }

        @Override
        public final void onSuccess(CallbackFuture<V> fv) {
            TaskFuture.this.setFuture(fv);
        }

        @Override
        public final boolean isDone() {
            return TaskFuture.this.isDone();
        }

        @Override
        public final CallbackFuture<V> runInterruptibly() {
            AsyncSupplier<V> callable = this.asyncCallable;
            CallbackFuture<V> result = callable.call();
            // A null future from the supplier fails with NullPointerException carrying this
            // message, which names the supplier.
            Preconditions.checkNotNull(result, "AsyncCallable.call returned null instead of a Future. Did you mean to return immediateFuture(null)? %s", callable);
            return result;
        }

        @Override
        public final String describeTask() {
            return this.asyncCallable.toString();
        }
    }

    public final class CallableTask extends CancellableTask<V> {
        public final Callable<V> callable;

        public CallableTask(Callable<V> callable) {
            callable.getClass();
            this.callable = callable;
        }

        @Override
        public final void onFailure(Throwable error) {
            TaskFuture.this.setException(error);
        }

        @Override
        public final void onSuccess(V result) {
            TaskFuture.this.set(result);
        }

        @Override
        public final boolean isDone() {
            return TaskFuture.this.isDone();
        }

        @Override
        public final V runInterruptibly() throws Exception {
            return this.callable.call();
        }

        @Override
        public final String describeTask() {
            return this.callable.toString();
        }
    }
}
