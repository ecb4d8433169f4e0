package app.ui;

/** Debug facts of a compiled suspending step: its class, file, line numbers and method. */
@interface ContinuationDebugInfo {
    String c();

    String f();

    /**
     * An array, so one annotation can carry several line numbers.
     */
    int[] l();

    String m();
}
