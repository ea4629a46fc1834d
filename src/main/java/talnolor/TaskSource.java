/*
 * Abstract source that tests whether it accepts a shared flow and returns that flow's
 * continuations.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.internal.AbstractSharedFlow;

public abstract class TaskSource<F> {
    public abstract boolean accepts(AbstractSharedFlow owner);

    public abstract Continuation[] getTasks(AbstractSharedFlow owner);
}
