/*
 * Runs coroutines either through the main dispatcher or through its own DispatchQueue, depending
 * on the calling thread and on the queue's paused and enabled flags.
 */
package talnolor

import androidx.lifecycle.DispatchQueue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class QueuedDispatcher : CoroutineDispatcher() {
    val queue = DispatchQueue()

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // On the main thread with the queue paused or disabled this returns false, so the
        // coroutine resumes in place and dispatch is not called.
        return Dispatchers.Main.immediate.isDispatchNeeded(context) || (!queue.paused && queue.enabled)
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        val queue = this.queue
        val mainDispatcher = Dispatchers.Main.immediate
        if (mainDispatcher.isDispatchNeeded(context) || queue.paused || !queue.enabled) {
            mainDispatcher.dispatch(context, TaggedRunnable(1, queue, block))
        } else {
            // check throws IllegalStateException if pending refuses the block; otherwise the queue
            // is drained at once.
            check(queue.pending.offer(block)) {
                "cannot enqueue any more runnables"
            }
            queue.drainQueue()
        }
    }
}
