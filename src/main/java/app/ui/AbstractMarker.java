package app.ui;

/** Marks an abstract base type. */
@interface AbstractMarker {
}
