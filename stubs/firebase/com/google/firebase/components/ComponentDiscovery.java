package com.google.firebase.components;

/**
 * Stand-in for Firebase's component discovery, which no registry here serves: instantiate(name)
 * makes the registrar class of that name, as the lazy provider asks.
 */
public class ComponentDiscovery {
    public static Object instantiate(String registrarClassName) {
        try {
            return Class.forName(registrarClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not instantiate " + registrarClassName, e);
        }
    }
}
