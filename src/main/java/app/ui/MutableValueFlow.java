package app.ui;

/** A value flow whose value can be set. */
class MutableValueFlow<T> implements ValueFlow<T> {
    /**
     * volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile T value;

    MutableValueFlow(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    void setValue(T value) {
        this.value = value;
    }
}
