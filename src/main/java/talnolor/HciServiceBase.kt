package talnolor

import com.google.gson.Gson
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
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

    /**
     * Sends a request to the timetable server (BASE_QUERY) as JSON and reads its answer. Network
     * and HTTP failures throw IOException; errors of single services come back in their frames.
     */
    fun execute(request: HCIRequest): HCIResult {
        val url = BaseUrlConfig.baseUrls["QUERY-HOST"] + BaseUrlConfig.baseUrls["QUERY-PATH"]
        val headers = mapOf("Content-Type" to "application/json; charset=utf-8")
        val answer = HttpRequester.requestBytes(url, TalnolorDataTypes.HttpMethod.POST, headers, gson.toJson(request))
        return gson.fromJson(String(answer, Charsets.UTF_8), HCIResult::class.java)
    }

    companion object {
        private val gson = Gson()

        /** The server's sharing mode for [mode] (the same names). */
        @JvmStatic
        fun toSharingMode(mode: ExportMode): de.talnolor.hci.model.HCIShareLocationMode =
            de.talnolor.hci.model.HCIShareLocationMode.valueOf(mode.name)
    }
}

/** The builders name the base class under both names. */
typealias HciRequestBase = HciServiceBase
