package de.talnolor.utils.concurrency

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs one task at a time: a new task cancels the one still running, so only the latest result
 * is delivered.
 */
class ControlledRunner<T> {
    private val mutex = Mutex()
    private var active: Deferred<T>? = null

    private val sequence = Mutex()

    /** Runs [block] once every task started before through this method has finished; none is cancelled. */
    suspend fun waitForPreviousThenRun(block: suspend () -> T): T = sequence.withLock { block() }

    suspend fun cancelPreviousThenRun(block: suspend () -> T): T {
        mutex.withLock { active }?.cancelAndJoin()
        return coroutineScope {
            val task = async { block() }
            mutex.withLock { active = task }
            task.invokeOnCompletion { if (active === task) active = null }
            task.await()
        }
    }
}
