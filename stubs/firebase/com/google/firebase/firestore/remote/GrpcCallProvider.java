package com.google.firebase.firestore.remote;

/**
 * Stand-in for Firestore's gRPC call provider, which no registry here serves (there is no Firestore
 * backend): its channel steps a..e run the pending task in turn and remember which ran last.
 */
public class GrpcCallProvider {
    String lastStep;

    public static void a(GrpcCallProvider provider, Runnable task) { provider.step("a", task); }
    public static void b(GrpcCallProvider provider, Runnable task) { provider.step("b", task); }
    public static void c(GrpcCallProvider provider, Runnable task) { provider.step("c", task); }
    public static void d(GrpcCallProvider provider, Runnable task) { provider.step("d", task); }
    public static void e(GrpcCallProvider provider, Runnable task) { provider.step("e", task); }

    private void step(String name, Runnable task) {
        lastStep = name;
        task.run();
    }
}
