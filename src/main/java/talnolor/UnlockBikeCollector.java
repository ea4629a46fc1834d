/*
 * Two-argument suspend lambda that asks NextbikeBookingDetailsViewModel to send an UNLOCK_VEHICLE
 * BookingRequest. invoke builds a fresh instance through create and runs its body with Unit. The
 * body finishes without suspending and returns Unit.
 */
package talnolor;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "de.talnolor.spf.viewmodel.NextbikeBookingDetailsViewModel$unlockBike$1", f = "NextbikeBookingDetailsViewModel.kt", l = {}, m = "invokeSuspend")
public final class UnlockBikeCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NextbikeBookingDetailsViewModel viewModel;
    @Override
    public final Object invoke(Object coroutineScopeOwner, Object continuation) {
        return ((UnlockBikeCollector) (Continuation) create(coroutineScopeOwner, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the exception if the incoming result is a failure, so a failed resume never
        // sends the request.
        ResultKt.throwOnFailure(obj);
        viewModel.sendRequest(new BookingRequest("UNLOCK_VEHICLE", null));
        return Unit.INSTANCE;
    }

    public UnlockBikeCollector(NextbikeBookingDetailsViewModel viewModel, Continuation<? super UnlockBikeCollector> continuation) {
        // The arity of 2 matches the Function2 that invoke implements.
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override 
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The first argument is ignored; each new copy shares only the view model with this one.
        return (Continuation<Unit>) 
        (Continuation) new UnlockBikeCollector(viewModel, (Continuation) continuation);
    }
}
