/*
 * Saves the state of the suspended updateUser coroutine: session, user, retry flag and resume
 * label. On resume it keeps the result, sets the sign bit of label so the call is seen as a
 * resume, and enters SubscriptionRequests.updateUser again with this continuation.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.talnolor.net.TalnolorSubscriptionRequest", f = "TalnolorSubscriptionRequest.kt", l = {265, 266, 271}, m = "updateUser")
public final class UpdateUserContinuation extends ContinuationImpl {
    public Object session;
    public Object user;
    public Object result;
    public int label;

    public boolean isRetry;

    public UpdateUserContinuation(Continuation<? super UpdateUserContinuation> continuation) {
        super((Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return SubscriptionRequests.updateUser(null, null, this, false);
    }
}
