package app.ui;

/** A piece of work waiting for a channel. */
public interface PendingTask extends Runnable {
}
