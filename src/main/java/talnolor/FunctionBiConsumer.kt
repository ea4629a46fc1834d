/*
 * Adapts a two-argument Kotlin function to Java's BiConsumer, discarding the function's result.
 */
package talnolor

import java.util.function.BiConsumer

class FunctionBiConsumer(val function: Function2<Any?, Any?, Any?>) :
    BiConsumer<Any?, Any?> {
    override fun accept(t: Any?, u: Any?) {
        function.invoke(t, u)
    }
}
