/*
 * Holds an operator's name and optional url, and converts it to and from any kotlinx.serialization
 * format through a hand-written GeneratedSerializer. deserialize walks the element indices the
 * decoder reports and records each decoded field as a bit in a seen mask. It passes the mask to
 * the mask constructor, which applies defaults and requires that name was present. serialize
 * always writes name, and writes url only when it is non-null or the format asks for defaults. The
 * descriptor built in the serializer's init fixes the element order: index 0 is name and index 1
 * is url, and both the bit mask and the element indices depend on that order.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor

/**
 * Both properties are nullable. Name must be present in serialized input but may be an explicit
 * null, while url may be absent and then becomes null.
 */
class Operator {
    val name: String?
    val url: String?

    // Used by the serializer; bits in "seen" mark which fields were decoded
    constructor(
        seen: Int,
        name: String?,
        url: String?
    ) {
        // Bit 1 stands for element 0, name. For example, input holding only url gives seen 2, so 1
        // and 2 is 0 and decoding fails. Input holding only name gives seen 1, so url falls back
        // to null.
        if (1 and seen != 0) {
            this.name = name
            if (seen and 2 == 0) {
                this.url = null
            } else {
                this.url = url
            }
        } else {
            // A missing name reaches throwMissingFieldException with the seen mask and descriptor, and neither field is
            // assigned.
            throw MissingFieldException("name", OperatorSerializer.descriptor.serialName)
        }
    }

    /**
     * This constructor is for direct use in code: no presence check applies, and both values are
     * stored as given.
     */
    constructor(name: String?, url: String?) {
        this.name = name
        this.url = url
    }

    companion object {
        /**
         * Returns the single OperatorSerializer instance.
         */
        fun serializer(): KSerializer<Operator> {
            return OperatorSerializer
        }
    }

    object OperatorSerializer : GeneratedSerializer<Operator> {
        /**
         * Assigned exactly once, in the init block at the end of this object.
         */
        override val descriptor: SerialDescriptor

        /**
         * Operator has no type parameters, so there is nothing to supply.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

        /**
         * Both elements use String.serializer().nullable, so either may decode as null.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer().nullable,
            String.serializer().nullable
        )

        /**
         * Loops until decodeElementIndex returns -1, which marks the end of the structure. Every
         * other index decodes one element, ORs that element's bit into seen and fetches the next
         * index, so elements may arrive in any order.
         */
        override fun deserialize(decoder: Decoder): Operator {
            val descriptor = this.descriptor
            val beforeBooleanEncode = decoder.beginStructure(descriptor)
            beforeBooleanEncode.decodeSequentially()
            var decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
            var name: String? = null
            var url: String? = null
            var seen = 0
            var continueReading = true
            while (continueReading) {
                // -1 is the only value that ends the loop; 0 and 1 decode a field, and anything
                // else throws.
                if (decodeElementIndex == -1) {
                    continueReading = false
                } else if (decodeElementIndex == 0) {
                    name = beforeBooleanEncode.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        String.serializer(),
                        name
                    ) as String?
                    seen = seen or 1
                    decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                } else if (decodeElementIndex != 1) {
                    // Any index other than 0 or 1 throws UnknownFieldException.
                    throw SerializationException("An unknown field for index $decodeElementIndex")
                } else {
                    url = beforeBooleanEncode.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.serializer(),
                        url
                    ) as String?
                    seen = seen or 2
                    decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                }
            }
            // endStructure runs before the instance is built, so the decoder finishes the object
            // even when the constructor then throws for a missing name.
            beforeBooleanEncode.endStructure(descriptor)
            // Presence checking and defaults happen in the mask constructor, not in this loop.
            return Operator(seen, name, url)
        }

        /**
         * Writes name, then url only when needed, in index order matching the descriptor.
         */
        override fun serialize(encoder: Encoder, value: Operator) {
            val descriptor = this.descriptor
            val beforeBooleanEncode = encoder.beginStructure(descriptor)
            // Name is written unconditionally, as null if it is null, because the descriptor marks
            // element 0 as required.
            beforeBooleanEncode.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.name)
            // The url is only written when set or when the format asks for defaults
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 1) || value.url != null) {
                // For example, a null url is skipped. Reading it back leaves bit 2 unset, and the
                // mask constructor sets url to null again, which is the same value.
                beforeBooleanEncode.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.url)
            }
            beforeBooleanEncode.endStructure(descriptor)
        }

        /**
         * Because descriptor is assigned here, childSerializers() must already work during object
         * initialisation. The order of the element calls sets index 0 for name and index 1 for
         * url.
         */
        init {
            descriptor = buildClassSerialDescriptor("de.talnolor.data.Operator") {
                // The last argument is the optional flag: false here makes name required, while
                // url below is marked optional.
                element("name", childSerializers()[0].descriptor, emptyList(), false)
                element("url", childSerializers()[1].descriptor, emptyList(), true)
            }
        }
    }

}
