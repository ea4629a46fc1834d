package talnolor

import de.talnolor.data.Location

/**
 * Stop holds one stop with scheduled and real-time times, platforms, status flags and messages.
 * Serialized element indexes 0 to 18 follow the declaration order, and index i maps to bit (1 shl
 * i) of the deserializer's seen mask.
 */
@n53
class Stop : LoadParams {
    @n53(with = LocationSerializer::class)
    val location: Location

    /**
     * The four time fields share -1 as their serialized default. An absent value decodes to -1,
     * and serialize omits -1 unless defaults are requested.
     */
    val arrivalTime: Int

    val departureTime: Int

    val rtArrivalTime: Int

    val rtDepartureTime: Int

    /**
     * Both platforms default to null. A null platform is skipped on write unless defaults are
     * requested.
     */
    val arrivalPlatform: Platform?

    val departurePlatform: Platform?

    val hasArrivalPlatformChange: Boolean

    val hasDeparturePlatformChange: Boolean

    /**
     * Every boolean flag defaults to false. It is written only when true, or when defaults are
     * requested.
     */
    val hasArrivalApproxDelay: Boolean

    val hasDepartureApproxDelay: Boolean

    val isArrivalCanceled: Boolean

    val isDepartureCanceled: Boolean

    val isAdditionalStop: Boolean

    /**
     * Both delay colors default to 0 and are written only when non-zero. Unlike the other fields,
     * they get no short-name entry in the descriptor.
     */
    val arrivalDelayColor: Int

    val departureDelayColor: Int

    val isArrivalHideTime: Boolean

    val isDepartureHideTime: Boolean

    /**
     * The default is tc0.e. Serialize compares with != (equals), so any list equal to tc0.e is
     * omitted.
     */
    @n53(with = MessageListSerializer::class)
    val messages: List<HimMessage>

    /**
     * These times are 0, 5, 2 and 2 rather than -1. Serialize therefore always writes them, even
     * when defaults are not requested.
     */
    constructor(location: Location) : this(
        location,
        0,
        5,
        2,
        2,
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
        tc0.e
    )

    /**
     * Stores every argument as given, with no range checks, so nothing stops callers passing -1 or
     * any other value.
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
        this.messages = messages
    }

    // Used by the serializer; bits in "seen" mark which fields were decoded, the others get their defaults
    constructor(seen: Int, location: Location?, arrivalTime: Int, departureTime: Int, rtArrivalTime: Int, rtDepartureTime: Int, arrivalPlatform: Platform?, departurePlatform: Platform?, hasArrivalPlatformChange: Boolean, hasDeparturePlatformChange: Boolean, hasArrivalApproxDelay: Boolean, hasDepartureApproxDelay: Boolean, isArrivalCanceled: Boolean, isDepartureCanceled: Boolean, isAdditionalStop: Boolean, arrivalDelayColor: Int, departureDelayColor: Int, isArrivalHideTime: Boolean, isDepartureHideTime: Boolean, messages: List<HimMessage>?) {
        // Bit 1 is location, the only required element. Without it, sg.k0 gets the seen mask and
        // descriptor, and no field is assigned here.
        if ((1 and seen) == 0) {
            sg.k0(seen, 1, StopSerializer.descriptor)
        } else {
            // If a caller sets bit 1 but passes a null location, !! throws NullPointerException.
            this.location = location!!
            if ((seen and 2) == 0) {
                // An unseen time becomes -1, not the 0 placeholder the deserializer started with.
                // For example, seen = 1 gives all four times -1.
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
            // An unseen platform becomes null, which matches the value serialize skips.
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
                // Colors fall back to 0, which matches the value serialize skips.
                this.arrivalDelayColor = 0
            } else {
                this.arrivalDelayColor = arrivalDelayColor
            }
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
                // Unseen messages fall back to tc0.e, the same value serialize leaves out.
                this.messages = tc0.e
            } else {
                // Bit 262144 set with a null list throws NullPointerException.
                this.messages = messages!!
            }
        }
    }

    override fun getMessageCount(): Int = this.messages.size

    /**
     * Valid indexes run from 0 to getMessageCount() - 1. Other indexes throw
     * IndexOutOfBoundsException from the list.
     */
    override fun getMessage(index: Int): HimMessage = this.messages[index]

