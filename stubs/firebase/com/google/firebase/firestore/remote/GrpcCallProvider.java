package com.google.firebase.firestore.remote;

/**
 * Stand-in for Firestore's gRPC call provider, which no registry here serves (there is no Firestore
 * backend): its channel steps a..e run the pending task.
 */
public class GrpcCallProvider {
    public static void a(GrpcCallProvider provider, Runnable task) { task.run(); }
    public static void b(GrpcCallProvider provider, Runnable task) { task.run(); }
    public static void c(GrpcCallProvider provider, Runnable task) { task.run(); }
    public static void d(GrpcCallProvider provider, Runnable task) { task.run(); }
    public static void e(GrpcCallProvider provider, Runnable task) { task.run(); }
}
