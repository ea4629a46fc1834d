/*
 * Growable int buffer for kotlinx.serialization primitive array handling: it starts from a given
 * array, counts all of that array's elements as already written, and build returns a copy trimmed
 * to that position.
 */
package haf

import kotlinx.serialization.internal.PrimitiveArrayBuilder

internal class IntArrayBuilder(bufferWithData: IntArray) : PrimitiveArrayBuilder<IntArray>() {
    private var buffer: IntArray
    private var position: Int = bufferWithData.size

    init {
        this.buffer = bufferWithData
        ensureCapacity(10)
    }

    public override fun build(): IntArray {
        return this.buffer.copyOf(position)
    }

    public override fun ensureCapacity(requiredCapacity: Int) {
        if (this.buffer.size < requiredCapacity) {
            // Growth doubles the size but never goes below the request, so size 4 with request 10
            // gives 10, and size 8 with request 10 gives 16.
            val newSize: Int = this.buffer.size * 2
            this.buffer = this.buffer.copyOf(if (requiredCapacity < newSize) newSize else requiredCapacity)
        }
    }

    public override fun getPosition(): Int {
        return position
    }
}
