package com.google.firebase.installations;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for Firebase Installations, which no registry here serves: getInstance(app) gives the
 * app's installation, one per app name.
 */
public class FirebaseInstallations {
    private static final java.util.Map<String, FirebaseInstallations> INSTALLATIONS = new java.util.HashMap<>();

    public static synchronized FirebaseInstallations getInstance(FirebaseApp app) {
        return INSTALLATIONS.computeIfAbsent(app.getName(), name -> new FirebaseInstallations());
    }
}
