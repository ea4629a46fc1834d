package talnolor

/**
 * Operator has a name and an optional url, both nullable strings.
 */
@n53
class Operator {
    val name: String?
    val url: String?

    // Used by the serializer; bits in "seen" mark which fields were decoded
    constructor(
        seen: Int,
        name: String?,
        url: String?
    ) {
        // Bit 1 (name) is required even though name may be null: present-but-null is accepted,
        // absent is not. An unseen url becomes null.
        if (1 and seen != 0) {
            this.name = name
            if (seen and 2 == 0) {
                this.url = null
            } else {
                this.url = url
            }
        } else {
            // A missing name reaches sg.k0 with the seen mask and descriptor, and neither field is
            // assigned.
            sg.k0(seen, 1, OperatorSerializer.descriptor)
        }
    }

    constructor(name: String?, url: String?) {
        this.name = name
        this.url = url
    }

    companion object {
        fun serializer(): th1<Operator> {
            return OperatorSerializer
        }
    }

    object OperatorSerializer : ns0<Operator> {
        override val descriptor: c53

        override fun typeParametersSerializers(): Array<th1<*>> = w1.l

        /**
         * Both elements use sg.R(tf3.a), so either may decode as null.
         */
        override fun childSerializers(): Array<th1<*>> = arrayOf(
            sg.R(tf3.a),
            sg.R(tf3.a)
        )

        override fun deserialize(decoder: z10): Operator {
            val descriptor = this.descriptor
            val beforeBooleanEncode = decoder.b(descriptor)
            beforeBooleanEncode.C()
            var decodeElementIndex = beforeBooleanEncode.k(descriptor)
            var name: String? = null
            var url: String? = null
            var seen = 0
            var continueReading = true
            while (continueReading) {
                // Index -1 ends reading. Elements may arrive in either order.
                if (decodeElementIndex == -1) {
                    continueReading = false
                } else if (decodeElementIndex == 0) {
                    name = beforeBooleanEncode.x(
                        descriptor,
                        0,
                        tf3.a,
                        name
                    ) as String?
                    seen = seen or 1
                    decodeElementIndex = beforeBooleanEncode.k(descriptor)
                } else if (decodeElementIndex != 1) {
                    // Any index other than 0 or 1 throws yy3.
                    throw yy3(decodeElementIndex)
                } else {
                    url = beforeBooleanEncode.x(
                        descriptor,
                        1,
                        tf3.a,
                        url
                    ) as String?
                    seen = seen or 2
                    decodeElementIndex = beforeBooleanEncode.k(descriptor)
                }
            }
            beforeBooleanEncode.c(descriptor)
            return Operator(seen, name, url)
        }

        override fun serialize(encoder: dd0, value: Operator) {
            val descriptor = this.descriptor
            val beforeBooleanEncode = encoder.b(descriptor)
            // The name is always written, even when null, because decoding requires it.
            beforeBooleanEncode.A(descriptor, 0, tf3.a, value.name)
            // The url is only written when set or when the format asks for defaults
            if (beforeBooleanEncode.C(descriptor) || value.url != null) {
                beforeBooleanEncode.A(descriptor, 1, tf3.a, value.url)
            }
            beforeBooleanEncode.c(descriptor)
        }

        init {
            val pluginClassDescriptor = lk2("de.talnolor.data.Operator", this, 2)
            // The name is added with false and the url with true, matching the required bit 1 in
            // the seen-mask constructor.
            pluginClassDescriptor.k("name", false)
            pluginClassDescriptor.k("url", true)
            descriptor = pluginClassDescriptor
        }
    }

}
