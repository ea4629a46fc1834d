/*
 * Returns the value field of a RouteSection; any other input throws, and the companion holds one
 * reusable INSTANCE.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class FieldExtractor : Lambda<Any?>(1), ResultFunction<Any?, Any?> {
    override fun invoke(from: Any?): Any? {
        return (from as RouteSection).value
    }

    companion object {
        @JvmField
        val INSTANCE: FieldExtractor = FieldExtractor()
    }
}
