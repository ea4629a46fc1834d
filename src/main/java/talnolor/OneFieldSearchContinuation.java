/*
 * Carries the suspended state of the one-field search. On resume, invokeSuspend stores the result,
 * sets the sign bit of label, and calls OneFieldSearch.search again with null arguments and this
 * continuation.
 */
package talnolor;

import java.io.Serializable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

@DebugMetadata(c = "de.talnolor.net.TalnolorOneFieldRequest", f = "TalnolorOneFieldRequest.kt", l = {36}, m = "search-BWLJW6A")
public final class OneFieldSearchContinuation extends ContinuationImpl {
    public OneFieldRequest request;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks that search is being re-entered through this existing continuation.
        this.label |= Integer.MIN_VALUE;
        Serializable searchResult = OneFieldSearch.search(null, null, null, this);
        // The suspension marker is passed through unchanged; any other value is wrapped in a
        // ResultWrapper.
        if (searchResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return searchResult;
        }
        return new ResultWrapper<>(searchResult);
    }

    public OneFieldSearchContinuation(Continuation<? super OneFieldSearchContinuation> continuation) {
        super((Continuation) continuation);
    }
}
