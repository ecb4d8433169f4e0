/*
 * Holds a map of extensions and a lazily chosen process-wide default registry. getDefaultInstance
 * fills the volatile defaultInstance once under a class lock. It prefers a registry obtained by
 * calling a static method through reflection, and falls back to the shared EMPTY_INSTANCE when
 * none is found. The copy constructor wraps another registry's map as read-only. The boolean
 * constructor always starts with an immutable empty map.
 */
package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExtensionRegistryLite {
    /**
     * Volatile so the unlocked first read in getDefaultInstance sees a fully built registry once
     * another thread has published it.
     */
    public static volatile ExtensionRegistryLite defaultInstance;
    public static final ExtensionRegistryLite EMPTY_INSTANCE = new ExtensionRegistryLite(true);
    /**
     * Mutable HashMap after the no-arg constructor, but read-only after the copy or boolean
     * constructors, so writes only work on registries made with no arguments.
     */
    public final Map extensionsByNumber;

    /**
     * Equality uses reference identity of object, not equals(), so two distinct but equal objects
     * paired with the same number are different keys.
     */
    public static final class IdentityPair {
        public final Object object;
        public final int number;

        public IdentityPair(Object obj, int i) {
            this.object = obj;
            this.number = i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof IdentityPair)) {
                return false;
            }
            IdentityPair identityPair = (IdentityPair) obj;
            return this.object == identityPair.object && this.number == identityPair.number;
        }

        @Override
        public final int hashCode() {
            // Example: an identity hash of 10 and number 3 give 10 * 65535 + 3 = 655353; large
            // identity hashes overflow and wrap, which still yields a usable hash.
            return (System.identityHashCode(this.object) * 65535) + this.number;
        }
    }

    public ExtensionRegistryLite() {
        this.extensionsByNumber = new HashMap();
    }

    public static ExtensionRegistryLite getDefaultInstance() {
        Protobuf protobuf = Protobuf.INSTANCE;
        ExtensionRegistryLite extensionRegistryLite = defaultInstance;
        // Double-checked locking: once defaultInstance is set, callers return without locking; the
        // second read inside the lock ensures only one thread ever chooses the registry.
        if (extensionRegistryLite == null) {
            synchronized (ExtensionRegistryLite.class) {
                extensionRegistryLite = defaultInstance;
                if (extensionRegistryLite == null) {
                    Class<?> registryClass = ExtensionRegistryFactory.EXTENSION_REGISTRY_CLASS;
                    extensionRegistryLite = null;
                    if (registryClass != null) {
                        try {
                            // Calls the static no-arg method by reflection; any exception,
                            // including a missing method, leaves the local null so the empty
                            // registry is used.
                            extensionRegistryLite = (ExtensionRegistryLite) registryClass
                                    .getDeclaredMethod("getEmptyRegistry", (Class<?>[]) null)
                                    .invoke(null, (Object[]) null);
                        } catch (Exception e) {
                            // Falls back to the empty registry below.
                        }
                    }
                    if (extensionRegistryLite == null) {
                        extensionRegistryLite = EMPTY_INSTANCE;
                    }
                    // Cached even when it is EMPTY_INSTANCE, so the reflective lookup is tried at
                    // most once per process.
                    defaultInstance = extensionRegistryLite;
                }
            }
        }
        return extensionRegistryLite;
    }

    public ExtensionRegistryLite(ExtensionRegistryLite extensionRegistryLite) {
        // Compared by identity, so only the shared EMPTY_INSTANCE gets the plain empty map; other
        // empty registries are still wrapped.
        if (extensionRegistryLite == EMPTY_INSTANCE) {
            this.extensionsByNumber = Collections.emptyMap();
        } else {
            // unmodifiableMap is a view, so later additions to the source registry's map are
            // visible through this copy.
            this.extensionsByNumber = Collections.unmodifiableMap(extensionRegistryLite.extensionsByNumber);
        }
    }

    /**
     * The flag is ignored; this exists to build EMPTY_INSTANCE with an immutable empty map.
     */
    public ExtensionRegistryLite(boolean z) {
        this.extensionsByNumber = Collections.emptyMap();
    }

    public static class ExtensionLoader {

        static {
            try {
                // Loading the class by name forces its initialization if it is present;
                // ClassNotFoundException is swallowed, so its absence has no effect.
                Class.forName("androidx.datastore.preferences.protobuf.Extension");
            } catch (ClassNotFoundException unused) {
            }
        }

        private ExtensionLoader() {
        }
    }
}
