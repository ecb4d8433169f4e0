/*
 * Final class that cannot be instantiated and declares no members.
 */
package app.ui;

public final class ConstantsHolder {

    private ConstantsHolder() {
    }

}
