package app.ui;

/** The scope a collector runs in. */
interface TaskScope {
    Object context();
}
