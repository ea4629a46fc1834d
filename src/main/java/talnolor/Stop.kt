/*
 * Models one stop of a trip: location, scheduled and real-time arrival and departure, platforms,
 * change, delay, cancellation and hide-time flags, delay colours and messages. It also holds time,
 * realTime and delayFlags, derived for a next-stop view. Every constructor sets all fields and
 * then derives those three from the arrival side when arrivalTime is non-negative, otherwise from
 * the departure side. StopSerializer writes location always and other elements only when they
 * differ from their default, unless defaults are requested. Its seen-mask constructor restores the
 * same defaults, so both sets of defaults must stay equal.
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
import kotlinx.serialization.json.JsonNames

import de.talnolor.data.Location

/**
 * Implements LoadParams by exposing messages through getMessageCount and getMessage. Every field
 * is a val assigned once in a constructor, so an instance does not change after construction.
 */
class Stop : LoadParams {
    /**
     * Element 0 and the only element without a default. It is read and written with
     * LocationSerializer, both here and in childSerializers.
     */
    @JvmField
    @Serializable(with = LocationSerializer::class)
    val location: Location

    /**
     * Scheduled arrival, element 1, default -1. Any negative value, not only -1, makes time,
     * realTime and delayFlags take the departure side.
     */
    @JvmField
    val arrivalTime: Int

    /**
     * Scheduled departure, element 2, default -1. It becomes time whenever arrivalTime is
     * negative.
     */
    @JvmField
    val departureTime: Int

    /**
     * Real-time arrival, element 3, default -1. It is copied into realTime when arrivalTime is
     * non-negative.
     */
    @JvmField
    val rtArrivalTime: Int

    /**
     * Real-time departure, element 4, default -1. It is copied into realTime when arrivalTime is
     * negative.
     */
    @JvmField
    val rtDepartureTime: Int

    /**
     * Arrival and departure platforms are elements 5 and 6 and default to null. They are
     * serialized with Platform.Serializer made nullable, and a null platform is left out unless
     * defaults are requested.
     */
    val arrivalPlatform: Platform?

    val departurePlatform: Platform?

    val hasArrivalPlatformChange: Boolean

    /**
     * Platform-change flags are elements 7 and 8 (seen bits 128 and 256). Like every Boolean here,
     * they default to false and are written only when true or when defaults are requested.
     */
    val hasDeparturePlatformChange: Boolean

    val hasArrivalApproxDelay: Boolean

    /**
     * Approximate-delay flags are elements 9 and 10 (seen bits 512 and 1024).
     */
    val hasDepartureApproxDelay: Boolean

    val isArrivalCanceled: Boolean

    /**
     * Cancel flags are elements 11 and 12 (seen bits 2048 and 4096).
     */
    val isDepartureCanceled: Boolean

    /**
     * Element 13, seen bit 8192, default false.
     */
    val isAdditionalStop: Boolean

    /**
     * Delay colours are elements 14 and 15, default 0, and they are the only elements without an
     * alternative JSON name. The colour of the side chosen by arrivalTime becomes delayFlags.
     */
    val arrivalDelayColor: Int

    val departureDelayColor: Int

    /**
     * Hide-time flags are elements 16 and 17 (seen bits 65536 and 131072).
     */
    val isArrivalHideTime: Boolean

    val isDepartureHideTime: Boolean

    /**
     * The default is emptyList(). Serialize compares with != (equals), so any empty list is
     * omitted.
     */
    @Serializable(with = MessageListSerializer::class)
    val messages: List<HimMessage>

    /**
     * This stop as the next stop of a moving vehicle: the scheduled [time] of the arrival (of the
     * departure at a first stop), its real-time value [realTime] (-1: none;
     * the delay is realTime - time) and its delay colour [delayFlags]. Not serialized.
     */
    @JvmField
    val time: Int

    /**
     * Taken from the same side as time. For example, arrivalTime -1, departureTime 600 and
     * rtDepartureTime 603 give time 600 and realTime 603, a delay of 3 units. With arrivalTime 590
     * and rtArrivalTime -1, they give time 590 and realTime -1.
     */
    @JvmField
    val realTime: Int

    /**
     * This is arrivalDelayColor when arrivalTime >= 0, otherwise departureDelayColor. It is not
     * part of equals, hashCode or toString, but it always follows from fields that are.
     */
    @JvmField
    val delayFlags: Int

