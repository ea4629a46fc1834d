package de.talnolor.utils.extension

/**
 * Runs each queued runnable in order and removes it before the next one runs, so a runnable
 * that queues another sees it run in the same pass. A read-only collection is only run.
 */
fun Collection<Runnable>.runAndRemoveAll() {
    if (this !is MutableCollection<Runnable>) return forEach { it.run() }
    while (isNotEmpty()) {
        val next = first()
        // A read-only list the standard factories make passes the check above; it is only run.
        try { remove(next) } catch (e: UnsupportedOperationException) { return forEach { it.run() } }
        next.run()
    }
}
