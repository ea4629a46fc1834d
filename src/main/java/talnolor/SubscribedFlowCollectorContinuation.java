/*
 * Continuation object for SubscribedFlowCollector.onSubscription. On resume it saves the incoming
 * result and calls onSubscription on its owner again with itself. spilledCollector and
 * spilledWrapper are public slots that this class never touches.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.SubscribedFlowCollector;
import kotlinx.coroutines.flow.internal.SafeCollector;

@DebugMetadata(c = "kotlinx.coroutines.flow.SubscribedFlowCollector", f = "Share.kt", l = {419, 423}, m = "onSubscription")
public final class SubscribedFlowCollectorContinuation extends ContinuationImpl {
    public SubscribedFlowCollector spilledCollector;
    public SafeCollector spilledWrapper;
    public Object result;
    public int label;
    public final SubscribedFlowCollector<Object> owner;
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is set and the low bits stay, e.g. label 2 becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.owner.onSubscription(this);
    }

    public SubscribedFlowCollectorContinuation(SubscribedFlowCollector<Object> owner, Continuation<? super SubscribedFlowCollectorContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = owner;
    }
}
