/*
 * Provides the links for a doubly linked list whose nodes point to their neighbours through
 * volatile fields; a successor field holding MathUtils.CLOSED reads as no successor. unlink
 * splices a node out by joining its nearest live neighbours, and retries until both of them are
 * still live.
 */
package talnolor

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class LinkedNode<N : LinkedNode<N>>(prev: N?) {
    @Volatile
    private var _next: Any? = null

    @Volatile
    private var _prev: Any? = prev

    val nextOrClosed: Any?
        get() = this._next

    /**
     * Maps the CLOSED marker to null, so a closed node also counts as a tail.
     */
    val next: N?
        get() = this._next.let { if (it === MathUtils.CLOSED) null else it as N? }

    val isTail: Boolean
        get() = this.next == null

    abstract val isRemoved: Boolean

    /**
     * Removes this node from the list.
     */
    fun unlink() {
        var prev: LinkedNode<*>?
        var next: LinkedNode<*>
        do {
            // closest node on the left that is not removed
            prev = this._prev as LinkedNode<*>?
            while (prev != null && prev.isRemoved) {
                prev = prev._prev as LinkedNode<*>?
            }
            // closest node on the right that is not removed
            next = this.next!!
            while (next.isRemoved) {
                next = next.next!!
            }
            next._prev = prev
            if (prev != null) prev._next = next
        } while (next.isRemoved || prev != null && prev.isRemoved)
    }

    companion object {
        @JvmField
        val nextUpdater =
            AtomicReferenceFieldUpdater.newUpdater(
                LinkedNode::class.java,
                Any::class.java, "_next"
            )
        @JvmField
        val prevUpdater =
            AtomicReferenceFieldUpdater.newUpdater(
                LinkedNode::class.java,
                Any::class.java, "_prev"
            )
    }
}
