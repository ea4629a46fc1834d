/*
 * Carries the suspended state of TicketOverviewViewModel.updateTickets. On resume, invokeSuspend
 * stores the result, sets the sign bit of label, and calls updateTickets again with the view model
 * fixed at construction and this continuation.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.talnolor.ticketing.web.ui.TicketOverviewViewModel", f = "TicketOverviewViewModel.kt", l = {82}, m = "updateTickets")
public final class UpdateTicketsContinuation extends ContinuationImpl {
    public TicketOverviewViewModel viewModel;
    public Object result;
    public int label;
    // Set once in the constructor and used on every resume, unlike the mutable viewModel field
    // above.
    public final TicketOverviewViewModel ticketViewModel;

    public UpdateTicketsContinuation(TicketOverviewViewModel ticketOverviewViewModel, Continuation<? super UpdateTicketsContinuation> continuation) {
        super((Continuation) continuation);
        this.ticketViewModel = ticketOverviewViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Whatever updateTickets returns, including the suspension marker, is passed through
        // unchanged.
        return TicketOverviewViewModel.updateTickets(this.ticketViewModel, this);
    }
}
