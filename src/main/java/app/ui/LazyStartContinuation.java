/*
 * Continuation for a suspending emit. On resume it saves the result and sets the sign bit of
 * label, so the suspending method can tell a resumption from a fresh call. It then re-enters the
 * collector's emitCount with itself as the continuation.
 */
package app.ui;

@GeneratedMarker
@ContinuationDebugInfo(c = "kotlinx.coroutines.flow.StartedLazily$command$1$1", f = "SharingStarted.kt", l = {154}, m = "emit")
final class LazyStartContinuation extends ResumableBase {
    public int label;
    public Object result;
    public final LazyStartCollector<Object> sharingStarted;

    public LazyStartContinuation(LazyStartCollector<Object> collector, Resumable<? super LazyStartContinuation> completion) {
        super(completion);
        this.sharingStarted = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.sharingStarted.emitCount(0, this);
    }
}
