package app.ui;

/** Takes each value a flow emits. */
interface ValueCollector {
    /**
     * Gets each emitted value together with the continuation of the step that emitted it.
     */
    Object emit(Object value, Resumable continuation);
}
