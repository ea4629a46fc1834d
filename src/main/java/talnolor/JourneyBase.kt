package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyProperty
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIJourney

/**
 * A journey as the timetable server describes it: its record in an answer and that answer's
 * common lists, which the record's indices point into.
 */
abstract class JourneyBase(@JvmField val journey: HCIJourney, @JvmField val common: HCICommon) : Journey {

    private val mProduct: Product = HciUtils.toProduct(common.prodL[journey.prodX], common)
    private val mMessages = ArrayList<HimMessage>().also { HciUtils.addMessages(it, journey.msgL, common, false, mProduct.name) }

    override fun getProduct(): Product = mProduct

    override fun getProblemState(): ProblemState = if (journey.isCncl) ProblemState.CANCEL else ProblemState.INTIME

    /** The name of the first stop, when the record lists stops. */
    override fun getOrigin(): String? = HciUtils.getOrNull(journey.stopL, 0)?.let { HciUtils.getOrNull(common.locL, it.locX)?.name }

    override fun getDestination(): String? = journey.dirTxt

    open fun getPosition(): GeoPoint? = journey.pos?.let { GeoPoint(it.y, it.x) }

    override fun getOverviewStyle(): LineStyleInfo = LineStyleInfo(mProduct.icon)

    override fun getDetailStyle(): LineStyleInfo = LineStyleInfo(mProduct.icon)

    /** The server's journey id, with which JourneyDetails fetches the journey again. */
    override fun getHandle(): JourneyHandle =
        JourneyHandle(JourneyHandle.Source.UNKNOWN, journey.jid, null, journey.date?.let { HciUtils.parseDate(it) })

    override fun getFrequency(): JourneyFrequency? = null

    /**
     * The record's stops with both their arrival and departure; times count from the journey's date. Null for a
     * record without its stops (a board's), so the journey's stored form says they are still to be loaded.
     */
    override fun getAllStops(): StopSequence? = if (!hasStopSequenceLoaded()) null else object : StopSequence {
        private val stops = journey.stopL.map { stop ->
            StopEventBuilder(stop, common, journey.approxDelay).run {
                updateArrival()
                updateDeparture()
                build()
            }
        }

        override fun getStopCount(): Int = stops.size

        override fun getStop(i: Int): Stop = stops[i]

        override fun getDate(): DateTime = HciUtils.parseDate(journey.date)

        /** The server's records carry no operating days here. */
        override fun getOperationDays(): JourneyPropertyList<OperationDays> = object : JourneyPropertyList<OperationDays> {
            override fun size() = 0

            override fun get(i: Int): JourneyProperty<OperationDays> = throw IndexOutOfBoundsException("$i")
        }
    }

    override fun hasStopSequenceLoaded(): Boolean = journey.stopL.isNotEmpty()

    override fun getMessageCount(): Int = mMessages.size

    override fun getMessage(i: Int): HimMessage = mMessages[i]
}
