/*
 * Coroutine context element that puts value into a ThreadLocal while its coroutine runs on a
 * thread. updateThreadContext saves the thread's previous value and sets this one, and
 * restoreThreadContext writes the saved value back. The key wraps the ThreadLocal, so elements for
 * the same ThreadLocal replace each other in a context.
 */
package talnolor

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.internal.ThreadLocalKey

class ThreadLocalElement<T>(
    private val value: T,
    private val threadLocal: ThreadLocal<T>,
) : ThreadContextElement<T> {
    override val key = ThreadLocalKey(threadLocal)

    override fun updateThreadContext(context: CoroutineContext): T {
        val oldState = threadLocal.get()
        threadLocal.set(value)
        return oldState
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: T) {
        threadLocal.set(oldState)
    }

    /**
     * get and minusKey match only this element's key, so it behaves as a single-element context.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>) =
        if (this.key == key) this as E else null

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(initial, this)

    override fun minusKey(key: CoroutineContext.Key<*>) =
        if (this.key == key) EmptyCoroutineContext else this

    override fun toString(): String = "ThreadLocal(value=$value, threadLocal = $threadLocal)"
}
