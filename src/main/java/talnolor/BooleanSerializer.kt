/*
 * Lets values typed as Any? be written and read as a boolean primitive. Encoding casts the value
 * to Boolean, so null or any other type throws.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BooleanSerializer : KSerializer<Any?> {
    override val descriptor = PrimitiveSerialDescriptor("kotlin.Boolean", PrimitiveKind.BOOLEAN)
    override fun deserialize(decoder: Decoder) = decoder.decodeBoolean()
    override fun serialize(encoder: Encoder, value: Any?) = encoder.encodeBoolean(value as Boolean)
}
