package app.ui;

/** Finds the full runtime's extension registry class, or null when only the lite runtime is there. */
final class ExtensionRegistryFactory {
    /**
     * Looked up once when the class loads; every later read reuses that result.
     */
    static final Class<?> EXTENSION_REGISTRY_CLASS = find();

    private static Class<?> find() {
        try {
            return Class.forName("com.google.protobuf.ExtensionRegistry");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
