package talnolor;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Sends all work to the default dispatcher's scheduler.
 */
public final class ThreadDispatcher
        extends CoroutineDispatcher
{
    public static final ThreadDispatcher INSTANCE = new ThreadDispatcher();

    @Override
    public final void dispatch(CoroutineContext context, Runnable r)
    {
        DefaultCoroutineDispatcher defaultCoroutineDispatcher = DispatcherDefaults.DEFAULT;
        // dispatch and dispatchYield differ only in the last flag, true here and false below.
        defaultCoroutineDispatcher.scheduler.dispatch(r, TaskContexts.DEFAULT_CONTEXT, true);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable r)
    {
        DefaultCoroutineDispatcher defaultCoroutineDispatcher = DispatcherDefaults.DEFAULT;
        defaultCoroutineDispatcher.scheduler.dispatch(r, TaskContexts.DEFAULT_CONTEXT, false);
    }
}
