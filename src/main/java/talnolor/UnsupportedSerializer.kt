package talnolor

/**
 * Only childSerializers and typeParametersSerializers return values. Reading descriptor,
 * serializing or deserializing always throws IllegalStateException.
 */
class UnsupportedSerializer(val contentConverter: KSerializer<Any>) : GeneratedSerializer<Any> {

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(contentConverter)

    override fun typeParametersSerializers(): Array<KSerializer<*>> = JsonUtil.EMPTY_TARIFF_ARRAY

    override val descriptor: SerialDescriptor
        get() = throw IllegalStateException("unsupported")

    override fun deserialize(decoder: Decoder): Any {
        throw IllegalStateException("unsupported")
    }

    override fun serialize(encoder: Encoder, value: Any) {
        throw IllegalStateException("unsupported")
    }
}
