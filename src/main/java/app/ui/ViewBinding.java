package app.ui;

/** A view binding; the same as RootBinding (its root view). */
public interface ViewBinding extends RootBinding {
}
