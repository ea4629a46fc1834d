/*
 * Builds a one-field location search request: it checks the input, fills the service request with
 * the text, a fixed limit of two results and an optional position, and then hands it to
 * createRequest from the base class with the one-field-search method.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_OneFieldSearch
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

class OneFieldSearchBuilder(
    embeddedRequestVersion: String,
    userAgent: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : HciRequestBase(embeddedRequestVersion, userAgent, authentication, configuration, client) {

    fun createOneFieldSearchRequest(
        input: String?, nearbyGeoPoint: GeoPoint?, nearbyAccuracy: Int?
    ): HCIRequest? {
        // Parameterprüfung
        if (input == null) {
            // Null input throws even though the parameter type allows null, so no request is
            // built.
            throw IllegalArgumentException("parameter may not be null")
        }

        // Service-Request-Objekt
        val serviceReq = HCIServiceRequest_OneFieldSearch()

        // Eingabestring
        serviceReq.setInput(input)

        // maximale Anzahl der gesuchten Locations [1..n]> 0
        val maxAnswers = 2
        // At most two locations are asked for on every call; callers cannot change this.
        serviceReq.setMaxLoc(maxAnswers)

        // gleichberechtigte Suchkriterien
        // GPS-Koordinate
        if (nearbyGeoPoint != null) {
            // The position is added only when a geo point is given; longitude goes into X and
            // latitude into Y, both in E6 units, and the accuracy is copied even when it is null.
            val hciGeopoint = HCICoord()
            hciGeopoint.setX(nearbyGeoPoint.longitudeE6)
            hciGeopoint.setY(nearbyGeoPoint.latitudeE6)
            hciGeopoint.setAcc(nearbyAccuracy)
            serviceReq.setPos(hciGeopoint)
        }

        // Service-Request
        return createRequest(
            serviceReq,
            HCIServiceMethod.ONE_FIELD_SEARCH
        )
    }

}