    /**
     * These times are -1, the serialized default. Serialize therefore omits them unless defaults
     * are requested.
     */
    constructor(location: Location) : this(
        location,
        -1,
        -1,
        -1,
        -1,
        null,
        null,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        0,
        0,
        false,
        false,
        emptyList()
    )

    /**
     * Stores every argument unchanged, then derives the three next-stop values. No range checks
     * are applied, so negative times other than -1 are accepted and likewise select the departure
     * side.
     */
    constructor(
        location: Location,
        arrivalTime: Int,
        departureTime: Int,
        rtArrivalTime: Int,
        rtDepartureTime: Int,
        arrivalPlatform: Platform?,
        departurePlatform: Platform?,
        hasArrivalPlatformChange: Boolean,
        hasDeparturePlatformChange: Boolean,
        hasArrivalApproxDelay: Boolean,
        hasDepartureApproxDelay: Boolean,
        isArrivalCanceled: Boolean,
        isDepartureCanceled: Boolean,
        isAdditionalStop: Boolean,
        arrivalDelayColor: Int,
        departureDelayColor: Int,
        isArrivalHideTime: Boolean,
        isDepartureHideTime: Boolean,
        messages: List<HimMessage>
    ) : super() {
        this.location = location
        this.arrivalTime = arrivalTime
        this.departureTime = departureTime
        this.rtArrivalTime = rtArrivalTime
        this.rtDepartureTime = rtDepartureTime
        this.arrivalPlatform = arrivalPlatform
        this.departurePlatform = departurePlatform
        this.hasArrivalPlatformChange = hasArrivalPlatformChange
        this.hasDeparturePlatformChange = hasDeparturePlatformChange
        this.hasArrivalApproxDelay = hasArrivalApproxDelay
        this.hasDepartureApproxDelay = hasDepartureApproxDelay
        this.isArrivalCanceled = isArrivalCanceled
        this.isDepartureCanceled = isDepartureCanceled
        this.isAdditionalStop = isAdditionalStop
        this.arrivalDelayColor = arrivalDelayColor
        this.departureDelayColor = departureDelayColor
        this.isArrivalHideTime = isArrivalHideTime
        this.isDepartureHideTime = isDepartureHideTime
        // The list reference is stored as passed; no copy is made.
        this.messages = messages
        // The test is arrivalTime >= 0, not != -1, so any negative arrival counts as absent. An
        // arrival time of 0 still selects the arrival side.
        this.time = if (arrivalTime >= 0) arrivalTime else departureTime
        this.realTime = if (arrivalTime >= 0) rtArrivalTime else rtDepartureTime
        this.delayFlags = if (arrivalTime >= 0) arrivalDelayColor else departureDelayColor
    }

