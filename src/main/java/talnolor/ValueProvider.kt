/*
 * A function object that returns the value it was built with on each call.
 */
package talnolor

internal class ValueProvider(private val value: Any?) : () -> Any? {
    override operator fun invoke() = value
}
