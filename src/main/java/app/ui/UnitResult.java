package app.ui;

/** The value a step returns when it has nothing to give back. */
enum UnitResult {
    /**
     * The one constant, so every step with nothing to give back returns this same value.
     */
    INSTANCE
}
