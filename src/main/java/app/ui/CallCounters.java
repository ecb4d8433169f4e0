/*
 * Groups started, succeeded and failed counters with the last start time. Counter exposes its
 * AtomicLong through value(). lastStartNanos is volatile so other threads see the latest write.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicLong;

/** Counts a channel's calls. */
final class CallCounters {
    final Counter started = new Counter();
    final Counter succeeded = new Counter();
    final Counter failed = new Counter();
    volatile long lastStartNanos;

    static final class Counter {
        private final AtomicLong count = new AtomicLong();

        long value() {
            return count.get();
        }
    }
}
