/*
 * Process-wide Editable.Factory, created once on first request. It wraps new editables in
 * WatchedEditable when android.text.DynamicLayout$ChangeWatcher can be loaded, and otherwise falls
 * back to the standard factory.
 */
package app.ui;

import android.text.Editable;

final class WatchingEditableFactory extends Editable.Factory {
    public static final Object LOCK = new Object();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance,
     * with LOCK guarding its creation.
     */
    public static volatile Editable.Factory instance;
    public static Class dynamicLayoutWatcherClass;

    @ConstructorMarker
    private WatchingEditableFactory() {
        try {
            // Passing false loads the class without running its static initializers.
            dynamicLayoutWatcherClass = Class.forName(
                    "android.text.DynamicLayout$ChangeWatcher",
                    false,
                    WatchingEditableFactory.class.getClassLoader());
        } catch (Throwable tr) {
            // Stays null when the class can't be loaded; the default factory is used then.
        }
    }

    public static Editable.Factory getInstance() {


        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new WatchingEditableFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public final Editable newEditable(CharSequence source) {
        if (dynamicLayoutWatcherClass != null) {
            return new WatchedEditable(dynamicLayoutWatcherClass, source);
        }
        return super.newEditable(source);
    }
}
