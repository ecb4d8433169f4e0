/*
 * Self-typed builder base: subclasses supply build(), and unsupported() always throws
 * UnsupportedOperationException.
 */
package app.ui;

public abstract class AbstractBuilder<T extends AbstractBuilder<T>> {
    public abstract BuildResult build();

    public void unsupported() {
        throw new UnsupportedOperationException();
    }
}
