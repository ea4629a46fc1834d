/*
 * Wraps one connection of a timetable answer as the app's Connection. Its section list is built
 * once, in the answer's order: a ConnectionSectionJourney for each ridden (JNY) section and a
 * ConnectionSectionModel for every other type. Stops, date, duration and ids are read from the raw
 * connection and the shared common data on each call, while many other answers are fixed defaults.
 * Cancellation is derived from the sections, and both the problem state and rideability follow it.
 * The tariff is built once from the connection's tariff result and can later be replaced through
 * setTariff.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSectionType
import de.talnolor.hci.model.HCIConnection

/**
 * A connection of a trip search or reconstruction answer. Ridden sections (JNY) become
 * ConnectionSectionJourney, the answer's other section types (walk, transfer, taxi ...)
 * ConnectionSectionModel.
 */
class HciConnection(result: ReconstructionResult, @JvmField val connection: HCIConnection, @JvmField val common: HCICommon) : Connection {
    /**
     * Each wrapper gets the section's index rather than the section, so it reads its own entry
     * from the connection; the list keeps secL's order, which getSection and getSectionCount rely
     * on.
     */
    private val sections: List<Section> = connection.secL.indices.map {
        if (connection.secL[it].type == HCIConSectionType.JNY) ConnectionSectionJourney(result, connection, common, it)
        else ConnectionSectionModel(connection, common, it)
    }
    /**
     * Null when the answer carries no tariff result.
     */
    private var tariff: Tariff? = connection.trfRes?.let { TariffUtils.buildTariff(it, null, null, common) }

    override fun getDepartureStop(): Stop = StopEventBuilder.departureInfo(connection, common, 0)

    /**
     * The departure is read from section 0 and the arrival from the last one (index size - 1), so
     * with one section both come from the same entry.
     */
    override fun getArrivalStop(): Stop = StopEventBuilder.arrivalInfo(connection, common, connection.secL.size - 1)

    override fun getDepartureDate(): DateTime = HciUtils.parseDate(connection.date)

    /**
     * -1 stands for an unknown duration when the answer has no dur.
     */
    override fun getDuration(): Int = connection.dur?.let { HciUtils.parseDuration(it) } ?: -1

    override fun getUsableTime(): Int = -1

    override fun getDistance(): Int = 0

    /**
     * Counts only the sections that are ConnectionPartSection; for example, three sections with
     * one such section give 1.
     */
    override fun getTrainCount(): Int = sections.count { it is ConnectionPartSection }

    override fun getOperationDays(): JourneyKey? = null

    override fun getEcoInfo(): EcoInfo = EcoInfo(null, 0.0)

    override fun getId(): String? = connection.cid

    override fun getGisType(): TalnolorDataTypes.ConnectionGisType? = null

    override fun getReconstructionKey(): String? = connection.ctxRecon

    override fun getBadElementIndex(): Int = -1

    /** Cancelled when one of its sections is. */
    override fun getProblemState(): TalnolorDataTypes.ProblemState =
        if (isCancelled) TalnolorDataTypes.ProblemState.CANCEL else TalnolorDataTypes.ProblemState.INTIME

    override fun getAlternatives(): TalnolorDataTypes.Alternatives? = null

    override fun getChangeRating(): TalnolorDataTypes.ChangeRating = TalnolorDataTypes.ChangeRating.NO_INFO

    override fun getHint(): Int = 0

    override fun isSotAllowed(): Boolean = false

    override fun getChecksum(): String = computeChecksum(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL)

    override fun getChecksumAnyDay(): String = computeChecksum(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY)

    override fun getErrorType(): TalnolorDataTypes.ConnectionErrorType = TalnolorDataTypes.ConnectionErrorType.OK

    override fun getReservationState(): TalnolorDataTypes.ReservationState? = null

    override fun getSubscriptionState(): TalnolorDataTypes.SubscriptionState = TalnolorDataTypes.SubscriptionState.NO

    override fun getTicketState(): TalnolorDataTypes.SubscriptionState = TalnolorDataTypes.SubscriptionState.NO

    override fun getTariff(): Tariff? = tariff

    override fun setTariff(tariff: Tariff?) {
        this.tariff = tariff
    }

    override fun getSectionCount(): Int = sections.size

    override fun getSection(i: Int): Section = sections[i]

    /**
     * Returns the first section whose id equals secId, so a null secId matches a section with a
     * null id; null when none matches.
     */
    override fun getSectionById(secId: String?): Section? = sections.firstOrNull { it.sectionId == secId }

    override fun getAdditionalInfo(): SotModeInfo? = null

    override fun isRideable(): Boolean = !isCancelled

    override fun isReconstructed(): Boolean = false

    /**
     * A single cancelled section cancels the whole connection; with no sections the result is
     * false.
     */
    override fun isCancelled(): Boolean = sections.any { it.problemState == TalnolorDataTypes.ProblemState.CANCEL }

    override fun getMessageCount(): Int = 0

    /**
     * No messages are kept, so every index is out of range.
     */
    override fun getMessage(i: Int): HimMessage = throw IndexOutOfBoundsException("$i")
}
