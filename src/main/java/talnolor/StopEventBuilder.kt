/*
 * Turns one HCI journey stop into a Stop, and resolves its location and messages once at
 * construction. Callers pick a side by calling updateArrival, updateDeparture or both, and each
 * copies that side's platform, times, cancellation, icon and hidden flag into fields. Build then
 * bundles all the fields. The companion functions do this for one side of a numbered connection
 * section.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSection
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIJourneyStop
import de.talnolor.utils.HafaslibUtils

internal class StopEventBuilder(
    private val hciStop: HCIJourneyStop,
    internal val common: HCICommon,
    private val approxDelay: Boolean
) {

    private var arrPlatform: Platform? = null
    private var depPlatform: Platform? = null
    private var arrPlatformChanged: Boolean = false
    private var depPlatformChanged: Boolean = false
    private var arrApproxDelay: Boolean = false
    private var depApproxDelay: Boolean = false
    private var arrCancelled: Boolean = false
    private var depCancelled: Boolean = false
    private var arrIcon = 0
    private var depIcon = 0
    internal var arrHidden: Boolean = false
    internal var depHidden: Boolean = false
    /**
     * A value of -1 stands for a missing time, both before the side is updated and when the stop
     * has no such time.
     */
    private var arrScheduledTime = -1
    private var depScheduledTime = -1
    private var arrRealTime = -1
    private var depRealTime = -1
    private val location: Location
    internal val messages: MutableList<HimMessage>
    private val isAdd: Boolean

    /**
     * The stop's location index must name an entry in common's location list, or construction
     * fails with AssertionError. Messages start with those of the location, and the stop's own
     * list is added after them.
     */
    init {
        val mapper = LocationMapper()
        val hciLocation = HciUtils.getOrNull(common.getLocL(), hciStop.getLocX())
                ?: throw AssertionError("list item must not be null")
        location = LocationMapper.toLocation(common, hciLocation)
        messages = mutableListOf<HimMessage>().apply {
            addAll(HafaslibUtils.messages(location))
            // The offset passed is the stop index negated, so index 3 gives -3, and it is 0 when
            // the index is null.
            HciUtils.addMessagesWithOffset(this, hciStop.getMsgL(), common, false, location.name, hciStop.getIdx()?.let { -it } ?: 0)
        }
        isAdd = hciStop.getIsAdd()
    }

    /** The arrival side, as the Java callers name it. */
    fun withArrival() = updateArrival()

    /**
     * A Java-facing alias for updateDeparture, like withArrival above.
     */
    fun withDeparture() = updateDeparture()

    internal fun updateArrival() {
        arrApproxDelay = approxDelay

        // The real-time platform is used when a change is flagged or no scheduled platform exists,
        // so with no change flag and scheduled platform 4, the result stays 4.
        arrPlatformChanged = hciStop.getAPlatfCh()
        arrPlatform = PlatformMapper.toPlatform(
            if (arrPlatformChanged || hciStop.getAPltfS() == null)
                hciStop.getAPltfR()
            else
                hciStop.getAPltfS()
        )

        // A null time string yields -1, not a parsed value.
        arrRealTime = hciStop.getATimeR()?.let(HciUtils::parseTime) ?: -1
        arrScheduledTime = hciStop.getATimeS()?.let(HciUtils::parseTime) ?: -1
        arrCancelled = hciStop.getACncl()
        arrIcon = HciUtils.getIconColor(common, hciStop.getAIconRX())
        arrHidden = hciStop.getAHide()
    }

    internal fun updateDeparture() {
        // The same rules as updateArrival apply to the departure fields: the real-time platform is
        // used when it changed or no scheduled one exists, and null times give -1.
        depApproxDelay = approxDelay

        depPlatformChanged = hciStop.getDPlatfCh()
        depPlatform = PlatformMapper.toPlatform(
            if (depPlatformChanged || hciStop.getDPltfS() == null)
                hciStop.getDPltfR()
            else
                hciStop.getDPltfS()
        )

        depRealTime = hciStop.getDTimeR()?.let(HciUtils::parseTime) ?: -1
        depScheduledTime = hciStop.getDTimeS()?.let(HciUtils::parseTime) ?: -1
        depCancelled = hciStop.getDCncl()
        depIcon = HciUtils.getIconColor(common, hciStop.getDIconRX())
        depHidden = hciStop.getDHide()
    }

    /**
     * A side that was never updated keeps its defaults in the result: -1 times, a null platform,
     * false flags and icon 0.
     */
    @JvmName("build")
    internal fun build() = Stop(
        location = location,
        arrivalScheduledTime = arrScheduledTime,
        departureScheduledTime = depScheduledTime,
        arrivalRealTime = arrRealTime,
        departureRealTime = depRealTime,
        arrivalPlatform = arrPlatform,
        departurePlatform = depPlatform,
        arrivalPlatformChanged = arrPlatformChanged,
        departurePlatformChanged = depPlatformChanged,
        arrivalApproxDelay = arrApproxDelay,
        departureApproxDelay = depApproxDelay,
        arrivalCancelled = arrCancelled,
        departureCancelled = depCancelled,
        isAdd = isAdd,
        arrivalIcon = arrIcon,
        departureIcon = depIcon,
        arrivalHidden = arrHidden,
        departureHidden = depHidden,
        messages = messages
    )

    companion object {
        @JvmStatic
        fun departureInfo(connection: HCIConnection, common: HCICommon, sectionIndex: Int): Stop {
            // Throws IllegalStateException when getOrNull finds no section at that index or the
            // section has no departure stop.
            val hciStop = HciUtils.getOrNull(connection.getSecL(), sectionIndex)?.let { it.getDep() ?: null }
                    ?: throw IllegalStateException("Undefined departure stop")
            // approxDelay comes from the section's journey and defaults to false when that journey
            // or its flag is absent.
            val approxDelay = HciUtils.getOrNull(connection.getSecL(), sectionIndex)?.getJny()?.getApproxDelay() ?: false
            val builder = StopEventBuilder(hciStop, common, approxDelay)
            // Only the departure side is filled, so the arrival fields of the returned Stop stay
            // at their defaults.
            builder.updateDeparture()
            return builder.build()
        }

        @JvmStatic
        fun arrivalInfo(connection: HCIConnection, common: HCICommon, sectionIndex: Int): Stop {
            // Mirrors departureInfo with the section's arrival stop, and only the arrival fields
            // are filled.
            val hciStop = HciUtils.getOrNull(connection.getSecL(), sectionIndex)?.let { it.getArr() ?: null }
                    ?: throw IllegalStateException("Undefined arrival stop")
            val approxDelay = HciUtils.getOrNull(connection.getSecL(), sectionIndex)?.getJny()?.getApproxDelay() ?: false
            val builder = StopEventBuilder(hciStop, common, approxDelay)
            builder.updateArrival()
            return builder.build()
        }
    }
}

/** The stop of one side of a section, under the names the builder gives its values. */
private fun Stop(
    location: Location, arrivalScheduledTime: Int, departureScheduledTime: Int, arrivalRealTime: Int, departureRealTime: Int,
    arrivalPlatform: Platform?, departurePlatform: Platform?, arrivalPlatformChanged: Boolean, departurePlatformChanged: Boolean,
    arrivalApproxDelay: Boolean, departureApproxDelay: Boolean, arrivalCancelled: Boolean, departureCancelled: Boolean, isAdd: Boolean,
    arrivalIcon: Int, departureIcon: Int, arrivalHidden: Boolean, departureHidden: Boolean, messages: MutableList<HimMessage>
) = Stop(
    location, arrivalScheduledTime, departureScheduledTime, arrivalRealTime, departureRealTime, arrivalPlatform, departurePlatform,
    arrivalPlatformChanged, departurePlatformChanged, arrivalApproxDelay, departureApproxDelay, arrivalCancelled, departureCancelled,
    isAdd, arrivalIcon, departureIcon, arrivalHidden, departureHidden, messages.toList()
)
