package app.ui;

/** Marks a wrapper over a platform status type. */
@interface WrapperMarker {
}