    /**
     * Prints all 19 fields in declaration order.
     */
    override fun toString(): String = StringBuilder().append("Stop(location=").append(location).append(", arrivalTime=").append(arrivalTime).append(", departureTime=").append(departureTime).append(", rtArrivalTime=").append(rtArrivalTime).append(", rtDepartureTime=").append(rtDepartureTime).append(", arrivalPlatform=").append(arrivalPlatform).append(", departurePlatform=").append(departurePlatform).append(", hasArrivalPlatformChange=").append(hasArrivalPlatformChange).append(", hasDeparturePlatformChange=").append(hasDeparturePlatformChange).append(", hasArrivalApproxDelay=").append(hasArrivalApproxDelay).append(", hasDepartureApproxDelay=").append(hasDepartureApproxDelay).append(", isArrivalCanceled=").append(isArrivalCanceled).append(", isDepartureCanceled=").append(isDepartureCanceled).append(", isAdditionalStop=").append(isAdditionalStop).append(", arrivalDelayColor=").append(arrivalDelayColor).append(", departureDelayColor=").append(departureDelayColor).append(", isArrivalHideTime=").append(isArrivalHideTime).append(", isDepartureHideTime=").append(isDepartureHideTime).append(", messages=").append(messages).append(')').toString()

    /**
     * Mixes the same 19 fields that equals compares, so equal stops hash equally. Each step
     * multiplies by 31 and wraps on Int overflow. For example, a location hash of 1 and
     * arrivalTime 2 give 1 * 31 + 2 = 33 after the first step.
     */
    override fun hashCode(): Int {
        var result = location.hashCode()
        result = result * 31 + Integer.hashCode(arrivalTime)
        result = result * 31 + Integer.hashCode(departureTime)
        result = result * 31 + Integer.hashCode(rtArrivalTime)
        result = result * 31 + Integer.hashCode(rtDepartureTime)
        // A null platform contributes 0, and a true flag contributes 1.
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
        result = result * 31 + messages.hashCode()
        return result
    }

    /**
     * Compares all 19 fields. Platforms and messages use ==, so nulls compare equal and lists
     * compare by content.
     */
    override fun equals(other: Any?): Boolean = this === other || other is Stop && location == other.location && arrivalTime == other.arrivalTime && departureTime == other.departureTime && rtArrivalTime == other.rtArrivalTime && rtDepartureTime == other.rtDepartureTime && arrivalPlatform == other.arrivalPlatform && departurePlatform == other.departurePlatform && hasArrivalPlatformChange == other.hasArrivalPlatformChange && hasDeparturePlatformChange == other.hasDeparturePlatformChange && hasArrivalApproxDelay == other.hasArrivalApproxDelay && hasDepartureApproxDelay == other.hasDepartureApproxDelay && isArrivalCanceled == other.isArrivalCanceled && isDepartureCanceled == other.isDepartureCanceled && isAdditionalStop == other.isAdditionalStop && arrivalDelayColor == other.arrivalDelayColor && departureDelayColor == other.departureDelayColor && isArrivalHideTime == other.isArrivalHideTime && isDepartureHideTime == other.isDepartureHideTime && messages == other.messages

    /**
     * Maps Stop to and from 19 indexed elements. The indexes, seen bits and descriptor names must
     * stay in the same order.
     */
    object StopSerializer : ns0<Stop> {
        override val descriptor: c53

        override fun typeParametersSerializers(): Array<th1<*>> = w1.l

