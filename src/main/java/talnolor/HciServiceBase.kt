package talnolor

import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Base of the timetable server request builders: wraps one service request in the envelope that
 * carries the interface version, language, authentication, configuration and client.
 */
open class HciServiceBase(
    val version: String,
    val language: String,
    val authentication: HciInterfaceAuthentication,
    val configuration: HciInterfaceConfiguration,
    val client: HciInterfaceClient
) {

    fun createRequest(serviceReq: HCIServiceRequest, method: HCIServiceMethod): HCIRequest {
        val frame = HCIServiceRequestFrame()
        frame.meth = method
        frame.req = serviceReq
        val request = HCIRequest()
        request.ver = version
        request.lang = language
        request.auth = authentication
        request.cfg = configuration
        request.client = client
        request.svcReqL.add(frame)
        return request
    }
}

/** The builders name the base class under both names. */
typealias HciRequestBase = HciServiceBase
