/*
 * Wraps a content serializer only so it can be reported as the single child serializer; the
 * descriptor, serialize and deserialize all throw IllegalStateException, so any real encode or
 * decode through it fails.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

class UnsupportedSerializer(val contentConverter: KSerializer<Any>) : GeneratedSerializer<Any> {

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(contentConverter)

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    /**
     * Even reading the descriptor throws, so code that only inspects structure fails too.
     */
    override val descriptor: SerialDescriptor
        get() = throw IllegalStateException("unsupported")

    override fun deserialize(decoder: Decoder): Any {
        throw IllegalStateException("unsupported")
    }

    override fun serialize(encoder: Encoder, value: Any) {
        throw IllegalStateException("unsupported")
    }
}
