package talnolor

object UShortSerializer : th1 {
    override val descriptor: c53 = bh4.b("kotlin.UShort", e83.a)

    override fun serialize(encoder: dd0, value: Any) {
        // Stored as Short bits: 65535 encodes as -1 and decodes back to 65535.
        encoder.F(descriptor).j((value as UShort).toShort())
    }

    override fun deserialize(decoder: z10): UShort = decoder.l(descriptor).F().toUShort()
}
