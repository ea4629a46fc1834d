/*
 * Turns one section of an HCI connection response into the app's journey-part model. The
 * constructor pulls the section's journey from `connection.secL[sectionIndex]`. It then builds up
 * front the message list, the operation days, the product names and numbers for each range of
 * stops, the section info and the full stop list. Most getters then read the raw journey or
 * section fields directly. Where both exist, the real-time value is preferred over the planned
 * one. The first and last stops come from connection-level departure and arrival data; the stops
 * in between come from the journey's own stop list.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.StyledProductIcon
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSection
import de.talnolor.hci.model.HCIConnection
import kotlin.math.max

/**
 * `sectionIndex` must point at a non-null entry of `connection.secL`; otherwise the superclass
 * call fails with an index or null-pointer exception before any field is set.
 */
class ConnectionSectionJourney(
    g: ReconstructionResult,
    @JvmField val connection: HCIConnection,
    common: HCICommon,
    @JvmField val sectionIndex: Int
) :
    JourneyBase(connection.secL[sectionIndex]!!.jny, common),
    ConnectionPartSection, JourneyPart {

    @JvmField val section: HCIConSection = connection.secL[sectionIndex]!!

    /**
     * Filled only in `init`, in this order: HIM messages, then section messages, then journey
     * messages. `getMessage(i)` indexes into that order.
     */
    @JvmField val messages = ArrayList<Message2>()
    @JvmField val oDays: MutablePropertyList<OperationDays>
    @JvmField val mPropertyListProductNames: MutablePropertyList<String>
    @JvmField val mPropertyListProductNumbers: MutablePropertyList<String>
    @JvmField var mInfo: SectionInfo
    @JvmField val stops: ArrayList<Stop>

    init {
        for (himMsg in journey.himL) {
            // `himX` is a position in the shared `common.himL` table, so each journey reference is
            // resolved against the response-wide message list.
            messages.add(HciUtils.buildHimMessage(common.himL[himMsg!!.himX.toInt()], common, product.name))
        }
        HciUtils.addMessages(messages, section.msgL, common, false, product.name)
        // Stays 0 when the departure has no index. Its negation is the offset for the journey
        // messages: with `dep.idx` 3 the offset passed is -3.
        var firstStopIndex = 0
        if (section.dep != null && section.dep.idx != null) {
            firstStopIndex = section.dep.idx.toInt()
        }
        HciUtils.addMessagesWithOffset(
            messages,
            journey.msgL,
            common,
            false,
            product.name,
            -firstStopIndex
        )
        // Left empty when `sDaysL` is empty; each entry is built against the reconstruction's
        // `periodStart`..`periodEnd`.
        oDays = MutablePropertyList()
        if (!journey.sDaysL.isEmpty()) {
            for (i in 0 until journey.sDaysL.size) {
                oDays.addValue(HciUtils.buildValidity(journey.sDaysL[i], g.periodStart, g.periodEnd))
            }
        }
        val stops = journey.stopL

        mPropertyListProductNames = MutablePropertyList()
        mPropertyListProductNumbers = MutablePropertyList()

        // `curStart` is the first stop of the range being built. `prodid` indexes `common.prodL`
        // and starts from the journey-level product.
        var curStart = 0
        var prodid = journey.prodX

        // one product entry per range of stops, the last one ends at the final stop
        for (i in stops.indices) {
            val stop = stops[i]
            // `&&` binds tighter than `||`. A range therefore closes when a stop names a different
            // departure product, or at the last stop. Example with 5 stops and a new product at
            // stop 2: i=2 adds range 0..2 with the old product, then i=4 adds range 2..4 with the
            // new one, so neighbouring ranges share their boundary stop.
            if (stop!!.dProdX != null && stop.dProdX != prodid || i == stops.size - 1) {
                val range = StopRange(curStart, i, null)
                val product = common.prodL[prodid]
                mPropertyListProductNames.addEntry(PropertyEntry(product!!.name, range))
                mPropertyListProductNumbers.addEntry(PropertyEntry(product.number, range))
                // At the last stop `prodid` is not advanced, so a product change announced there
                // adds no entry of its own.
                if (i != stops.size - 1) {
                    prodid = stop.dProdX
                }
                curStart = i
            }
        }

        // With no stops the loop adds nothing, so the journey-level product is added once as a
        // plain value with no stop range.
        if (stops.isEmpty()) {
            mPropertyListProductNames.addValue(common.prodL[prodid]!!.name)
            mPropertyListProductNumbers.addValue(common.prodL[prodid]!!.number)
        }

        mInfo = TalnolorUtils.buildJourneySection(journey, section.gis, common)
        // `this.` is needed because the local `stops` declared above shadows the field. The list
        // is a snapshot built once through `getStop`, and `getStops` returns it unchanged.
        this.stops = ArrayList()
        for (i in 0 until stopCount) {
            this.stops.add(getStop(i))
        }
    }

    override fun getChangeDuration(): Int {
        return journey.chgDurR
    }

    override fun getStopCount(): Int {
        // Departure and arrival are always counted, so the result is at least 2. 5 stops gives
        // 3+2=5; 1 or 0 stops gives 0+2=2.
        return max(journey.stopL.size - 2, 0) + 2
    }

    override fun getSectionId(): String {
        return section.id
    }

    override fun hasPlatform(departure: Boolean): Boolean {
        return getPlatform(departure) != null
    }

    /**
     * Index 0 and the last index come from connection-level departure and arrival info. Any other
     * index reads `stopL[index]` directly and throws `IllegalStateException` when that entry is
     * missing.
     */
    override fun getStop(index: Int): Stop {
        if (index == 0) {
            return StopEventBuilder.departureInfo(connection, common, sectionIndex)
        }
        if (index == stopCount - 1) {
            return StopEventBuilder.arrivalInfo(connection, common, sectionIndex)
        }

        val conSection = connection.secL.getOrNull(sectionIndex)
        val stop = conSection
            ?.jny?.stopL?.getOrNull(index)
            ?: throw IllegalStateException("Undefined intermediate stop")

        // The builder is told whether the journey's delay is approximate, and both arrival and
        // departure times are updated before `build`.
        return StopEventBuilder(stop, common, conSection?.jny?.approxDelay == true).run {
            updateArrival()
            updateDeparture()
            build()
        }
    }

    override fun getStops(): List<Stop> {
        return stops
    }

    override fun getArrivalStop(): Stop {
        return StopEventBuilder.arrivalInfo(connection, common, sectionIndex)
    }

    override fun getPreviousStop(): Int {
        // The real-time last passed stop is used only when present and when `procRT` is
        // non-negative; otherwise the planned one is used. `getProgress` checks the same
        // condition, so both values come from one source.
        val lastPassedStop = if (journey.lPassStRT != null && journey.procRT >= 0) {
            journey.lPassStRT
        } else journey.lPassSt

        return if (lastPassedStop?.idx != null) {
            lastPassedStop.idx!!
        } else {
            -1
        }
    }

    override fun getDepartureStop(): Stop {
        return StopEventBuilder.departureInfo(connection, common, sectionIndex)
    }

    override fun getDepartureDate(): DateTime {
        return HciUtils.parseDate(connection.date)
    }

    override fun getProgress(): Int {
        return if (journey.lPassStRT != null && journey.procRT >= 0) {
            journey.procRT
        } else {
            journey.proc
        }
    }

    override fun setInfo(info: SectionInfo) {
        mInfo = info
    }

    override fun getInfo(): SectionInfo {
        return mInfo
    }

    /**
     * -1 means the journey carries no distance.
     */
    override fun getDistance(): Int {
        return if (journey.dist == null) {
            -1
        } else {
            journey.dist!!
        }
    }

    override fun getDuration(): Int {
        return HciUtils.parseTime(journey.durS)
    }

    override fun getIcon(): StyledProductIcon {
        return product.icon
    }

    override fun getMessage(i: Int): Message2 {
        return messages[i]
    }

    override fun getMessageCount(): Int {
        return messages.size
    }

    override fun getOperationDays(): JourneyPropertyList<OperationDays>? {
        return oDays
    }

    override fun getName(): String {
        return product.name.orEmpty()
    }

    override fun getPosition(): GeoPoint? {
        return if (journey.pos == null) {
            null
        } else GeoPoint(journey.pos!!.y, journey.pos!!.x)
    }

    /**
     * Only an explicit `false` for departure boarding or arrival alighting counts as cancelled; a
     * null flag leaves the section `INTIME`.
     */
    override fun getProblemState(): ProblemState {
        if (section.dep.dInR != null && !section.dep.dInR!!) {
            return ProblemState.CANCEL
        }
        return if (section.arr.aOutR != null && !section.arr.aOutR!!) {
            ProblemState.CANCEL
        } else ProblemState.INTIME

    }

    override fun getChangeRating(): ChangeRating {
        // A real-time rating of 0 falls back to the planned rating. Example: RT 0 and planned 2
        // give `REACHABLE`; codes 0, 3 and any other unlisted value give `NO_INFO`.
        var chR: Int = journey.chRatingRT

        if (chR == 0) {
            chR = journey.chRatingSoll
        }

        return when (chR) {
            1 -> ChangeRating.GUARANTEED
            2 -> ChangeRating.REACHABLE
            4 -> ChangeRating.UNLIKELY
            5 -> ChangeRating.IMPOSSIBLE
            else -> ChangeRating.NO_INFO
        }
    }

    override fun getPlatform(departure: Boolean): String? {
        return HciUtils.getPlatform(section, departure)
    }

    override fun getProductInfo(): SectionProductInfo {
        return mInfo.productInfo
    }

    /**
     * Returns false whatever `getProblemState` reports.
     */
    override fun isCancelled(): Boolean {
        return false
    }

    override fun getNumbers(): JourneyPropertyList<String> {
        return mPropertyListProductNumbers
    }

    override fun getNames(): JourneyPropertyList<String> {
        return mPropertyListProductNames
    }

    override fun getDirections(): JourneyPropertyList<String>? {
        // Each call builds a new single-value list from `destination`; without a destination the
        // result is null.
        return if (destination != null) {
            val list = MutablePropertyList<String>()
            list.addValue(destination!!)
            list
        } else null
    }

    /** The server sends the section's stops with it. */
    override fun isAllStopsAvailable(): Boolean {
        return true
    }

    override fun getImageUrls(): List<String> {
        return emptyList()
    }

    override fun isSubscribable(): Boolean {
        return false
    }
}
