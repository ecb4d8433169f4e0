package app.ui;

/** A suspended step that resumes by running invokeSuspend with the result it waited for. */
abstract class ResumableBase implements Resumable<Object> {
    final Resumable<?> completion;

    ResumableBase(Resumable<?> completion) {
        this.completion = completion;
    }

    /**
     * Gets the result the step waited for and runs the next part.
     */
    abstract Object invokeSuspend(Object result);
}
