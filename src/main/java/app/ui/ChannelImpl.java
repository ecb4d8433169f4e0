package app.ui;

import io.grpc.ConnectivityState;

import java.util.ArrayList;
import java.util.Collection;

/** A managed channel's bookkeeping that its stats are read from. */
final class ChannelImpl {
    final String target;
    final CallCounters callCounters = new CallCounters();
    final ChannelTracer channelTracer = new ChannelTracer();
    final StateManager stateManager = new StateManager();
    final Collection<Object> subchannels = new ArrayList<>();
    final Collection<Object> oobChannels = new ArrayList<>();

    ChannelImpl(String target) {
        this.target = target;
    }

    /** The channel's connectivity state; null until the channel reports one. */
    static final class StateManager {
        /**
         * Volatile so a state set on one thread is seen by stats readers on another.
         */
        volatile ConnectivityState state;
    }

    /** Adds the channel's trace events to its stats. */
    static final class ChannelTracer {
        final java.util.List<String> events = new ArrayList<>();

        void updateBuilder(ChannelInfo.Stats.Builder builder) {
            // Copies the events, so the stats keep a snapshot that later events do not change.
            builder.trace = new ArrayList<>(events);
        }
    }
}
