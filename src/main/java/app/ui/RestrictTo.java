package app.ui;

/** Marks an API kept for the library's own use. */
@interface RestrictTo {
}
