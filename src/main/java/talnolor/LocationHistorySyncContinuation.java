/*
 * Continuation object for the suspending updateHistory function of LocationHistorySyncTask. It
 * holds the task, a saved owner, the last result and state bits, and when resumed it re-enters
 * updateHistory with itself; the DebugMetadata annotation records which Kotlin function and source
 * line it belongs to.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.talnolor.app.startup.tasks.LocationHistorySyncTask", f = "LocationHistorySyncTask.kt", l = 58, m = "updateHistory")
public final class LocationHistorySyncContinuation extends ContinuationImpl {

    public final LocationHistorySyncTask task;
    public LocationHistorySyncTask historyOwner;
    public Object result;
    public int stateBits;

    public LocationHistorySyncContinuation(LocationHistorySyncTask locationHistorySyncTask, Continuation<? super LocationHistorySyncContinuation> completion) {
        super((Continuation) completion);
        this.task = locationHistorySyncTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit while keeping the lower bits, then re-enters updateHistory with null as
        // its second argument and this object as continuation.
        this.stateBits |= Integer.MIN_VALUE;
        return LocationHistorySyncTask.updateHistory(this.task, null, this);
    }
}
