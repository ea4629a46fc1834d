package de.talnolor.data

import haf.InfoText
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import talnolor.ExtContent
import talnolor.FloorInfo
import talnolor.GridInfo
import talnolor.HimMessage
import talnolor.Product
import talnolor.SerializationFormat
import talnolor.Tariff

/**
 * A place the app plans with: station (type 1), address (2), point of interest (3), coordinate (4),
 * ... (the server codes S, A, P, C, HL 8, MCP 9; 0 unknown). Immutable; changed copies come from
 * copy(name = ...).
 *
 * The JSON form (kotlinx, serial name "de.talnolor.data.Location") writes the property names and
 * leaves out defaults; on reading it also accepts the server's short names (lid, extId, dist, pCls,
 * descr).
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("de.talnolor.data.Location")
data class Location(
    val name: String? = null,
    val type: Int = 0,
    val geoPoint: GeoPoint? = null,
    val altitude: Int = 0,
    @JsonNames("extId")
    val stationNumber: Int = 0,
    val provider: String? = null,
    /** Distance in metres from the searched point, -1 when unknown. */
    @JsonNames("dist")
    val distance: Int = -1,
    /** The server's location id (the compact "A=1@O=...@" form, see [fromData]). */
    @JsonNames("lid")
    val remoteId: String? = null,
    /** Set while the server has not confirmed the location; a request resolves it first. */
    val isToRefine: Boolean = false,
    val icon: StyledProductIcon? = null,
    val iconResource: String? = null,
    /** Product classes serving this location, one bit per class. */
    @JsonNames("pCls")
    val productMask: Int = 0,
    val wasCurrentPosition: Boolean = false,
    val accuracyInMeters: Int? = null,
    val infotexts: List<InfoText>? = null,
    val interAppUrl: String? = null,
    val websiteURL: String? = null,
    val dataGrids: List<GridInfo>? = null,
    val messages: List<HimMessage>? = null,
    val mainMast: Location? = null,
    val isMapSelectable: Boolean = true,
    val tariff: Tariff? = null,
    val extCont: ExtContent? = null,
    @JsonNames("descr")
    val description: String? = null,
    val contentStyle: LocationContentStyle? = null,
    val mapDisplayMode: TalnolorDataTypes.LocationMapDisplayMode = TalnolorDataTypes.LocationMapDisplayMode.COLLAPSED,
    val mapMarkerContentStyleTemplateId: String? = null,
    val isFavorable: Boolean = true,
    val isUpToDate: Boolean = false,
    val products: List<Product>? = null,
    val childLocations: List<Location>? = null,
    val floorInfo: FloorInfo? = null,
    val svgMapDataIn: String? = null
) {
    /** The messages under the name some callers use. */
    val attributes: List<HimMessage>?
        get() = messages

    /** The station id under the name the option inputs read: the [remoteId]. */
    val id: String?
        get() = remoteId

    /** The main mast of a station area if there is one, else this location. */
    val mainMastOrThis: Location
        get() = mainMast ?: this

    /** Opening times are held as the content-style property OP. */
    fun hasOpeningHours(): Boolean = contentStyle?.properties?.containsKey(LocationContentStyle.OPENING_TIMES) == true

    /** Service information comes as info texts. */
    fun hasServiceInformation(): Boolean = !infotexts.isNullOrEmpty()

    /** The text form stored in databases (the JSON form). */
    /** The name, or the coordinate ("lat, lon") of a location without one. */
    fun getNameOrCoordinate(context: android.content.Context): String? =
        name?.takeIf { it.isNotEmpty() } ?: geoPoint?.let { String.format(java.util.Locale.US, "%.5f, %.5f", it.latitude, it.longitude) }

    fun serialize(): String = SerializationFormat.format.encodeToString(serializer(), this)

    /** Two locations are the same place when name, type, point and server id agree. */
    override fun equals(other: Any?): Boolean = other is Location && name == other.name && type == other.type &&
        geoPoint == other.geoPoint && remoteId == other.remoteId

    override fun hashCode(): Int = ((name?.hashCode() ?: 0) * 31 + type) * 31 + (geoPoint?.hashCode() ?: 0)

    override fun toString(): String = name ?: ""

    /** Collects a location field by field; what is not set keeps the constructor's default. */
    class Builder {
        var name: String? = null

        fun build(): Location = Location(name = name)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): Location = SerializationFormat.format.decodeFromString(serializer(), json)

        @JvmStatic
        fun deserialize(text: String): Location = fromJson(text)

        /**
         * Reads the compact form "A=1@O=Berlin Hbf@X=13369549@Y=52525589@L=8011160@": A type, O
         * name, X/Y longitude/latitude in micro-degrees, L station number; the text itself is kept as
         * [remoteId]. Unknown parts are skipped.
         */
        @JvmStatic
        fun fromData(data: String): Location {
            val parts = data.split('@').mapNotNull { part ->
                part.indexOf('=').takeIf { it > 0 }?.let { part.substring(0, it) to part.substring(it + 1) }
            }.toMap()
            val x = parts["X"]?.toIntOrNull()
            val y = parts["Y"]?.toIntOrNull()
            return Location(
                name = parts["O"],
                type = parts["A"]?.toIntOrNull() ?: 0,
                geoPoint = if (x != null && y != null) GeoPoint(y, x) else null,
                stationNumber = parts["L"]?.toIntOrNull() ?: 0,
                remoteId = data
            )
        }
    }
}
