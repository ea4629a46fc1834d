/*
 * Coroutine dispatcher backed by one CoroutineScheduler named DefaultDispatcher, built from the
 * given core and maximum pool sizes and idle keep-alive in nanoseconds. Both dispatch paths hand
 * runnables to that scheduler as non-blocking tasks. The same scheduler is returned as the
 * Executor, and close shuts it down, so nothing should be dispatched after close.
 */
package talnolor;

import java.util.concurrent.Executor;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

public class DefaultCoroutineDispatcher extends ExecutorCoroutineDispatcher {
    public CoroutineScheduler scheduler;

    public DefaultCoroutineDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs) {
        this.scheduler = new CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, "DefaultDispatcher");
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable runnable) {
        // The true flag asks the scheduler for a tail dispatch, which is the only difference from
        // dispatch below.
        this.scheduler.dispatch(runnable, TasksKt.NonBlockingContext, true);
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        this.scheduler.dispatch(runnable, TasksKt.NonBlockingContext, false);
    }

    @Override
    public Executor getExecutor() {
        return this.scheduler;
    }

    @Override
    public void close() {
        this.scheduler.close();
    }
}
