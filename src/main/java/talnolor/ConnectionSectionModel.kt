/*
 * Builds a read-only view of one section of a connection from the HCI response, where most fields
 * are indices into the shared tables of `common`, resolved through `HciUtils.getOrNull`. The init
 * block gathers the section's messages. For sections with GIS data it also derives product info
 * and a traffic summary of locations and recoloured polylines. It then builds the linked section
 * details and appends their messages. Getters read either these cached values or the raw section.
 * `setData` and `setLinkedSection` can replace the loaded route and the linked section after
 * construction.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.IVGisType
import de.talnolor.data.Location
import de.talnolor.data.StyledProductIcon
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSection
import de.talnolor.hci.model.HCIConSectionType
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIDrawableLineStyle
import de.talnolor.hci.model.HCIGisRouteSegment
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIMessage
import de.talnolor.hci.model.HCIMessageType
import de.talnolor.hci.model.HCIProduct
import de.talnolor.hci.model.HCIRemarkType
import de.talnolor.hci.model.HCITrafficMessage
import java.util.Vector

/**
 * This class represents one section of a connection.
 * All information of the section is extracted from the given connection and its common data.
 */
class ConnectionSectionModel(private val connection: HCIConnection, private val common: HCICommon, private val index: Int) : WalkSection, LinkedSectionHolder {
    /**
     * Picked by position, so an index outside the connection's section list makes construction
     * fail.
     */
    private val section: HCIConSection = connection.secL[index]
    /**
     * Section messages come first and the linked section's messages are appended at the end of
     * init, so `getMessage(i)` indexes into that combined order.
     */
    private val messages: ArrayList<SectionMessage> = ArrayList()
    /**
     * Set only for GIS sections whose product index resolves; while null, `getName` returns null
     * and `getIcon` falls back to a generic product icon.
     */
    private var routeInfo: StopSequenceHolder? = null
    /** The route loaded for the section (the details' route load); null before. */
    private var loadedRoute: SectionRoute? = null

    override fun setData(data: SectionRoute) {
        loadedRoute = data
    }

    /**
     * Returns the route handed over through `setData`; until that call it falls back to the
     * interface's default.
     */
    override fun routeInfo(): SectionRoute = loadedRoute ?: super.routeInfo()
    private var trafficInfo: TrafficInfo? = null
    private var linkedSection: SectionDetails? = null

