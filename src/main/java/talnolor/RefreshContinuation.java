/*
 * Continuation object for the suspend function refresh. invokeSuspend records the resumed value,
 * flags label, and calls ConnectionUtil.refresh again with this object so that function continues
 * where it paused.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Result;

@DebugMetadata(c = "de.talnolor.net.hci.GisUtilsKt", f = "GisUtils.kt", l = {51}, m = "refresh")
public final class RefreshContinuation extends ContinuationImpl {
    public int label;
    public Object result;

    public RefreshContinuation(Continuation<? super RefreshContinuation> continuation) {
        super((Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells refresh that it is being re-entered with an existing
        // continuation rather than called afresh.
        this.label |= Integer.MIN_VALUE;
        Object outcome = ConnectionUtil.refresh(null, null, this);
        // The suspended marker is passed straight up so the caller suspends as well. Any other
        // outcome is wrapped in a Result.
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new Result<>(outcome);
    }
}
