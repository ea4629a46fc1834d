/*
 * Serializes UByte values as inline signed bytes by reinterpreting the same eight bits, so 200u is
 * written as -56 and -56 reads back as 200u. The opt-in is required by the internal
 * InlinePrimitiveDescriptor.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

object UByteSerializer : KSerializer<UByte> {

    override val descriptor: SerialDescriptor = InlinePrimitiveDescriptor("kotlin.UByte", Byte.serializer())

    override fun deserialize(decoder: Decoder): UByte {
        return decoder.decodeInline(descriptor).decodeByte().toUByte()
    }

    override fun serialize(encoder: Encoder, x: UByte) {
        encoder.encodeInline(descriptor).encodeByte(x.toByte())
    }
}
