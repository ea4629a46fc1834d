package talnolor;

public class DefaultCoroutineDispatcher extends ExecutorDispatcher {
    public TaskScheduler scheduler;

    /**
     * The scheduler is named "DefaultDispatcher" and bounded by the given pool sizes and a
     * keep-alive in nanoseconds.
     */
    public DefaultCoroutineDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs) {
        this.scheduler = new TaskScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, "DefaultDispatcher");
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable runnable) {
        // Same as dispatch, except that true is passed as the third argument.
        this.scheduler.dispatch(runnable, TaskContexts.NON_BLOCKING, true);
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        this.scheduler.dispatch(runnable, TaskContexts.NON_BLOCKING, false);
    }
}
