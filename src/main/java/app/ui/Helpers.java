/*
 * Holds no state or behavior, and the private constructor blocks instantiation.
 */
package app.ui;

public final class Helpers {
    private Helpers() {
    }
}