    init {
        val sectionMessages = section.msgL
        // Added before the linked section's messages so that section-level messages keep the lower
        // indices.
        HciUtils.addMessages(messages, sectionMessages, common, false, null)
        val gisSection = section.gis
        if (gisSection != null) {
            // gis route information
            val product = HciUtils.getOrNull(common.prodL, gisSection.prodX) as HCIProduct?
            routeInfo = if (product != null) HciUtils.toProductInfo(product, common) else null

            // gis route traffic info
            LocationMapper()
            // Stays null unless at least one location or a non-empty polyline list is found, so
            // GIS sections without usable traffic data report no traffic info.
            var cu: TrafficInfo? = null
            val locations = Vector<Location>()
            val routeMessages = gisSection.msgL ?: emptyList()
            val gisRouteSegments: Iterable<HCIGisRouteSegment> = gisSection.segL
            val allGisMessages = ArrayList<HCIMessage?>()
            for (segment in gisRouteSegments) {
                val segmentMessages = segment.msgL ?: emptyList()
                CollectionUtils.appendTo(segmentMessages, allGisMessages)
            }
            // Segment messages come first, then route-level ones; two segments with one message
            // each plus one route message give three entries in that order.
            val gisMessages: MutableList<HCIMessage?> = ListUtils.concat(allGisMessages, routeMessages)
            val trafficMessageList = ArrayList<HCIMessage>()
            for (trafficMessage in gisMessages) {
                if (trafficMessage!!.type == HCIMessageType.TRAF) {
                    trafficMessageList.add(trafficMessage)
                }
            }
            val trafficMessageInfo = ArrayList<HCITrafficMessage>()
            for (trafficMessage in trafficMessageList) {
                // Traffic message indices that do not resolve in the common traffic table are
                // silently dropped.
                val trafficMessageTmp = HciUtils.getOrNull(common.trffMsgL, trafficMessage.trfMsgX) as HCITrafficMessage?
                if (trafficMessageTmp != null) {
                    trafficMessageInfo.add(trafficMessageTmp)
                }
            }
            // polylines of the last traffic message; null if it has none
            var polyLineList: List<StyledPolyline>? = null
            // Each traffic message may add its location, but `polyLineList` is overwritten on
            // every pass.
            for (trafficMessage in trafficMessageInfo) {
                val locX = HciUtils.getOrNull(common.locL, trafficMessage.locX) as HCILocation?
                if (locX != null) {
                    var location = LocationMapper.toLocation(common, locX)
                    // A named traffic message overrides the resolved location's own name.
                    if (trafficMessage.name != null) {
                        location = location!!.copy(name = trafficMessage.name!!)
                    }
                    if (location != null) {
                        locations.add(location)
                    }
                }
                val iconX = HciUtils.getOrNull(common.icoL, trafficMessage.icoX) as HCIIcon?

                var trafficMessageColor = if (iconX?.bg != null) HciUtils.toColor(iconX.bg!!) else null
                val polyG = trafficMessage.polyG
                if (polyG == null) {
                    polyLineList = null
                    continue
                }
                val polyLines = DataUtils.toStyledPolylines(polyG, common)
                val list = ArrayList<StyledPolyline>(polyLines.size)
                for (polyLine in polyLines) {
                    // Polylines without a style keep a null style even when a colour is available.
                    val polyLineStyle = if (trafficMessageColor != null) {
                        val style = polyLine.style
                        style?.let { it.withColor(trafficMessageColor!!) }
                    } else {
                        polyLine.style
                    }
                    list.add(StyledPolyline(polyLine.points(), polyLineStyle))
                }
                polyLineList = list
            }
            // `&&` binds tighter than `||`, so traffic info is created when there are locations or
            // when a non-empty polyline list exists.
            if (locations.isNotEmpty() || polyLineList != null && polyLineList.isNotEmpty()) {
                cu = TrafficInfo()
                cu.locations = locations
                cu.polylines = polyLineList
            }
            this.trafficInfo = cu
        }

        // Linked section of the section and its messages
        val sectionData = DataUtils.buildSectionDetails(section, common)
        // Built for every section, GIS or not; `setLinkedSection` may later replace it, but the
        // messages copied here stay.
        linkedSection = sectionData
        messages.addAll(sectionData.messages)
    }

    override fun setLinkedSection(linkedSection: SectionDetails?) {
        this.linkedSection = linkedSection
    }

    override fun getChangeCount(): Int {
        val jny = section!!.jny
        // Sections without journey data report zero changes.
        return if (jny != null) jny.chgDurR.toInt() else 0
    }

    override fun getSectionId(): String? {
        return section.id
    }

    override fun hasDescription(fullStops: Boolean): Boolean {
        return getDescription(fullStops) != null
    }

    /**
     * Start point, the linked section's stops, then end point; three linked stops give five
     * points, and no linked section gives two.
     */
    override fun getSteps(): List<RoutePoint> {
        val steps = ArrayList<RoutePoint>()
        steps.add(startPoint)
        if (linkedSection != null) {
            steps.addAll(linkedSection!!.stops)
        }
        steps.add(endPoint)
        return steps
    }

    /**
     * Recomputed from the connection on every call rather than cached.
     */
    override fun getEndPoint(): JourneyStop {
        return StopEventBuilder.arrivalInfo(connection, common, index)
    }

    override fun getStartPoint(): JourneyStop {
        return StopEventBuilder.departureInfo(connection, common, index)
    }

    override fun getLinkedDetail(): LinkedDetail? {
        return linkedSection!!.detail
    }

