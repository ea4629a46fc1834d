package de.talnolor.data.request

/** A request running in the background; [cancel] stops it, and its answer is then not delivered. A finished task ignores it. */
fun interface CancelableTask {
    fun cancel()
}
