package de.talnolor.utils.concurrency

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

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
        return coroutineScope {
            val task = async(start = CoroutineStart.LAZY) { block() }
            val previous = mutex.withLock { active.also { active = task } }
            previous?.cancelAndJoin()
            try {
                task.await()
            } finally {
                withContext(NonCancellable) { mutex.withLock { if (active === task) active = null } }
            }
        }
    }
}
