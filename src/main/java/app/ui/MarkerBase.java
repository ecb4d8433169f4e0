package app.ui;

/** Base of the DataMarker marker interface. */
public interface MarkerBase {
}
