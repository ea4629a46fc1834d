/*
 * Continuation object for OpenidTicketAuthenticationHelper.attemptLoginFlow. On resume it stores
 * the incoming result and calls that static method again with its owner, a null second argument
 * and itself. spilledHelper and spilledValue are public slots that this class never reads or
 * writes.
 */
package talnolor;

import de.talnolor.ticketing.web.OpenidTicketAuthenticationHelper;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.talnolor.ticketing.web.OpenidTicketAuthenticationHelper", f = "OpenidTicketAuthenticationHelper.kt", l = {56, 59, 61}, m = "attemptLoginFlow")
public final class OpenidLoginContinuation extends ContinuationImpl {
    public OpenidTicketAuthenticationHelper spilledHelper;
    public String spilledValue;
    public Object result;
    public int label;
    public final OpenidTicketAuthenticationHelper owner;
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit keeps the low bits, e.g. label 3 becomes 0x80000003.
        this.label |= Integer.MIN_VALUE;
        return OpenidTicketAuthenticationHelper.attemptLoginFlow(this.owner, null, this);
    }

    public OpenidLoginContinuation(OpenidTicketAuthenticationHelper openidTicketAuthenticationHelper, Continuation<? super OpenidLoginContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = openidTicketAuthenticationHelper;
    }
}
