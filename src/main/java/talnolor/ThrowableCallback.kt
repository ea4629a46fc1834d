package talnolor

import kotlin.jvm.internal.Lambda
import kotlin.Unit as uy3
import kotlin.jvm.functions.Function1 as dr0

/**
 * Forwards a non-null error to both sinks, first then second, and ignores null. If first throws,
 * second is not called.
 */
class ThrowableCallback(first: ErrorSinkImpl, second: ErrorSinkImpl) : Lambda<uy3>(1), dr0<Throwable?, uy3> {
    val first: ErrorSink = first
    val second: ErrorSink = second

    override fun invoke(error: Throwable?): uy3 {
        if (error != null) {
            first.onError(error)
            second.onError(error)
        }
        return uy3
    }
}
