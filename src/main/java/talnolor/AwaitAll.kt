/*
 * Resumes one continuation with the results of every deferred in array order, or with the first
 * failure. Each AwaitAllNode reacts to one completion. A failure cause resumes the continuation
 * exceptionally and, if setDisposer was called, disposes every node's handle. A null cause
 * decrements the shared notCompletedCount. Each node's handle must be assigned before disposeAll
 * runs, since it is lateinit.
 */
package talnolor

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.CancelHandler as zg
import kotlinx.coroutines.CancellableContinuation as ih
import kotlinx.coroutines.CancellableContinuationImpl as hh
import kotlinx.coroutines.Deferred as h40
import kotlinx.coroutines.DisposableHandle as b70
import kotlinx.coroutines.JobNode as id1

/**
 * Waits until all given deferred values are completed and resumes the continuation with their results,
 * or with the first failure.
 */
class AwaitAll<T>(deferreds: Array<out h40<out T>>) {
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val deferreds: Array<h40<T>> = deferreds as Array<h40<T>>

    /**
     * Changed only through notCompletedCountUpdater, which finds this volatile Int field by its
     * exact name, so renaming the field breaks the updater.
     */
    @Volatile
    @JvmField
    var notCompletedCount: Int = deferreds.size

    inner class AwaitAllNode(
        continuation: ih<List<T>>
    ) : id1() {
        lateinit var handle: b70

        @JvmField
        val continuation: hh<List<T>> = continuation as hh<List<T>>

        @Volatile
        private var _disposer: DisposeHandlersOnCancel? = null

        override fun invoke(cause: Throwable?) {
            G(cause)
        }

        override fun G(cause: Throwable?) {
            if (cause != null) {
                // A null token means the continuation was already resumed, so only the first
                // failure resumes it and disposes the handles.
                val token = continuation.tryResumeWithException(cause)
                if (token != null) {
                    continuation.completeResume(token)
                    _disposer?.disposeAll()
                }
                return
            }
            // With three deferreds the count goes 3, 2, 1, 0. Only the completion that reaches 0
            // reads getCompleted on each deferred.
            if (notCompletedCountUpdater.decrementAndGet(this@AwaitAll) == 0) {
                // All completed
                continuation.resumeWith(Result.success(deferreds.map { it.getCompleted() }))
            }
        }

        fun setDisposer(disposer: DisposeHandlersOnCancel) {
            _disposer = disposer
        }
    }

    inner class DisposeHandlersOnCancel(@JvmField val nodes: Array<AwaitAllNode>) : zg() {
        override fun invoke(cause: Throwable?) {
            disposeAll()
        }

        override fun a(cause: Throwable?) {
            disposeAll()
        }

        fun disposeAll() {
            for (node in nodes) {
                node.handle.dispose()
            }
        }

        override fun toString(): String {
            return "DisposeHandlersOnCancel[$nodes]"
        }
    }

    companion object {
        @JvmField
        val notCompletedCountUpdater = AtomicIntegerFieldUpdater.newUpdater<AwaitAll<*>>(
            AwaitAll::class.java,
            "notCompletedCount"
        )
    }
}