        /**
         * Entry i serves element i. The two platform serializers are wrapped by sg.R because those
         * elements may be null.
         */
        override fun childSerializers(): Array<th1<*>> = arrayOf(
            LocationSerializer(),
            ac1.a,
            ac1.a,
            ac1.a,
            ac1.a,
            sg.R(Platform.Serializer),
            sg.R(Platform.Serializer),
            sd.a_4,
            sd.a_4,
            sd.a_4,
            sd.a_4,
            sd.a_4,
            sd.a_4,
            sd.a_4,
            ac1.a,
            ac1.a,
            sd.a_4,
            sd.a_4,
            MessageListSerializer()
        )

        override fun deserialize(decoder: z10): Stop {
            val descriptor = this.descriptor
            val beforeBooleanEncode = decoder.b(descriptor)
            beforeBooleanEncode.C()
            // Asks for the next element index. The loop ends on -1, so elements may arrive in any
            // order or be missing.
            var decodeElementIndex = beforeBooleanEncode.k(descriptor)
            var location: Location? = null
            var arrivalPlatform: Platform? = null
            var departurePlatform: Platform? = null
            var messages: List<HimMessage>? = null
            var continueReading = true
            // Each decoded element sets its bit, and the constructor then fills defaults for the
            // unset bits.
            var seen = 0
            // These values are placeholders only. When an element's bit is unset, the constructor
            // replaces its placeholder with that field's default.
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
                when (decodeElementIndex) {
                    -1 -> continueReading = false
                    0 -> {
                        // The current value is passed along with the element, so a repeated index
                        // receives the earlier result.
                        location = beforeBooleanEncode.G(descriptor, 0, LocationSerializer(), location) as Location
                        // Index 0 sets bit 1. Likewise index 5 sets 32 and index 18 sets 262144.
                        seen = seen or 1
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    1 -> {
                        arrivalTime = beforeBooleanEncode.J(descriptor, 1)
                        seen = seen or 2
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    2 -> {
                        departureTime = beforeBooleanEncode.J(descriptor, 2)
                        seen = seen or 4
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    3 -> {
                        rtArrivalTime = beforeBooleanEncode.J(descriptor, 3)
                        seen = seen or 8
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    4 -> {
                        rtDepartureTime = beforeBooleanEncode.J(descriptor, 4)
                        seen = seen or 16
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    5 -> {
                        // Platforms are read through x with a nullable serializer, so the bit can
                        // be set while the value is null.
                        arrivalPlatform = beforeBooleanEncode.x(descriptor, 5, Platform.Serializer, arrivalPlatform) as Platform?
                        seen = seen or 32
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    6 -> {
                        departurePlatform = beforeBooleanEncode.x(descriptor, 6, Platform.Serializer, departurePlatform) as Platform?
                        seen = seen or 64
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    7 -> {
                        hasArrivalPlatformChange = beforeBooleanEncode.g(descriptor, 7)
                        seen = seen or 128
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    8 -> {
                        hasDeparturePlatformChange = beforeBooleanEncode.g(descriptor, 8)
                        seen = seen or 256
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    9 -> {
                        hasArrivalApproxDelay = beforeBooleanEncode.g(descriptor, 9)
                        seen = seen or 512
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    10 -> {
                        hasDepartureApproxDelay = beforeBooleanEncode.g(descriptor, 10)
                        seen = seen or 1024
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    11 -> {
                        isArrivalCanceled = beforeBooleanEncode.g(descriptor, 11)
                        seen = seen or 2048
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    12 -> {
                        isDepartureCanceled = beforeBooleanEncode.g(descriptor, 12)
                        seen = seen or 4096
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    13 -> {
                        isAdditionalStop = beforeBooleanEncode.g(descriptor, 13)
                        seen = seen or 8192
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    14 -> {
                        arrivalDelayColor = beforeBooleanEncode.J(descriptor, 14)
                        seen = seen or 16384
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    15 -> {
                        departureDelayColor = beforeBooleanEncode.J(descriptor, 15)
                        seen = seen or 32768
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    16 -> {
                        isArrivalHideTime = beforeBooleanEncode.g(descriptor, 16)
                        seen = seen or 65536
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    17 -> {
                        isDepartureHideTime = beforeBooleanEncode.g(descriptor, 17)
                        seen = seen or 131072
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    18 -> {
                        messages = beforeBooleanEncode.G(descriptor, 18, MessageListSerializer(), messages) as List<HimMessage>
                        seen = seen or 262144
                        decodeElementIndex = beforeBooleanEncode.k(descriptor)
                    }
                    else -> throw yy3(decodeElementIndex)
                }
            }
            // Runs only after the loop ends on -1. An exception skips it.
            beforeBooleanEncode.c(descriptor)
            // The seen-mask constructor turns missing elements into defaults, and fails via sg.k0
            // if location is missing.
            return Stop(seen, location, arrivalTime, departureTime, rtArrivalTime, rtDepartureTime, arrivalPlatform, departurePlatform, hasArrivalPlatformChange, hasDeparturePlatformChange, hasArrivalApproxDelay, hasDepartureApproxDelay, isArrivalCanceled, isDepartureCanceled, isAdditionalStop, arrivalDelayColor, departureDelayColor, isArrivalHideTime, isDepartureHideTime, messages)
        }

        /**
         * Writes location always. Every other element is written only when it differs from the
         * default the seen-mask constructor uses, or when defaults are requested. Changing a
         * default on one side alone makes round trips differ.
         */
        override fun serialize(encoder: dd0, value: Stop) {
            val descriptor = this.descriptor
            val beforeBooleanEncode = encoder.b(descriptor)
            // Location is always written, because decoding requires bit 1.
            beforeBooleanEncode.o(descriptor, 0, LocationSerializer(), value.location)
            // Fields still holding their default value are only written when the format asks for defaults
            if (beforeBooleanEncode.C(descriptor) || value.arrivalTime != -1) {
                beforeBooleanEncode.t(1, value.arrivalTime, descriptor)
            }
            if (beforeBooleanEncode.C(descriptor) || value.departureTime != -1) {
                beforeBooleanEncode.t(2, value.departureTime, descriptor)
            }
            if (beforeBooleanEncode.C(descriptor) || value.rtArrivalTime != -1) {
                beforeBooleanEncode.t(3, value.rtArrivalTime, descriptor)
            }
            if (beforeBooleanEncode.C(descriptor) || value.rtDepartureTime != -1) {
                beforeBooleanEncode.t(4, value.rtDepartureTime, descriptor)
            }
            // The skipped values match the constructor's defaults, so leaving them out does not
            // change the decoded result.
            if (beforeBooleanEncode.C(descriptor) || value.arrivalPlatform != null) {
                beforeBooleanEncode.A(descriptor, 5, Platform.Serializer, value.arrivalPlatform)
            }
            if (beforeBooleanEncode.C(descriptor) || value.departurePlatform != null) {
                beforeBooleanEncode.A(descriptor, 6, Platform.Serializer, value.departurePlatform)
            }
            if (beforeBooleanEncode.C(descriptor) || value.hasArrivalPlatformChange) {
                beforeBooleanEncode.e(descriptor, 7, value.hasArrivalPlatformChange)
            }
            if (beforeBooleanEncode.C(descriptor) || value.hasDeparturePlatformChange) {
                beforeBooleanEncode.e(descriptor, 8, value.hasDeparturePlatformChange)
            }
            if (beforeBooleanEncode.C(descriptor) || value.hasArrivalApproxDelay) {
                beforeBooleanEncode.e(descriptor, 9, value.hasArrivalApproxDelay)
            }
            if (beforeBooleanEncode.C(descriptor) || value.hasDepartureApproxDelay) {
                beforeBooleanEncode.e(descriptor, 10, value.hasDepartureApproxDelay)
            }
            if (beforeBooleanEncode.C(descriptor) || value.isArrivalCanceled) {
                beforeBooleanEncode.e(descriptor, 11, value.isArrivalCanceled)
            }
            if (beforeBooleanEncode.C(descriptor) || value.isDepartureCanceled) {
                beforeBooleanEncode.e(descriptor, 12, value.isDepartureCanceled)
            }
            if (beforeBooleanEncode.C(descriptor) || value.isAdditionalStop) {
                beforeBooleanEncode.e(descriptor, 13, value.isAdditionalStop)
            }
            if (beforeBooleanEncode.C(descriptor) || value.arrivalDelayColor != 0) {
                beforeBooleanEncode.t(14, value.arrivalDelayColor, descriptor)
            }
            if (beforeBooleanEncode.C(descriptor) || value.departureDelayColor != 0) {
                beforeBooleanEncode.t(15, value.departureDelayColor, descriptor)
            }
            if (beforeBooleanEncode.C(descriptor) || value.isArrivalHideTime) {
                beforeBooleanEncode.e(descriptor, 16, value.isArrivalHideTime)
            }
            if (beforeBooleanEncode.C(descriptor) || value.isDepartureHideTime) {
                beforeBooleanEncode.e(descriptor, 17, value.isDepartureHideTime)
            }
            // The check uses equals, so a different list instance with the same content as tc0.e
            // is also skipped.
            if (beforeBooleanEncode.C(descriptor) || value.messages != tc0.e) {
                beforeBooleanEncode.o(descriptor, 18, MessageListSerializer(), value.messages)
            }
            beforeBooleanEncode.c(descriptor)
        }

        /**
         * Declares 19 elements under the serial name "de.talnolor.data.Stop". The order of the k
         * calls fixes each element's index.
         */
        init {
            val pluginClassDescriptor = lk2("de.talnolor.data.Stop", this, 19)
            // Location is the only element added with false, matching its required bit in the
            // seen-mask constructor.
            pluginClassDescriptor.k("location", false)
            // Each l call attaches its short string to the element added just before it.
            pluginClassDescriptor.l(xf1.a(arrayOf("loc")))
            pluginClassDescriptor.k("arrivalTime", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("arrTime")))
            pluginClassDescriptor.k("departureTime", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("depTime")))
            pluginClassDescriptor.k("rtArrivalTime", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("arrRT")))
            pluginClassDescriptor.k("rtDepartureTime", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("depRT")))
            pluginClassDescriptor.k("arrivalPlatform", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("arrPl")))
            pluginClassDescriptor.k("departurePlatform", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("depPl")))
            pluginClassDescriptor.k("hasArrivalPlatformChange", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("arrPlCh")))
            pluginClassDescriptor.k("hasDeparturePlatformChange", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("depPlCh")))
            pluginClassDescriptor.k("hasArrivalApproxDelay", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("arrApprDel")))
            pluginClassDescriptor.k("hasDepartureApproxDelay", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("depApprDel")))
            pluginClassDescriptor.k("isArrivalCanceled", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("arrCancel")))
            pluginClassDescriptor.k("isDepartureCanceled", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("depCancel")))
            pluginClassDescriptor.k("isAdditionalStop", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("addStop")))
            // The two delay colors receive no l call.
            pluginClassDescriptor.k("arrivalDelayColor", true)
            pluginClassDescriptor.k("departureDelayColor", true)
            pluginClassDescriptor.k("isArrivalHideTime", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("arrHideTime")))
            pluginClassDescriptor.k("isDepartureHideTime", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("depHideTime")))
            pluginClassDescriptor.k("messages", true)
            pluginClassDescriptor.l(xf1.a(arrayOf("msg")))
            descriptor = pluginClassDescriptor
        }
    }

    companion object {
        /**
         * Always returns the single StopSerializer object.
         */
        fun serializer(): th1<Stop> {
            return StopSerializer
        }
    }
}
