/*
 * Builds a point-in-time statistics snapshot of a channel and completes a SettableFuture with it
 * for whoever holds the future. Call counters, tracer entries, target, connectivity state and
 * child channels are read from the owner in turn. They are copied into a builder before the Stats
 * object is constructed, and the last constructor argument is null.
 */
package app.ui;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.SettableFuture;

import io.grpc.ConnectivityState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ChannelBuildRunnable implements Runnable {
    public final SettableFuture<ChannelInfo.Stats> listener;
    public final ChannelImpl owner;

    public ChannelBuildRunnable(ChannelImpl owner, SettableFuture<ChannelInfo.Stats> listener) {
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ChannelInfo.Stats.Builder builderForValue = new ChannelInfo.Stats.Builder();
        ChannelImpl conn = this.owner;
        CallCounters callback = conn.callCounters;
        builderForValue.callsStarted = callback.started.value();
        builderForValue.callsSucceeded = callback.succeeded.value();
        builderForValue.callsFailed = callback.failed.value();
        builderForValue.lastCallStartedNanos = callback.lastStartNanos;
        conn.channelTracer.updateBuilder(builderForValue);
        builderForValue.target = conn.target;
        ConnectivityState channelState = conn.stateManager.state;
        // A null state throws here, before the future is set, so the future is left unset by this
        // run.
        if (channelState == null) {
            throw new UnsupportedOperationException("Channel state API is not implemented");
        }
        builderForValue.state = channelState;
        // Subchannels come first, then out-of-band channels. The combined list is wrapped as
        // unmodifiable, so the snapshot cannot be changed through it.
        List children = new ArrayList<>();
        children.addAll(conn.subchannels);
        children.addAll(conn.oobChannels);
        // Requires that no sockets were recorded on the builder before the child list is assigned;
        // otherwise IllegalStateException is thrown.
        Preconditions.checkState(builderForValue.sockets.isEmpty());
        List subchannelList = builderForValue.subchannels = Collections.unmodifiableList(children);
        this.listener.set(new ChannelInfo.Stats(builderForValue.target, builderForValue.state, builderForValue.trace,
                builderForValue.callsStarted, builderForValue.callsSucceeded, builderForValue.callsFailed,
                builderForValue.lastCallStartedNanos, subchannelList, builderForValue.sockets, null));
    }
}
