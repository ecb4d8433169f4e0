package com.google.firebase.inject;

/** Stand-in for Firebase's lazy provider interface, which no registry here serves. */
public interface Provider<T> {
    T get();
}
