/*
 * Marker interface that adds no members to MarkerBase.
 */
package app.ui;

public interface DataMarker extends MarkerBase {
}
