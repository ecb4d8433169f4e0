package app.ui;

/** Marks a class kept for the library's own use. */
@interface InternalApi {
}
