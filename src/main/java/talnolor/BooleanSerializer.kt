package talnolor

object BooleanSerializer : ContentConverter {
    override val descriptor = PrimitiveSerialDescriptor("kotlin.Boolean", PrimitiveKind.BOOLEAN.INSTANCE)
    override fun deserialize(decoder: Decoder) = decoder.decodeBoolean()
    /**
     * The value must be a non-null Boolean, otherwise the cast throws.
     */
    override fun serialize(encoder: Encoder, value: Any?) = encoder.encodeBoolean(value as Boolean)
}
