package app.ui;

/** Marks code a compiler generated. */
@interface GeneratedMarker {
}
