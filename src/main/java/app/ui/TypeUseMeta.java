package app.ui;

/** Meta-annotation of the type-use marker. */
@interface TypeUseMeta {
}
