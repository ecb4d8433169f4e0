package app.ui;

/** Mutable holders for values captured by a lambda. */
final class Refs {
    private Refs() {
    }

    static final class ObjectHolder<T> {
        /**
         * A lambda captures only effectively final locals; the holder stays final while value
         * changes.
         */
        T value;
    }
}
