/*
 * Defers work until get is called. Kind 0 instantiates the class named by arg through
 * ComponentDiscovery, and any other kind returns FirebaseInstallations for arg as a FirebaseApp.
 * An arg of the wrong type for its kind throws ClassCastException.
 */
package app.ui;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentDiscovery;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallations;

public final class LazyFirebaseProvider implements Provider {
    public final int kind;
    public final Object arg;

    public LazyFirebaseProvider(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: return ComponentDiscovery.instantiate((String) arg);
            default: return FirebaseInstallations.getInstance((FirebaseApp) arg);
        }
    }
}
