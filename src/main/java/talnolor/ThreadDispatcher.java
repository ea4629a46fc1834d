/*
 * Singleton coroutine dispatcher that sends each task to the shared kotlinx DefaultScheduler,
 * tagged with BlockingContext, the scheduler's marker for work that may block.
 */
package talnolor;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.scheduling.DefaultScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

public final class ThreadDispatcher
        extends CoroutineDispatcher
{
    public static final ThreadDispatcher INSTANCE = new ThreadDispatcher();

    @Override
    public final void dispatch(CoroutineContext context, Runnable r)
    {
        // The coroutine context argument is not used; the Runnable goes straight to the shared
        // scheduler.
        DefaultScheduler defaultCoroutineDispatcher = DefaultScheduler.INSTANCE;
        // dispatch and dispatchYield differ only in the last flag (tail dispatch), false here and true below.
        defaultCoroutineDispatcher.dispatchWithContext$kotlinx_coroutines_core(r, TasksKt.BlockingContext, false);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable r)
    {
        DefaultScheduler defaultCoroutineDispatcher = DefaultScheduler.INSTANCE;
        defaultCoroutineDispatcher.dispatchWithContext$kotlinx_coroutines_core(r, TasksKt.BlockingContext, true);
    }
}
