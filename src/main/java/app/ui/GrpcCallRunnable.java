/*
 * Runnable that forwards one stored request and provider to one of five static GrpcCallProvider
 * methods, chosen by the operation code fixed at construction.
 */
package app.ui;

import com.google.firebase.firestore.remote.GrpcCallProvider;

public final class GrpcCallRunnable implements Runnable {
    public final int operation;
    public final GrpcCallProvider provider;
    public final PendingTask request;

    public GrpcCallRunnable(GrpcCallProvider GrpcCallProvider, PendingTask task, int i) {
        this.operation = i;
        this.provider = GrpcCallProvider;
        this.request = task;
    }

    public final void run() {
        // Codes 0 to 3 select e, c, d and a in that order; any other value, including negatives,
        // falls through to b.
        switch (this.operation) {
            case 0:
                GrpcCallProvider.e(this.provider, this.request);
                return;
            case 1:
                GrpcCallProvider.c(this.provider, this.request);
                return;
            case 2:
                GrpcCallProvider.d(this.provider, this.request);
                return;
            case 3:
                GrpcCallProvider.a(this.provider, this.request);
                return;
            default:
                GrpcCallProvider.b(this.provider, this.request);
                return;
        }
    }
}
