package de.talnolor.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Work off the UI thread.
 */
object ConcurrencyUtils {
    private val background: ExecutorService = Executors.newCachedThreadPool()

    /** Runs the task on a pooled background thread. */
    @JvmStatic
    fun runOnBackgroundThread(task: Runnable) {
        background.execute(task)
    }
}
