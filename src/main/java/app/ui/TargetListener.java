package app.ui;

/** Told when a spotlight tour starts and ends showing a target. */
public interface TargetListener {
    /**
     * Called after the target's overlay is added; onEnded is called after it is removed.
     */
    void onStarted();

    void onEnded();
}
