package app.ui;

/** Marks a flow collector. */
@interface CollectorMarker {
}
