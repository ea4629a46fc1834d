/*
 * Serializes a CharArray as a collection of Char elements through the kotlinx
 * PrimitiveArraySerializer base. Encoding writes each char as its own indexed element, and
 * decoding appends each decoded char to a CharArrayBuilder that the base turns into the array.
 */
package talnolor

import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.CharArrayBuilder
import kotlinx.serialization.internal.CharSerializer
import kotlinx.serialization.internal.PrimitiveArraySerializer

internal object CharArraySerializer : PrimitiveArraySerializer<Char, CharArray, CharArrayBuilder>(CharSerializer) {
    override fun empty(): CharArray = CharArray(0)
    /**
     * checkIndex is not used; chars are appended in the order they are decoded.
     */
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: CharArrayBuilder, checkIndex: Boolean) {
        builder.append(decoder.decodeCharElement(descriptor, index))
    }

    override fun collectionSize(content: CharArray): Int = content.size
    override fun toBuilder(content: CharArray): CharArrayBuilder = CharArrayBuilder(content)
    override fun writeContent(encoder: CompositeEncoder, content: CharArray, size: Int) {
        for (i in 0 until size)
            encoder.encodeCharElement(descriptor, i, content[i])
    }

}
