package app.ui;

/** Finds the job of a scope context. */
final class Jobs {
    private Jobs() {
    }

    static Object jobOf(Object context) {
        // Returns the context itself, so the context stands as its own job.
        return context;
    }
}