    // Used by the serializer; bits in "seen" mark which fields were decoded, the others get their defaults
    constructor(seen: Int, location: Location?, arrivalTime: Int, departureTime: Int, rtArrivalTime: Int, rtDepartureTime: Int, arrivalPlatform: Platform?, departurePlatform: Platform?, hasArrivalPlatformChange: Boolean, hasDeparturePlatformChange: Boolean, hasArrivalApproxDelay: Boolean, hasDepartureApproxDelay: Boolean, isArrivalCanceled: Boolean, isDepartureCanceled: Boolean, isAdditionalStop: Boolean, arrivalDelayColor: Int, departureDelayColor: Int, isArrivalHideTime: Boolean, isDepartureHideTime: Boolean, messages: List<HimMessage>?) {
        // Bit 1 is location, the only required element. Without it, throwMissingFieldException gets the seen mask and
        // descriptor, and no field is assigned here.
        if ((1 and seen) == 0) {
            // The exception names the field location and the serial name of this class's
            // descriptor.
            throw MissingFieldException("location", StopSerializer.descriptor.serialName)
        } else {
            // The !! holds because bit 1 is set only after decodeSerializableElement has returned
            // a Location.
            this.location = location!!
            // Each later element i checks bit 1 shl i. For example, arrivalTime is element 1, so
            // seen 3 (location plus arrivalTime) keeps the decoded value. Seen 1 resets it to -1,
            // replacing the 0 that deserialize started with.
            if ((seen and 2) == 0) {
                this.arrivalTime = -1
            } else {
                this.arrivalTime = arrivalTime
            }
            if ((seen and 4) == 0) {
                this.departureTime = -1
            } else {
                this.departureTime = departureTime
            }
            if ((seen and 8) == 0) {
                this.rtArrivalTime = -1
            } else {
                this.rtArrivalTime = rtArrivalTime
            }
            if ((seen and 16) == 0) {
                this.rtDepartureTime = -1
            } else {
                this.rtDepartureTime = rtDepartureTime
            }
            // An unseen platform becomes null, the value serialize omits.
            if ((seen and 32) == 0) {
                this.arrivalPlatform = null
            } else {
                this.arrivalPlatform = arrivalPlatform
            }
            if ((seen and 64) == 0) {
                this.departurePlatform = null
            } else {
                this.departurePlatform = departurePlatform
            }
            // Unseen flags and colours fall back to false and 0, the values serialize leaves out.
            if ((seen and 128) == 0) {
                this.hasArrivalPlatformChange = false
            } else {
                this.hasArrivalPlatformChange = hasArrivalPlatformChange
            }
            if ((seen and 256) == 0) {
                this.hasDeparturePlatformChange = false
            } else {
                this.hasDeparturePlatformChange = hasDeparturePlatformChange
            }
            if ((seen and 512) == 0) {
                this.hasArrivalApproxDelay = false
            } else {
                this.hasArrivalApproxDelay = hasArrivalApproxDelay
            }
            if ((seen and 1024) == 0) {
                this.hasDepartureApproxDelay = false
            } else {
                this.hasDepartureApproxDelay = hasDepartureApproxDelay
            }
            if ((seen and 2048) == 0) {
                this.isArrivalCanceled = false
            } else {
                this.isArrivalCanceled = isArrivalCanceled
            }
            if ((seen and 4096) == 0) {
                this.isDepartureCanceled = false
            } else {
                this.isDepartureCanceled = isDepartureCanceled
            }
            if ((seen and 8192) == 0) {
                this.isAdditionalStop = false
            } else {
                this.isAdditionalStop = isAdditionalStop
            }
            if ((seen and 16384) == 0) {
                this.arrivalDelayColor = 0
            } else {
                this.arrivalDelayColor = arrivalDelayColor
            }
            // 32768 is 1 shl 15, the bit for element 15.
            if ((32768 and seen) == 0) {
                this.departureDelayColor = 0
            } else {
                this.departureDelayColor = departureDelayColor
            }
            if ((65536 and seen) == 0) {
                this.isArrivalHideTime = false
            } else {
                this.isArrivalHideTime = isArrivalHideTime
            }
            if ((131072 and seen) == 0) {
                this.isDepartureHideTime = false
            } else {
                this.isDepartureHideTime = isDepartureHideTime
            }
            if ((seen and 262144) == 0) {
                // Unseen messages fall back to emptyList(), the same value serialize leaves out.
                this.messages = emptyList()
            } else {
                // The !! holds because bit 262144 (1 shl 18) is set only after
                // decodeSerializableElement has returned a list for element 18.
                this.messages = messages!!
            }
            // Reads the stored fields rather than the raw arguments, so defaults for unseen times
            // take part. For example, seen without bit 2 makes arrivalTime -1, so time takes
            // departureTime.
            this.time = if (this.arrivalTime >= 0) this.arrivalTime else this.departureTime
            this.realTime = if (this.arrivalTime >= 0) this.rtArrivalTime else this.rtDepartureTime
            this.delayFlags = if (this.arrivalTime >= 0) this.arrivalDelayColor else this.departureDelayColor
        }
    }

    /**
     * Returns 0 when no messages were given or decoded, since messages then holds emptyList().
     */
    override fun getMessageCount(): Int = this.messages.size

    /**
     * Delegates to List.get, so an index outside 0 until getMessageCount() throws
     * IndexOutOfBoundsException.
     */
    override fun getMessage(index: Int): HimMessage = this.messages[index]

