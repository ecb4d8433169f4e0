package app.ui;

/** Marks a holder of static helpers. */
@interface HelperMarker {
}
