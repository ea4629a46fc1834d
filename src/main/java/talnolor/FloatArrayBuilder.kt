/*
 * Collects floats for kotlinx serialization's primitive array decoding, starting from the given
 * array's contents; build() returns a copy trimmed to size.
 */
package talnolor

import kotlinx.serialization.internal.PrimitiveArrayBuilder as ElementBuilder

class FloatArrayBuilder(bufferWithData: FloatArray) : ElementBuilder<FloatArray>() {
    var buffer: FloatArray = bufferWithData
    override var size: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun build(): FloatArray = buffer.copyOf(size)

    // grows to at least twice the old size
    override fun ensureCapacity(requiredCapacity: Int) {
        val oldBuffer = buffer
        if (oldBuffer.size < requiredCapacity) {
            // For example, a buffer of 10 that needs 11 grows to 20, and one that needs 25 grows
            // to 25.
            buffer = oldBuffer.copyOf(if (requiredCapacity < oldBuffer.size * 2) oldBuffer.size * 2 else requiredCapacity)
        }
    }
}
