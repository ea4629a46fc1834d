/*
 * Wraps one journey of a station board response as stop information. The constructor takes the
 * journey by index from the first service result. The init block builds a single stop from its
 * board stop, adds its HIM and default messages, and fills either the departure or the arrival
 * side. The getters read the journey directly and use isDeparture to choose the direction.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.hci.model.HCIProduct
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_StationBoard

class StationBoardJourney(
    result: HCIResult,
    i: Int,
    val isDeparture: Boolean
) : JourneyBase(
    stationBoard(result).jnyL.get(i),
    stationBoard(result).common
), JourneyStopInfo {
    private val stopSequence: Stop

    override fun getDestination():String? {
        // For departures the direction text is the destination, and for arrivals it is the origin;
        // the other side is null.
        return if(this.isDeparture) this.journey.dirTxt else null
    }

    override fun getOrigin():String? {
        return if(this.isDeparture) null else this.journey.dirTxt
    }

    override fun getPosition():GeoPoint? {
        val pos = this.journey.pos
        // y is passed first and x second, each truncated to Int.
        return if(pos == null) null else GeoPoint(pos.y.toInt(), pos.x.toInt())
    }

    override fun getProblemState():TalnolorDataTypes.ProblemState {
        val stbStop = this.journey.stbStop
        // For dInR and aOutR only an explicit false counts, so null leaves them neutral. Any
        // cancel flag on the stop or the journey also gives CANCEL.
        return if(stbStop.dInR == false || stbStop.aOutR == false || stbStop.dCncl || stbStop.aCncl || this.journey.isCncl) TalnolorDataTypes.ProblemState.CANCEL else TalnolorDataTypes.ProblemState.INTIME
    }

    init {
        val journey = this.journey
        val common = stationBoard(result).common
        // A journey without a board stop fails construction.
        if(journey.stbStop == null)
            throw IllegalStateException("Undefined journey stop");
        else {
            val builder = StopEventBuilder(journey.stbStop, common, journey.approxDelay)

            for(msg in journey.himL) {
                var productName: String? = null
                // himX indexes the common HIM list directly, so an index out of range throws.
                val message = builder.common.himL.get(msg.himX.toInt())
                var product = HciUtils.getOrNull(common.prodL, journey.prodX) as HCIProduct?
                if(product != null) {
                    productName = product.name
                }

                val himMessage = HciUtils.buildHimMessage(message, common, productName)
                // Messages the builder cannot create are left out.
                if(himMessage != null) {
                    builder.messages.add(himMessage)
                }
            }


            val messages = builder.messages
            val msgL = journey.msgL
            val product = HciUtils.getOrNull(common.prodL, journey.prodX) as HCIProduct?
            var productName: String? = null
            if(product != null) {
                productName = product.name
            }

            HciUtils.addMessagesDefault(messages, msgL, common, false, productName)
            if(this.isDeparture) {
                builder.updateDeparture()
            } else {
                builder.updateArrival()
            }

            // Both sides are made visible whatever the direction.
            builder.arrHidden = false
            builder.depHidden = false
            // This is the only assignment, so stopSequence is always set once construction
            // succeeds.
            this.stopSequence = builder.build()
        }
    }

    override fun getStopSequence():Stop {
        return this.stopSequence
    }

    override fun getDepartureDate():DateTime? {
        return HciUtils.parseDate(this.journey.date)
    }

    companion object {
        fun stationBoard(result: HCIResult):HCIServiceResult_StationBoard {
            // Only the first frame is read, and later frames are ignored.
            return result.svcResL.get(0).res as HCIServiceResult_StationBoard
        }
    }
}
