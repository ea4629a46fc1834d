package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCIGeoRing
import de.talnolor.hci.model.HCIJourneyFilter
import de.talnolor.hci.model.HCILocMatchInput
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_JourneyDetails
import de.talnolor.hci.model.HCIServiceRequest_GeoFeatureDetails
import de.talnolor.hci.model.HCIServiceRequest_GeoFeatureGeoPos
import de.talnolor.hci.model.HCIViaLocation
import de.talnolor.hci.model.HCIServiceRequest_JourneyGeoPos
import de.talnolor.hci.model.HCIServiceRequest_JourneyMatch
import de.talnolor.hci.model.HCIServiceRequest_LocDetails
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos
import de.talnolor.hci.model.HCIServiceRequest_LocMatch
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction
import de.talnolor.hci.model.HCIServiceRequest_StationBoard
import de.talnolor.hci.model.HCIServiceRequest_TripSearch
import de.talnolor.hci.model.HCIStationBoardType
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Requests of the timetable services: location match, nearby and details, station board, trip search with paging,
 * reconstruction, journey details, journeys by train name or number and journey positions in a map rectangle.
 */
class HciRequestBuilder(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : HciServiceBase(version, language, authentication, configuration, client) {

    fun createLocMatchRequest(name: String, maxLocations: Int): HCIRequest {
        val input = HCILocMatchInput()
        input.loc = HCILocation()
        input.loc.name = name
        input.maxLoc = maxLocations
        val req = HCIServiceRequest_LocMatch()
        req.input = input
        return createRequest(req, HCIServiceMethod.LOC_MATCH)
    }

    /** Stations within the distance (metres) of the point, nearest first. */
    fun createLocGeoPosRequest(point: GeoPoint, maxDistance: Int, maxLocations: Int): HCIRequest {
        val req = HCIServiceRequest_LocGeoPos()
        req.ring = HCIGeoRing()
        req.ring.cCrd = toCoord(point)
        req.ring.maxDist = maxDistance
        req.maxLoc = maxLocations
        return createRequest(req, HCIServiceMethod.LOC_GEO_POS)
    }

    /** The details of geo feature [id]: its geometry, title and link (read with HciGeoFeatures.getFirstMapGeometry). */
    fun createGeoFeatureDetailsRequest(id: String): HCIRequest {
        val req = HCIServiceRequest_GeoFeatureDetails()
        req.id = id
        return createRequest(req, HCIServiceMethod.GEO_FEATURE_DETAILS)
    }

    /** The geo features in the rectangle of two corners (read with HciGeoFeatures.getGeoFeatureGroups). */
    fun createGeoFeatureGeoPosRequest(lowerLeft: GeoPoint, upperRight: GeoPoint): HCIRequest {
        val req = HCIServiceRequest_GeoFeatureGeoPos()
        req.rect = HCIGeoRect()
        req.rect.llCrd = toCoord(lowerLeft)
        req.rect.urCrd = toCoord(upperRight)
        return createRequest(req, HCIServiceMethod.GEO_FEATURE_GEO_POS)
    }

    /** The server's full record of a location (read with LocationMapper.getDetailLocation). */
    fun createLocDetailsRequest(location: Location): HCIRequest {
        val req = HCIServiceRequest_LocDetails()
        req.locL = listOf(LocationConverter.toHciLocation(location))
        return createRequest(req, HCIServiceMethod.LOC_DETAILS)
    }

    /** Departures (or arrivals) at the station from the time on; with a [direction] only journeys calling there after it. */
    fun createStationBoardRequest(station: Location, time: DateTime, departures: Boolean, maxJourneys: Int, direction: Location? = null): HCIRequest {
        val req = HCIServiceRequest_StationBoard()
        req.stbLoc = LocationConverter.toHciLocation(station)
        req.dirLoc = direction?.let { LocationConverter.toHciLocation(it) }
        req.type = if (departures) HCIStationBoardType.DEP else HCIStationBoardType.ARR
        req.date = HciUtils.toIsoDate(time)
        req.time = HciUtils.formatTime(time, true)
        req.maxJny = maxJourneys
        return createRequest(req, HCIServiceMethod.STATION_BOARD)
    }

    /**
     * Connections leaving from the time on (or arriving by it); with a scroll context of an earlier
     * answer (outCtxScrB/outCtxScrF) the earlier or later ones instead.
     */
    /**
     * [products]: the product classes to use as bit set, [RequestParams.ALL_PRODUCTS] for all; [vias]: the
     * locations to pass with the minutes to stay there.
     */
    fun createTripSearchRequest(from: Location, to: Location, time: DateTime, departure: Boolean, count: Int, scrollContext: String?,
                                products: Int = RequestParams.ALL_PRODUCTS, vias: List<Pair<Location, Int>> = emptyList()): HCIRequest {
        val req = HCIServiceRequest_TripSearch()
        req.depLocL = listOf(LocationConverter.toHciLocation(from))
        req.arrLocL = listOf(LocationConverter.toHciLocation(to))
        req.outDate = HciUtils.toIsoDate(time)
        req.outTime = HciUtils.formatTime(time, true)
        req.outFrwd = departure
        req.numF = count
        req.ctxScr = scrollContext
        if (vias.isNotEmpty()) req.viaLocL = vias.map { (via, stay) -> HCIViaLocation().apply { loc = LocationConverter.toHciLocation(via); min = stay } }
        if (products != RequestParams.ALL_PRODUCTS) {
            req.jnyFltrL = listOf(HCIJourneyFilter().apply { type = "PROD"; mode = "INC"; value = products.toString() })
        }
        return createRequest(req, HCIServiceMethod.TRIP_SEARCH)
    }

    /** The connection again from its reconstruction key (the server's ctxRecon). */
    fun createReconstructionRequest(reconstructionKey: String): HCIRequest {
        val req = HCIServiceRequest_Reconstruction()
        req.ctxRecon = reconstructionKey
        return createRequest(req, HCIServiceMethod.RECONSTRUCTION)
    }

    fun createJourneyDetailsRequest(journeyId: String, date: DateTime): HCIRequest {
        val req = HCIServiceRequest_JourneyDetails()
        req.jid = journeyId
        req.date = HciUtils.toIsoDate(date)
        return createRequest(req, HCIServiceMethod.JOURNEY_DETAILS)
    }

    /**
     * The journeys of the train named [name] (name or number) on the day of [time] from the time on, at most
     * [maxJourneys]; with a [station] only those calling there (from their time there on).
     */
    fun createJourneyMatchRequest(name: String, station: Location?, time: DateTime, maxJourneys: Int): HCIRequest {
        val req = HCIServiceRequest_JourneyMatch()
        req.input = name
        req.date = HciUtils.toIsoDate(time)
        req.time = HciUtils.formatTime(time, true)
        req.maxJny = maxJourneys
        if (station != null) {
            val loc = LocationConverter.toHciLocation(station)
            req.jnyFltrL = listOf(HCIJourneyFilter().apply { type = "STATIONS"; mode = "INC"; value = loc.lid ?: loc.extId })
        }
        return createRequest(req, HCIServiceMethod.JOURNEY_MATCH)
    }

    /** Journeys under way at the time inside the rectangle of two corners; [mode] places them (null: the server's default). */
    fun createJourneyGeoPosRequest(lowerLeft: GeoPoint, upperRight: GeoPoint, time: DateTime, mode: String? = null): HCIRequest {
        val req = HCIServiceRequest_JourneyGeoPos()
        req.rect = HCIGeoRect()
        req.rect.llCrd = toCoord(lowerLeft)
        req.rect.urCrd = toCoord(upperRight)
        req.date = HciUtils.toIsoDate(time)
        req.time = HciUtils.formatTime(time, true)
        req.trainPosMode = mode
        return createRequest(req, HCIServiceMethod.JOURNEY_GEO_POS)
    }

    private fun toCoord(point: GeoPoint): HCICoord {
        val crd = HCICoord()
        crd.x = point.longitudeE6
        crd.y = point.latitudeE6
        return crd
    }
}