    /**
     * Lists the 19 serialized fields in declaration order. time, realTime and delayFlags are left
     * out because they are derived.
     */
    override fun toString(): String = StringBuilder().append("Stop(location=").append(location).append(", arrivalTime=").append(arrivalTime).append(", departureTime=").append(departureTime).append(", rtArrivalTime=").append(rtArrivalTime).append(", rtDepartureTime=").append(rtDepartureTime).append(", arrivalPlatform=").append(arrivalPlatform).append(", departurePlatform=").append(departurePlatform).append(", hasArrivalPlatformChange=").append(hasArrivalPlatformChange).append(", hasDeparturePlatformChange=").append(hasDeparturePlatformChange).append(", hasArrivalApproxDelay=").append(hasArrivalApproxDelay).append(", hasDepartureApproxDelay=").append(hasDepartureApproxDelay).append(", isArrivalCanceled=").append(isArrivalCanceled).append(", isDepartureCanceled=").append(isDepartureCanceled).append(", isAdditionalStop=").append(isAdditionalStop).append(", arrivalDelayColor=").append(arrivalDelayColor).append(", departureDelayColor=").append(departureDelayColor).append(", isArrivalHideTime=").append(isArrivalHideTime).append(", isDepartureHideTime=").append(isDepartureHideTime).append(", messages=").append(messages).append(')').toString()

    /**
     * Combines the same 19 fields that equals compares, using the factor 31. Booleans add 1 or 0
     * and a null platform adds 0, so equal objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = location.hashCode()
        result = result * 31 + Integer.hashCode(arrivalTime)
        result = result * 31 + Integer.hashCode(departureTime)
        result = result * 31 + Integer.hashCode(rtArrivalTime)
        result = result * 31 + Integer.hashCode(rtDepartureTime)
        result = result * 31 + (arrivalPlatform?.hashCode() ?: 0)
        result = result * 31 + (departurePlatform?.hashCode() ?: 0)
        result = result * 31 + (if (hasArrivalPlatformChange) 1 else 0)
        result = result * 31 + (if (hasDeparturePlatformChange) 1 else 0)
        result = result * 31 + (if (hasArrivalApproxDelay) 1 else 0)
        result = result * 31 + (if (hasDepartureApproxDelay) 1 else 0)
        result = result * 31 + (if (isArrivalCanceled) 1 else 0)
        result = result * 31 + (if (isDepartureCanceled) 1 else 0)
        result = result * 31 + (if (isAdditionalStop) 1 else 0)
        result = result * 31 + Integer.hashCode(arrivalDelayColor)
        result = result * 31 + Integer.hashCode(departureDelayColor)
        result = result * 31 + (if (isArrivalHideTime) 1 else 0)
        result = result * 31 + (if (isDepartureHideTime) 1 else 0)
        // List hashCode is defined by content, so equal lists of different implementations add the
        // same value.
        result = result * 31 + messages.hashCode()
        return result
    }

    /**
     * Compares every serialized field. Platforms and messages use ==, which calls equals and
     * accepts null. The derived fields need no check, since equal inputs give equal derived
     * values.
     */
    override fun equals(other: Any?): Boolean = this === other || other is Stop && location == other.location && arrivalTime == other.arrivalTime && departureTime == other.departureTime && rtArrivalTime == other.rtArrivalTime && rtDepartureTime == other.rtDepartureTime && arrivalPlatform == other.arrivalPlatform && departurePlatform == other.departurePlatform && hasArrivalPlatformChange == other.hasArrivalPlatformChange && hasDeparturePlatformChange == other.hasDeparturePlatformChange && hasArrivalApproxDelay == other.hasArrivalApproxDelay && hasDepartureApproxDelay == other.hasDepartureApproxDelay && isArrivalCanceled == other.isArrivalCanceled && isDepartureCanceled == other.isDepartureCanceled && isAdditionalStop == other.isAdditionalStop && arrivalDelayColor == other.arrivalDelayColor && departureDelayColor == other.departureDelayColor && isArrivalHideTime == other.isArrivalHideTime && isDepartureHideTime == other.isDepartureHideTime && messages == other.messages

    /**
     * Element index i means the same field in childSerializers, deserialize, serialize, the
     * descriptor and bit 1 shl i of the seen mask. Adding or reordering an element means changing
     * all five together.
     */
    object StopSerializer : GeneratedSerializer<Stop> {
        override val descriptor: SerialDescriptor

