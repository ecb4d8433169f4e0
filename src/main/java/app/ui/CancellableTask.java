package app.ui;

/** A task run once on some thread, which a cancel can interrupt; its result goes to onSuccess or onFailure. */
abstract class CancellableTask<T> implements Runnable {
    private volatile Thread runner;

    @Override
    public final void run() {
        // A task that is already done skips its work and calls neither callback.
        if (isDone()) return;
        runner = Thread.currentThread();
        try {
            T result = runInterruptibly();
            // runner is cleared before the callbacks. A late interruptTask then cannot interrupt
            // the thread while onSuccess runs or after it moves on to other work.
            runner = null;
            onSuccess(result);
        } catch (Throwable error) {
            runner = null;
            onFailure(error);
        }
    }

    final void interruptTask() {
        // Read once into a local so the null check and the interrupt apply to the same thread.
        Thread thread = runner;
        if (thread != null) thread.interrupt();
    }

    abstract boolean isDone();

    abstract T runInterruptibly() throws Exception;

    abstract void onSuccess(T result);

    abstract void onFailure(Throwable error);

    abstract String describeTask();

    @Override
    public String toString() {
        return describeTask();
    }
}
