/*
 * Builds a share-location request from a location, an optional time and an export mode, and hands
 * it to createRequest from the base class with the share-location method.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_ShareLocation
import de.talnolor.hci.model.HCIShareLocationAction
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

class ShareLocationBuilder(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : HciServiceBase(version, language, authentication, configuration, client) {

    val helper: ShareLocationSupport = ShareLocationSupport()

    fun createShareLocationRequest(
        location: Location,
        time: DateTime?,
        exportMode: ExportMode
    ): HCIRequest {
        val serviceReq = HCIServiceRequest_ShareLocation()

        // The action is always SRV and forwarding is always off, whatever the arguments are.
        serviceReq.setAct(HCIShareLocationAction.SRV)
        serviceReq.setFrwd(false)
        // Time and date both come from the same time value, and both stay null when no time is
        // given.
        serviceReq.setTime(if (time != null) HciUtils.formatTime(time, true) else null)
        serviceReq.setDate(if (time != null) HciUtils.toIsoDate(time) else null)
        serviceReq.setLoc(LocationConverter.toHciLocation(location))
        // The single export mode becomes a one-element list of sharing modes.
        serviceReq.setModes(listOf(HciServiceBase.toSharingMode(exportMode)))

        return createRequest(
            serviceReq,
            HCIServiceMethod.SHARE_LOCATION
        )
    }

}
