/*
 * Coroutine continuation for the suspending syncAllAbos on ConnectionLoader2. It stores the value
 * it resumes with and re-enters syncAllAbos with itself as the continuation.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.talnolor.notification.net.PushSync", f = "PushSync.kt", l = {106, 107}, m = "syncAllAbos")
public final class SyncAllAbosContinuation extends ContinuationImpl {
    public ConnectionLoader2 loader;
    public Object result;
    // The state slot that syncAllAbos reads on re-entry. The top bit is set on each resume.
    public int label;
    public final ConnectionLoader2 connectionLoader;

    public SyncAllAbosContinuation(ConnectionLoader2 loader, Continuation<? super SyncAllAbosContinuation> completion) {
        super((Continuation) completion);
        this.connectionLoader = loader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is set; the lower bits of label are left as they were.
        this.label |= 0x80000000;
        return ConnectionLoader2.syncAllAbos(this.connectionLoader, this);
    }
}