    override fun getLinkedSection(): SectionDetails? {
        return linkedSection
    }

    override fun getTrafficInfo(): TrafficInfo? {
        return trafficInfo
    }

    override fun getDetailStyle(): LineStyle {
        val gis = section.gis
        // The detail view uses the result draw style and the overview uses the summary draw style,
        // both combined with the same product; without GIS data a default style is returned.
        return if (gis != null) getRouteStyle(gis.resLDrawStyleX, gis.prodX) else LineStyle()
    }

    override fun isSubscribable(): Boolean {
        return false
    }

    override fun getDistance(): Int {
        val gis = section!!.gis
        // A missing or zero distance is reported as -1.
        return if (gis?.dist != null && gis.dist != 0) gis.dist!! else -1
    }

    override fun getDuration(): Int {
        val gis = section.gis
        // The real-time duration takes precedence over the scheduled one; with neither, or without
        // GIS data, -1 is returned.
        if (gis != null) {
            if (gis.durR != null) {
                return HciUtils.parseDuration(gis.durR!!)
            } else if (gis.durS != null) {
                return HciUtils.parseDuration(gis.durS!!)
            }
        }
        return -1
    }

    override fun getIcon(): StyledProductIcon? {
        return if (routeInfo != null) routeInfo!!.icon else UiHelpers.productIcon(null, null)
    }

    override fun getMessage(index: Int): SectionMessage {
        return messages[index]
    }

    override fun getMessageCount(): Int {
        return messages.size
    }

    override fun getName(): String? {
        return if (routeInfo != null) routeInfo!!.name else null
    }

    override fun getOverviewStyle(): LineStyle {
        val gis = section!!.gis
        return if (gis != null) getRouteStyle(gis.sumLDrawStyleX, gis.prodX) else LineStyle()
    }

    override fun getType(): IVGisType {
        // Section types without a mapping, including plain journey sections, become UNKNOWN.
        return when (section.type) {
            HCIConSectionType.TRSF -> IVGisType.TRANSFER
            HCIConSectionType.WALK -> IVGisType.WALK
            HCIConSectionType.BIKE -> IVGisType.BIKE
            HCIConSectionType.KISS -> IVGisType.KISSRIDE
            HCIConSectionType.PARK -> IVGisType.PARKRIDE
            HCIConSectionType.TAXI -> IVGisType.TAXI
            HCIConSectionType.TETA -> IVGisType.TETA
            HCIConSectionType.DEVI -> IVGisType.DEVIATION
            HCIConSectionType.CHKI -> IVGisType.CHECKIN
            HCIConSectionType.CHKO -> IVGisType.CHECKOUT
            else -> IVGisType.UNKNOWN
        }
    }

    override fun getChangeRating(): ChangeRating {
        return ChangeRating.NO_INFO
    }

    override fun getDescription(fullStops: Boolean): String? {
        return HciUtils.describe(section, fullStops)
    }

    override fun isIndoor(): Boolean {
        // Check if the section has an indoor tag

        val gis = section.gis ?: return false
            // Each reference indexes the common remark table; the section counts as indoor if any
            // type A remark has the code "indoor" in any letter case, such as "INDOOR".
            for (remarkRef in gis.rRefL) {
                val remark = common.remL[remarkRef]
                if (remark!!.type == HCIRemarkType.A
                    && remark.code != null
                    && "indoor".equals(remark.code, ignoreCase = true)
                ) {
                    return true
                }
            }
            return false

    }

    override fun isHidden(): Boolean {
        return section!!.hide
    }

    /**
     * Both indices may be null or unresolved; the possibly null style and product are passed on to
     * `toLineStyle` as they are.
     */
    fun getRouteStyle(styleX: Int?, prodX: Int?): LineStyle {
        val style = HciUtils.getOrNull(common.lDrawStyleL, styleX) as HCIDrawableLineStyle?
        return HciUtils.toLineStyle(style, common, HciUtils.getOrNull(common.prodL, prodX) as HCIProduct?)
    }
}
