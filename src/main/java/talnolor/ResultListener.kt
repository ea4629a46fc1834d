package talnolor

/** Gets the result a screen or an activity handed back. */
fun interface ResultListener {
    fun onResult(result: Any?)
}

/** Takes a result as it is. */
typealias ResultConsumer = (Any?) -> Unit
