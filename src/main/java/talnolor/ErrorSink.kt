package talnolor

/**
 * Takes an error that a task could not handle itself (see [ThrowableCallback], which hands one
 * error to two sinks).
 */
fun interface ErrorSink {
    fun onError(error: Throwable)
}

/** The sinks [ThrowableCallback] is built from: any [ErrorSink] given as a lambda. */
fun interface ErrorSinkImpl : ErrorSink
