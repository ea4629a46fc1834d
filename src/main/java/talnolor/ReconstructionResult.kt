package talnolor

import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_Reconstruction
import de.talnolor.hci.model.HCIServiceResult_TripSearch

/**
 * The connections of a trip search or reconstruction answer. A service error is raised as
 * ServiceException. [scrollBack] and [scrollForward] are the scroll contexts that ask for the
 * earlier and the later connections (trip search only).
 */
class ReconstructionResult(result: HCIResult) {
    val connections: List<Connection>
    val scrollBack: String?
    val scrollForward: String?

    /** The timetable period the operation days count in; the server names none in these answers. */
    val periodStart: DateTime? = null
    val periodEnd: DateTime? = null

    init {
        val res = result.svcResL.first()
        HciUtils.createErrorData(result, res.err)?.let { throw ServiceException(it) }
        val outConL: List<HCIConnection>
        when (val answer = res.res) {
            is HCIServiceResult_TripSearch -> {
                outConL = answer.outConL
                scrollBack = answer.outCtxScrB
                scrollForward = answer.outCtxScrF
            }
            is HCIServiceResult_Reconstruction -> {
                outConL = answer.outConL
                scrollBack = null
                scrollForward = null
            }
            else -> throw IllegalArgumentException("no connection answer")
        }
        connections = outConL.map { HciConnection(this, it, res.res.common) }
    }
}
