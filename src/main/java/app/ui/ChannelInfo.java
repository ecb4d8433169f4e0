/*
 * Holds a snapshot of one channel's stats in final fields, so a Stats never changes after
 * construction. Builder is the mutable side: it carries the same values with defaults, and
 * ChannelImpl's tracer fills its trace. The values are meant to be copied from the builder into a
 * Stats.
 */
package app.ui;

import io.grpc.ConnectivityState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A channel's stats, as the channel-state API reports them. */
final class ChannelInfo {
    private ChannelInfo() {
    }

    static final class Stats {
        final String target;
        final ConnectivityState state;
        final List<String> trace;
        final long callsStarted;
        final long callsSucceeded;
        final long callsFailed;
        final long lastCallStartedNanos;
        final List<Object> subchannels;
        final List<Object> sockets;

        /**
         * The last parameter is accepted and never stored.
         */
        Stats(String target, ConnectivityState state, List<String> trace, long callsStarted, long callsSucceeded,
              long callsFailed, long lastCallStartedNanos, List<Object> subchannels, List<Object> sockets, Object unused) {
            this.target = target;
            this.state = state;
            // The lists are stored as given, not copied, so a list the caller changes later
            // changes this snapshot too.
            this.trace = trace;
            this.callsStarted = callsStarted;
            this.callsSucceeded = callsSucceeded;
            this.callsFailed = callsFailed;
            this.lastCallStartedNanos = lastCallStartedNanos;
            this.subchannels = subchannels;
            this.sockets = sockets;
        }

        static final class Builder {
            String target;
            ConnectivityState state;
            /**
             * Collections.emptyList cannot be added to, so trace and subchannels must be replaced
             * rather than appended to. sockets starts as an ArrayList and does accept adds.
             */
            List<String> trace = Collections.emptyList();
            long callsStarted;
            long callsSucceeded;
            long callsFailed;
            long lastCallStartedNanos;
            List<Object> subchannels = Collections.emptyList();
            List<Object> sockets = new ArrayList<>();
        }
    }
}
