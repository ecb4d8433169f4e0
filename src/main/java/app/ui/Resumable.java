package app.ui;

/** Where a suspended computation goes on: what it resumes with its result. */
interface Resumable<T> {
}
