/*
 * Factory that starts a mutable value flow at its given initial value.
 */
package app.ui;

/** Makes value flows. */
final class ValueFlows {
    private ValueFlows() {
    }

    static <T> MutableValueFlow<T> create(T initial) {
        return new MutableValueFlow<>(initial);
    }
}
