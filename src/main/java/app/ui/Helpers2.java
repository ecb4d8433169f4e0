/*
 * Neither this class nor its nested Holder declares anything beyond a private constructor.
 */
package app.ui;

public final class Helpers2 {
    private Helpers2() {
    }

    public static final class Holder {
        private Holder() {
        }
    }
}
