/*
 * Turns a stream of emitted values into a shared read-only value flow. The first emit creates the
 * mutable flow from that value, then completes the pending result with a read-only wrapper tied to
 * the scope's job. It then stores the mutable flow in the shared holder. Every later emit only
 * calls setValue on that stored flow.
 */
package app.ui;

@CollectorMarker
@GeneratedMarker
final class LatestValueCollector<T> implements ValueCollector {
    public final Refs.ObjectHolder stateRef;
    public final TaskScope coroutineScope;
    public final PendingResult channel;

    public LatestValueCollector(Refs.ObjectHolder<MutableValueFlow<T>> stateRef, TaskScope coroutineScope, PendingResult<ValueFlow<T>> channel) {
        this.stateRef = stateRef;
        this.coroutineScope = coroutineScope;
        this.channel = channel;
    }

    @Override
    public final Object emit(Object value, Resumable continuation) {
        Refs.ObjectHolder stateRef = this.stateRef;
        MutableValueFlow stateFlow = (MutableValueFlow) stateRef.value;
        if (stateFlow != null) {
            stateFlow.setValue(value);
        } else {
            // First value: create the flow and publish a read-only view bound to the scope's job
            MutableValueFlow flow = ValueFlows.create(value);
            ReadOnlyValueFlow sharedFlow = new ReadOnlyValueFlow<>(flow, Jobs.jobOf(this.coroutineScope.context()));
            this.channel.complete(sharedFlow);
            // Stored after completing channel. A null holder value is what marks the first emit,
            // so later emits skip creation.
            stateRef.value = flow;
        }
        return UnitResult.INSTANCE;
    }
}
