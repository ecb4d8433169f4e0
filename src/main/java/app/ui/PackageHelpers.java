/*
 * Package-private final class marked HelperMarker that cannot be instantiated and has no members.
 */
package app.ui;

@HelperMarker
final class PackageHelpers {
    private PackageHelpers() {
    }
}
