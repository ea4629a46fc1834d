package talnolor;

@DebugMetadata(c = "de.talnolor.spf.viewmodel.NextbikeBookingDetailsViewModel$unlockBike$1", f = "NextbikeBookingDetailsViewModel.kt", l = {}, m = "invokeSuspend")
public final class UnlockBikeCollector extends SuspendLambda implements Function2 {
    public final NextbikeBookingDetailsViewModel viewModel;
    @Override
    public final Object invoke(Object coroutineScopeOwner, Object continuation) {
        // Creates a fresh instance bound to the given continuation and runs it at once with a Unit
        // result.
        return ((UnlockBikeCollector) create(coroutineScopeOwner, (Continuation) continuation)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value carries a failure, so no unlock request is sent after an
        // error.
        CoroutineUtils.throwOnFailure(obj);
        // Sends a single UNLOCK_VEHICLE request whose second argument is always null.
        viewModel.sendRequest(new BookingRequest("UNLOCK_VEHICLE", null));
        return UnitValue.INSTANCE;
    }

    public UnlockBikeCollector(NextbikeBookingDetailsViewModel viewModel, Continuation<? super UnlockBikeCollector> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override 
    public final Continuation<UnitValue> create(Object obj, Continuation<?> continuation) {
        return (Continuation<UnitValue>) 
        (Continuation) new UnlockBikeCollector(viewModel, (Continuation) continuation);
    }
}