        /**
         * Stop has no type parameters, so there is nothing to supply.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

        /**
         * Entry i serves element i. The two platform serializers are made nullable because those
         * elements may be null.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            LocationSerializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Platform.Serializer.nullable,
            Platform.Serializer.nullable,
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Int.serializer(),
            Int.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            MessageListSerializer()
        )

        /**
         * Reads elements in whatever order the decoder yields them until it returns -1, recording
         * each one as a bit in seen. It then ends the structure and lets the mask constructor fill
         * in defaults and check for location.
         */
        override fun deserialize(decoder: Decoder): Stop {
            val descriptor = this.descriptor
            val beforeBooleanEncode = decoder.beginStructure(descriptor)
            beforeBooleanEncode.decodeSequentially()
            var decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
            // Object locals stay null until decoded. Primitive locals start at 0 or false,
            // placeholders that the mask constructor replaces with the real defaults when their
            // bit stays unset.
            var location: Location? = null
            var arrivalPlatform: Platform? = null
            var departurePlatform: Platform? = null
            var messages: List<HimMessage>? = null
            var continueReading = true
            var seen = 0
            var arrivalTime = 0
            var departureTime = 0
            var rtArrivalTime = 0
            var rtDepartureTime = 0
            var hasArrivalPlatformChange = false
            var hasDeparturePlatformChange = false
            var hasArrivalApproxDelay = false
            var hasDepartureApproxDelay = false
            var isArrivalCanceled = false
            var isDepartureCanceled = false
            var isAdditionalStop = false
            var arrivalDelayColor = 0
            var departureDelayColor = 0
            var isArrivalHideTime = false
            var isDepartureHideTime = false
            while (continueReading) {
                // For example, input with only loc and depTime yields indices 0, 2, -1. That makes
                // seen 1 or 4 = 5, and every other field takes its default.
                when (decodeElementIndex) {
                    -1 -> continueReading = false
                    0 -> {
                        // Location is decoded as a non-nullable element with LocationSerializer,
                        // the same serializer listed at index 0 of childSerializers.
                        location = beforeBooleanEncode.decodeSerializableElement(descriptor, 0, LocationSerializer(), location) as Location
                        seen = seen or 1
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    1 -> {
                        arrivalTime = beforeBooleanEncode.decodeIntElement(descriptor, 1)
                        seen = seen or 2
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    2 -> {
                        departureTime = beforeBooleanEncode.decodeIntElement(descriptor, 2)
                        seen = seen or 4
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    3 -> {
                        rtArrivalTime = beforeBooleanEncode.decodeIntElement(descriptor, 3)
                        seen = seen or 8
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    4 -> {
                        rtDepartureTime = beforeBooleanEncode.decodeIntElement(descriptor, 4)
                        seen = seen or 16
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    5 -> {
                        // Platforms use decodeNullableSerializableElement. An explicit null is
                        // accepted and still sets the seen bit, which gives the same result as an
                        // absent platform.
                        arrivalPlatform = beforeBooleanEncode.decodeNullableSerializableElement(descriptor, 5, Platform.Serializer, arrivalPlatform) as Platform?
                        seen = seen or 32
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    6 -> {
                        departurePlatform = beforeBooleanEncode.decodeNullableSerializableElement(descriptor, 6, Platform.Serializer, departurePlatform) as Platform?
                        seen = seen or 64
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    7 -> {
                        hasArrivalPlatformChange = beforeBooleanEncode.decodeBooleanElement(descriptor, 7)
                        seen = seen or 128
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    8 -> {
                        hasDeparturePlatformChange = beforeBooleanEncode.decodeBooleanElement(descriptor, 8)
                        seen = seen or 256
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    9 -> {
                        hasArrivalApproxDelay = beforeBooleanEncode.decodeBooleanElement(descriptor, 9)
                        seen = seen or 512
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    10 -> {
                        hasDepartureApproxDelay = beforeBooleanEncode.decodeBooleanElement(descriptor, 10)
                        seen = seen or 1024
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    11 -> {
                        isArrivalCanceled = beforeBooleanEncode.decodeBooleanElement(descriptor, 11)
                        seen = seen or 2048
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    12 -> {
                        isDepartureCanceled = beforeBooleanEncode.decodeBooleanElement(descriptor, 12)
                        seen = seen or 4096
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    13 -> {
                        isAdditionalStop = beforeBooleanEncode.decodeBooleanElement(descriptor, 13)
                        seen = seen or 8192
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    14 -> {
                        // Colours are plain ints whose default is 0.
                        arrivalDelayColor = beforeBooleanEncode.decodeIntElement(descriptor, 14)
                        seen = seen or 16384
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    15 -> {
                        departureDelayColor = beforeBooleanEncode.decodeIntElement(descriptor, 15)
                        seen = seen or 32768
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    16 -> {
                        isArrivalHideTime = beforeBooleanEncode.decodeBooleanElement(descriptor, 16)
                        seen = seen or 65536
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    17 -> {
                        isDepartureHideTime = beforeBooleanEncode.decodeBooleanElement(descriptor, 17)
                        seen = seen or 131072
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    18 -> {
                        // Uses a new MessageListSerializer, the same serializer the messages field
                        // annotation names.
                        messages = beforeBooleanEncode.decodeSerializableElement(descriptor, 18, MessageListSerializer(), messages) as List<HimMessage>
                        seen = seen or 262144
                        decodeElementIndex = beforeBooleanEncode.decodeElementIndex(descriptor)
                    }
                    else -> throw SerializationException("An unknown field for index $decodeElementIndex")
                }
            }
            // endStructure comes before construction, so the decoder finishes the object even when
            // the constructor then throws for a missing location.
            beforeBooleanEncode.endStructure(descriptor)
            // The seen-mask constructor turns missing elements into defaults, and fails via throwMissingFieldException
            // if location is missing.
            return Stop(seen, location, arrivalTime, departureTime, rtArrivalTime, rtDepartureTime, arrivalPlatform, departurePlatform, hasArrivalPlatformChange, hasDeparturePlatformChange, hasArrivalApproxDelay, hasDepartureApproxDelay, isArrivalCanceled, isDepartureCanceled, isAdditionalStop, arrivalDelayColor, departureDelayColor, isArrivalHideTime, isDepartureHideTime, messages)
        }

        /**
         * Writes elements in index order. Location is always written; every other element is
         * written only when it differs from its default or shouldEncodeElementDefault returns true
         * for that index. Because the mask constructor restores the same defaults, an omitted
         * element reads back with the value it had.
         */
        override fun serialize(encoder: Encoder, value: Stop) {
            val descriptor = this.descriptor
            val beforeBooleanEncode = encoder.beginStructure(descriptor)
            beforeBooleanEncode.encodeSerializableElement(descriptor, 0, LocationSerializer(), value.location)
            // Fields still holding their default value are only written when the format asks for defaults
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 1) || value.arrivalTime != -1) {
                beforeBooleanEncode.encodeIntElement(descriptor, 1, value.arrivalTime)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 2) || value.departureTime != -1) {
                beforeBooleanEncode.encodeIntElement(descriptor, 2, value.departureTime)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 3) || value.rtArrivalTime != -1) {
                beforeBooleanEncode.encodeIntElement(descriptor, 3, value.rtArrivalTime)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 4) || value.rtDepartureTime != -1) {
                beforeBooleanEncode.encodeIntElement(descriptor, 4, value.rtDepartureTime)
            }
            // A null platform is written as null only when defaults are requested.
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 5) || value.arrivalPlatform != null) {
                beforeBooleanEncode.encodeNullableSerializableElement(descriptor, 5, Platform.Serializer, value.arrivalPlatform)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 6) || value.departurePlatform != null) {
                beforeBooleanEncode.encodeNullableSerializableElement(descriptor, 6, Platform.Serializer, value.departurePlatform)
            }
            // Booleans are written only when true, since false is their default.
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 7) || value.hasArrivalPlatformChange) {
                beforeBooleanEncode.encodeBooleanElement(descriptor, 7, value.hasArrivalPlatformChange)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 8) || value.hasDeparturePlatformChange) {
                beforeBooleanEncode.encodeBooleanElement(descriptor, 8, value.hasDeparturePlatformChange)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 9) || value.hasArrivalApproxDelay) {
                beforeBooleanEncode.encodeBooleanElement(descriptor, 9, value.hasArrivalApproxDelay)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 10) || value.hasDepartureApproxDelay) {
                beforeBooleanEncode.encodeBooleanElement(descriptor, 10, value.hasDepartureApproxDelay)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 11) || value.isArrivalCanceled) {
                beforeBooleanEncode.encodeBooleanElement(descriptor, 11, value.isArrivalCanceled)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 12) || value.isDepartureCanceled) {
                beforeBooleanEncode.encodeBooleanElement(descriptor, 12, value.isDepartureCanceled)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 13) || value.isAdditionalStop) {
                beforeBooleanEncode.encodeBooleanElement(descriptor, 13, value.isAdditionalStop)
            }
            // A colour of 0 is skipped; any other value is written.
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 14) || value.arrivalDelayColor != 0) {
                beforeBooleanEncode.encodeIntElement(descriptor, 14, value.arrivalDelayColor)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 15) || value.departureDelayColor != 0) {
                beforeBooleanEncode.encodeIntElement(descriptor, 15, value.departureDelayColor)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 16) || value.isArrivalHideTime) {
                beforeBooleanEncode.encodeBooleanElement(descriptor, 16, value.isArrivalHideTime)
            }
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 17) || value.isDepartureHideTime) {
                beforeBooleanEncode.encodeBooleanElement(descriptor, 17, value.isDepartureHideTime)
            }
            // The check uses equals, so a different list instance with the same content as emptyList()
            // is also skipped.
            if (beforeBooleanEncode.shouldEncodeElementDefault(descriptor, 18) || value.messages != emptyList<HimMessage>()) {
                beforeBooleanEncode.encodeSerializableElement(descriptor, 18, MessageListSerializer(), value.messages)
            }
            // Ends the structure after the last optional element, whether or not any optional
            // element was written.
            beforeBooleanEncode.endStructure(descriptor)
        }

        /**
         * Declares 19 elements under the serial name "de.talnolor.data.Stop". The order of the k
         * calls fixes each element's index.
         */
        init {
            // Each element gets its child serializer's descriptor, one annotation list and an
            // optional flag. Only location is marked required, which is why the mask constructor
            // throws for it alone.
            descriptor = buildClassSerialDescriptor("de.talnolor.data.Stop") {
                // JsonNames lists an alternative key that a Json decoder may accept for this
                // element, here loc. Output always uses the element name, location.
                element("location", childSerializers()[0].descriptor, listOf(JsonNames("loc")), false)
                element("arrivalTime", childSerializers()[1].descriptor, listOf(JsonNames("arrTime")), true)
                element("departureTime", childSerializers()[2].descriptor, listOf(JsonNames("depTime")), true)
                element("rtArrivalTime", childSerializers()[3].descriptor, listOf(JsonNames("arrRT")), true)
                element("rtDepartureTime", childSerializers()[4].descriptor, listOf(JsonNames("depRT")), true)
                element("arrivalPlatform", childSerializers()[5].descriptor, listOf(JsonNames("arrPl")), true)
                element("departurePlatform", childSerializers()[6].descriptor, listOf(JsonNames("depPl")), true)
                element("hasArrivalPlatformChange", childSerializers()[7].descriptor, listOf(JsonNames("arrPlCh")), true)
                element("hasDeparturePlatformChange", childSerializers()[8].descriptor, listOf(JsonNames("depPlCh")), true)
                element("hasArrivalApproxDelay", childSerializers()[9].descriptor, listOf(JsonNames("arrApprDel")), true)
                element("hasDepartureApproxDelay", childSerializers()[10].descriptor, listOf(JsonNames("depApprDel")), true)
                element("isArrivalCanceled", childSerializers()[11].descriptor, listOf(JsonNames("arrCancel")), true)
                element("isDepartureCanceled", childSerializers()[12].descriptor, listOf(JsonNames("depCancel")), true)
                element("isAdditionalStop", childSerializers()[13].descriptor, listOf(JsonNames("addStop")), true)
                // The two colour elements have an empty annotation list, so only their own names
                // identify them.
                element("arrivalDelayColor", childSerializers()[14].descriptor, emptyList(), true)
                element("departureDelayColor", childSerializers()[15].descriptor, emptyList(), true)
                element("isArrivalHideTime", childSerializers()[16].descriptor, listOf(JsonNames("arrHideTime")), true)
                element("isDepartureHideTime", childSerializers()[17].descriptor, listOf(JsonNames("depHideTime")), true)
                // msg is the alternative key for messages, element 18 and the last index.
                element("messages", childSerializers()[18].descriptor, listOf(JsonNames("msg")), true)
            }
        }
    }

    companion object {
        /**
         * Returns the single StopSerializer instance.
         */
        fun serializer(): KSerializer<Stop> {
            return StopSerializer
        }
    }
}
