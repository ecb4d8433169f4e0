package app.ui;

/** What a builder's build() returns. */
public interface BuildResult {
}
