/*
 * As a one-argument function, passes a non-null Throwable to two error sinks, first then second; a
 * null argument does nothing.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class ThrowableCallback(first: ErrorSinkImpl, second: ErrorSinkImpl) : Lambda<Unit>(1), Function1<Throwable?, Unit> {
    val first: ErrorSink = first
    val second: ErrorSink = second

    override fun invoke(error: Throwable?): Unit {
        if (error != null) {
            first.onError(error)
            second.onError(error)
        }
        return Unit
    }
}
