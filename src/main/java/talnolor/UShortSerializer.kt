/*
 * Serializes unsigned shorts as inline values over the signed short encoding, which keeps the bit
 * pattern: 65535 is written as -1 and read back as 65535.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

object UShortSerializer : KSerializer<Any> {
    override val descriptor: SerialDescriptor = InlinePrimitiveDescriptor("kotlin.UShort", Short.serializer())

    override fun serialize(encoder: Encoder, value: Any) {
        // A value that is not a UShort throws ClassCastException.
        encoder.encodeInline(descriptor).encodeShort((value as UShort).toShort())
    }

    override fun deserialize(decoder: Decoder): UShort = decoder.decodeInline(descriptor).decodeShort().toUShort()
}
