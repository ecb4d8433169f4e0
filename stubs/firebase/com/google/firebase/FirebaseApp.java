package com.google.firebase;

/**
 * Stand-in for Firebase's app object, which no registry here serves: just the name that the app's
 * code passes around.
 */
public class FirebaseApp {
    private final String name;

    public FirebaseApp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
