/*
 * Turns HCI service responses into Location objects. getDetailLocation, getLocations and
 * getRevitalizedLocations each pick service results out of HCIResult.svcResL and pass every
 * HCILocation through mergeLocation, usually via toLocation with a blank Location as the base.
 * mergeLocation seeds local values from an existing Location and overwrites them from the HCI
 * record. It resolves index references into the lists of the shared HCICommon, such as remarks,
 * products, icons, graphs, content styles and locations. Main masts and child locations are
 * converted recursively with the same HCICommon.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.TalnolorDataTypes.ContentStyleTemplateDefinition.TPL_DEF_BOOKEE
import de.talnolor.data.TalnolorDataTypes.ContentStyleTemplateDefinition.TPL_DEF_PLACE
import de.talnolor.data.TalnolorDataTypes.ContentStyleTemplateDefinition.TPL_DEF_POI
import de.talnolor.data.TalnolorDataTypes.LocationMapDisplayMode
import de.talnolor.data.Location
import de.talnolor.data.LocationContentStyle
import de.talnolor.data.StyledProductIcon
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIContentStyleDisplayMode
import de.talnolor.hci.model.HCICoordType
import de.talnolor.hci.model.HCIExternalContent
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCILocationMCPData
import de.talnolor.hci.model.HCILocationState
import de.talnolor.hci.model.HCILocationType
import de.talnolor.hci.model.HCIRemarkType
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIRevitalizedLocationState
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceResult_LocDetails
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos
import de.talnolor.hci.model.HCIServiceResult_LocMatch
import de.talnolor.hci.model.HCIServiceResult_LocSearch
import de.talnolor.hci.model.HCIServiceResult_StationBoard
import de.talnolor.hci.model.HCIServiceResult_TripSearch
import haf.InfoText
import java.util.Vector

class LocationMapper { companion object {

    /**
     * Uses a fresh default Location as the base and isFrom false, so name, type and description
     * come from the HCI record. Fields that the record does not supply keep Location()'s defaults.
     */
    @JvmStatic
    fun toLocation(common: HCICommon?, location: HCILocation): Location {
        return mergeLocation(location, common, Location(), false)
    }

    /**
     * Only the first service result is examined. The HCI detail data is merged into the caller's
     * location, so fields the response lacks keep the caller's values. Passing isFrom as true also
     * keeps the caller's name, type and description.
     */
    @JvmStatic
    fun getDetailLocation(result: HCIResult?, location: Location, isFrom: Boolean): Location? {
        if (result?.svcResL == null) return null
        val res = result.svcResL.firstOrNull() ?: return null
        // A non-null error object from HciUtils.createErrorData is raised as a ServiceException
        // instead of being returned.
        val err = HciUtils.createErrorData(result, res.err)
        if (err != null) throw ServiceException(err)
        // If no error object was built but the error is still not OK, the response is not parsed
        // and null is returned.
        if (res.err != null && res.err != HCIServiceError.OK) return null
        val sres = res.res
        val svcRes = sres as? HCIServiceResult_LocDetails ?: return null
        // An empty location list becomes null, so first() cannot throw. Any locations after the
        // first are ignored.
        val result = svcRes.locL?.ifEmpty { null }?.first()
        return result?.let { mergeLocation(it, svcRes.common, location, isFrom) }
    }

    /**
     * Service results whose error is neither null nor OK are skipped without notice. Results from
     * other skipped entries are still collected.
     */
    @JvmStatic
    fun getLocations(result: HCIResult?, enKeepDuplicates: Boolean): Vector<Location> {
        val outputList = Vector<Location>()
        if (result == null || result.svcResL.isEmpty()) return outputList
        // A single geo-position result sets this flag, and the whole output list is then sorted by
        // distance, including entries that came from match or search results.
        var shouldBeSorted = false
        result.svcResL.filter { it.err == null || it.err == HCIServiceError.OK }.forEach { node ->
            var ext: HCICommon?
            var inputList: List<HCILocation>? = null
            // Only match, geo-position and search results supply locations. Any other result type
            // leaves inputList null and adds nothing.
            when (val avRes = node.res) {
                is HCIServiceResult_LocMatch -> {
                    inputList = avRes.match.locL
                    ext = avRes.common
                }
                is HCIServiceResult_LocGeoPos -> {
                    shouldBeSorted = true
                    inputList = avRes.locL
                    ext = avRes.common
                }
                is HCIServiceResult_LocSearch -> {
                    inputList = avRes.locL
                    ext = avRes.common
                }
                else -> {
                    ext = null
                }
            }
            // Locations without coordinates are dropped before conversion.
            inputList?.filter {
                it.crd != null
            }?.map {
                toLocation(ext, it)
            }?.forEach {
                // Vector.contains compares with Location.equals, so what counts as a duplicate
                // depends on that equality. When duplicates are not kept, the first occurrence in
                // service-result order wins.
                if (enKeepDuplicates || !outputList.contains(it)) {
                    outputList.add(it)
                }
            }
        }
        // sortWith keeps equal elements in insertion order. For example, distances 300, 120, 300
        // become 120, then the first 300, then the second 300.
        if (shouldBeSorted && outputList.size > 1) {
            val byDistance = compareBy<Location> { it.distance }
            outputList.sortWith(byDistance)
        }
        return outputList
    }

    /**
     * Reads only the first service result without an error. Only detail, trip-search and
     * station-board results provide the common data. The method returns an empty list whenever the
     * result, the common data or reqLocL is missing.
     */
    @JvmStatic
    fun getRevitalizedLocations(result: HCIResult?): List<RevitalisationInfo> {
        return result?.svcResL?.firstOrNull { it.err == null || it.err == HCIServiceError.OK }
        ?.let {
            when (val res = it.res){
                is HCIServiceResult_LocDetails -> res.common
                is HCIServiceResult_TripSearch -> res.common
                is HCIServiceResult_StationBoard -> res.common
                else -> null
            }
            ?.let {common ->
                common.reqLocL
                    ?.map { revitalizedLocation ->
                        RevitalisationInfo(
                            revitalizedLocation.eteId,
                            when (revitalizedLocation.state!!) {
                                // UP, BR and VA map to UPDATE, BROKEN and VALID, and any other
                                // state also becomes VALID. A null state throws at the !! before
                                // this mapping is reached.
                                HCIRevitalizedLocationState.UP -> TalnolorDataTypes.RevitalisationState.UPDATE
                                HCIRevitalizedLocationState.BR -> TalnolorDataTypes.RevitalisationState.BROKEN
                                HCIRevitalizedLocationState.VA -> TalnolorDataTypes.RevitalisationState.VALID
                                else -> TalnolorDataTypes.RevitalisationState.VALID
                            },
                            revitalizedLocation.loc?.let { toLocation(common, it) }
                        )
                    }
            }
        } ?: emptyList()
    }

    /**
     * Builds a new Location and only reads from information. iconResource, wasCurrentPosition,
     * accuracyInMeters and isUpToDate are always carried over unchanged. The SVG map data is the
     * only output not seeded from information.
     */
    @JvmStatic
    fun mergeLocation(svcLoc: HCILocation, common: HCICommon?, information: Location, isFrom: Boolean): Location {

        // Every output value starts as information's value, so anything the HCI record does not
        // set survives the merge.
        var name: String? = information.name
        var type: Int = information.type
        var geoPoint: GeoPoint? = information.geoPoint
        var altitude: Int = information.altitude
        var stationNumber: Int = information.stationNumber
        var provider: String? = information.provider
        var distance: Int = information.distance
        var rem: String? = information.remoteId
        var reU: Boolean = information.isToRefine
        var icon: StyledProductIcon? = information.icon
        var iconRes: String? = information.iconResource
        var prodMsk: Int = information.productMask
        var pos: Boolean = information.wasCurrentPosition
        var acc: Int? = information.accuracyInMeters
        var infTxt: List<InfoText>? = information.infotexts
        var intApp: String? = information.interAppUrl
        var wURL: String? = information.websiteURL
        var dGrid: List<GridInfo>? = information.dataGrids
        var msgT: List<Message>? = information.messages
        var mmast: Location? = information.mainMast
        var wMSl: Boolean = information.isMapSelectable
        var tef: Tariff? = information.tariff
        var exCo: LocationContent? = information.extCont
        var desc: String? = information.description
        var conS: LocationContentStyle? = information.contentStyle
        var disp: LocationMapDisplayMode = information.mapDisplayMode
        var tplDef: String? = information.mapMarkerContentStyleTemplateId
        var pofLc: Boolean = information.isFavorable
        var fixCo: Boolean = information.isUpToDate
        var prodC: List<Product>? = information.products
        var chLoc: List<Location>? = information.childLocations
        var flInf: FloorInfo? = information.floorInfo

        // Name, type and description are taken from the HCI location unless isFrom is set
        if (!isFrom) {
            // A missing HCI name becomes an empty string rather than null.
            name = svcLoc.name ?: ""
            // The mapping is S to 1, A to 2, P to 3, C to 4, HL to 8 and MCP to 9. Any other type,
            // including null, becomes 0.
            type =
                when (svcLoc.type) {
                    HCILocationType.A -> 2
                    HCILocationType.C -> 4
                    HCILocationType.P -> 3
                    HCILocationType.S -> 1
                    HCILocationType.HL -> 8
                    HCILocationType.MCP -> 9
                    else -> 0
                }

            // The description is replaced even when descr is null, which clears an earlier
            // description.
            desc = svcLoc.descr
        }
        // The remote id is always replaced by lid, even when lid is null. Distance, by contrast,
        // is only replaced when present.
        rem = svcLoc.lid
        svcLoc.dist?.let { distance = it }
        svcLoc.extId?.let {
            // A non-numeric extId makes parseInt throw. The exception is caught and the earlier
            // station number is kept. For example, "123" gives 123, while "A12" leaves the value
            // unchanged.
            try {
                stationNumber = Integer.parseInt(it)
            } catch (iae: NumberFormatException) {
            }
        }

        svcLoc.crd?.let { crd ->
            val lat = crd.y.toInt()
            val lon = crd.x.toInt()
            geoPoint = GeoPoint(lat, lon)

            altitude = crd.z.toInt()
            val graphInfos: List<GraphInfo>? =
                (if (common != null) {
                    crd.viewAlternatives.map { viewAlternatives ->
                        val graph = common.graphL[viewAlternatives.graphX]
                        val subGraphNodes = viewAlternatives.subGraphNodes
                        val result = GraphInfo(
                            id = graph.id,
                            index = graph.index,
                            name = graph.name,
                            subGraphs = run subGraphs@{
                                subGraphNodes.map { subGraph ->
                                    val subGraphRoot = common.subGraphL[subGraph.subGraphX]
                                    val viewNodes = subGraph.viewNodes

                                    SubGraphInfo(
                                        id = subGraphRoot.id,
                                        index = subGraphRoot.index,
                                        name = subGraphRoot.name,
                                        nodes = viewNodes.map {
                                            // Each view node also records the index of its graph
                                            // and subgraph, so it can be traced back to both.
                                            val viewNode = common.viewL[it.viewX]
                                            // Coordinate type: 0 TALNOLOR geo, 1 planar, 2 WGS 84, -1 unknown
                                            val viewGraphType = when (viewNode.type) {
                                                HCICoordType.HAFASGEO -> 0
                                                HCICoordType.PLANAR -> 1
                                                HCICoordType.WGS_84 -> 2
                                                else -> -1
                                            }
                                            ViewInfo(
                                                id = viewNode.id,
                                                index = viewNode.index,
                                                name = viewNode.name,
                                                tile = viewNode.tile,
                                                type = viewGraphType,
                                                graphIdx = graph.index,
                                                subGraphIdx = subGraphRoot.index,
                                            )
                                        },
                                        graphIdx = graph.index
                                    )
                                }
                            }
                        )
                        result
                    }
                } else {
                    emptyList()
                }).takeIf {
                    it.isNotEmpty()
                }

            // An empty graph list became null through takeIf, so floorInfo is only replaced when
            // at least one view alternative exists.
            graphInfos?.let {
                flInf = FloorInfo(graphInfos)
            }
        }

        // Locations without a state or in state M are marked to be refined
        reU = svcLoc.state == null || svcLoc.state == HCILocationState.M

        // A product class of 0 keeps the earlier product mask, while any other value replaces it.
        // For example, 0 keeps the mask and 5 sets it to 5.
        svcLoc.pCls?.let {
            if (!(it != null && it.toInt() == 0)) {
                prodMsk = svcLoc.pCls.toInt()
            }
        }

        // Map selectability follows isRoutable.
        wMSl = svcLoc.isRoutable

        // Everything in this block resolves indices into lists of common, so without common none
        // of these fields change.
        if (common != null) {
            // Infotexts
            val tmpInfotexts = ArrayList<InfoText>()
            svcLoc.rRefL.map {
                common.remL[it]
            }.forEach {
                when (it.type) {
                    HCIRemarkType.I -> {
                        val text = it.txtN
                        val key = it.code
                        tmpInfotexts.add(InfoText(key, text))
                    }
                    HCIRemarkType.W -> {
                        it.url?.let { webUrl ->
                            if (webUrl.isNotEmpty()) wURL = webUrl
                        }
                    }
                    else -> {}
                }
                // Assigned inside the loop, so infotexts are only replaced when rRefL has at least
                // one entry. If none of those remarks is of type I, the result is an empty list.
                infTxt = tmpInfotexts
            }

            // Messages
            svcLoc.msgL
                ?.let {
                    // Message remarks are checked after rRefL. The first W remark with a URL found
                    // here therefore overrides a website URL set from rRefL. getOrNull skips remX
                    // values that do not resolve.
                    val tmpMsgL = ArrayList<Message>(it.size)
                    HciUtils.addMessagesDefault(tmpMsgL, it, common, false, name)
                    it.asSequence().mapNotNull { message ->
                        HciUtils.getOrNull(common.remL, message.remX)
                    }.firstOrNull { message ->
                        message.type == HCIRemarkType.W && !message.url.isNullOrEmpty()
                    }
                    ?.run {
                        wURL = url
                    }
                    // Messages are replaced whenever msgL is non-null, even when it yields no
                    // entries.
                    msgT = tmpMsgL
                }

            // productTypes
            svcLoc.pRefL.takeIf { it.isNotEmpty() }?.let { pRefL ->
                val products = pRefL.mapNotNull {
                    common.prodL[it]
                }
                prodC = products.map {
                    HciUtils.toProduct(it, common)
                }
            }

            // The icon is only replaced when icoX resolves to an entry of icoL.
            common.icoL?.let { icoL ->
                HciUtils.getOrNull(icoL, svcLoc.icoX)?.let { hciIcon ->
                    icon = HciUtils.toStyledIcon(hciIcon, common)
                }
            }

            // dataGrids
            if (svcLoc.gridL.isNotEmpty()) {
                // Opening hours or service information already on the location take priority
                if (!information.hasOpeningHours() && !information.hasServiceInformation()) {
                    // Grids are only taken when the base location has neither opening hours nor
                    // service information. The grid type's string form becomes the grid id, and
                    // cells is indexed column first.
                    dGrid = svcLoc.gridL.filterNotNull().map {
                        GridInfo(
                            gridId = it.type.toString(),
                            columns = it.nCols.toInt(),
                            rows = it.nRows.toInt(),
                            title = it.title
                        ).apply {
                            it.itemL.forEach {
                                // Only the last non-negative remark index of an item is used. For
                                // example, [3, -1] uses 3, and [-1] leaves the cell untouched.
                                // Items whose column or row lies outside cells are skipped.
                                it.remL.lastOrNull { it >= 0 }?.let { index ->
                                    val textResult: String? = common.remL[index].txtN
                                    if (
                                        (it.col in cells.indices) && (it.row in cells[it.col].indices)
                                    ) {
                                        cells[it.col][it.row] = textResult
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // check for MCP content
            svcLoc.mcpData?.let { mcp: HCILocationMCPData ->
                val extContInput: HCIExternalContent? = mcp.extCont
                // External content is only rebuilt when the MCP data carries one.
                if (extContInput != null) {
                    exCo = ExternalContentUtils.createExternalContent(extContInput, common)
                }

                // When NAME_PROVIDER is enabled, the name becomes the provider followed by the HCI
                // name in parentheses, such as "X (Main St)". This overrides the name even when
                // isFrom is set.
                mcp.provider?.let { s ->
                    if (ConfigAccessor.getBoolean("NAME_PROVIDER", false)) {
                        name = "$s (${svcLoc.name})"
                    }
                    provider = s
                }

                // The click-out URL only replaces interAppUrl when present.
                intApp = mcp.clickout ?: intApp
            }

            // A main mast is only looked up when isMainMast is false. An out-of-range mMastLocX is
            // ignored and leaves the earlier main mast.
            if (common.locL != null && svcLoc.isMainMast == false) {
                svcLoc.mMastLocX
                    ?.takeIf {
                        it in common.locL.indices
                    }
                    ?.let {
                        common.locL[it]
                    }
                    ?.run {
                        mmast = toLocation(common, this)
                    }
            }

            // The marker template id stays unchanged when the style entry or its tpl is null.
            svcLoc.mapMrkCntStyX?.let {
                val cS = common.cntStyleL[it]
                cS?.tpl?.run {
                    tplDef = this
                }
            }
        }

        // Child locations are converted with the same common. An empty or missing list keeps the
        // earlier children.
        svcLoc.childLocL?.takeIf {
            it.isNotEmpty()
        }?.let {
            val child = it.map { location ->
                toLocation(common, location)
            }

            chLoc = child
        }

        // The favourable flag always follows isFavrbl.
        pofLc = svcLoc.isFavrbl

        // A tariff is only built when trfRes is present. common may be null here and is passed on
        // as it is.
        svcLoc.trfRes?.let {
            val ovwTrfL = svcLoc.ovwTrfRefL
            tef = TariffUtils.buildTariff(it, ovwTrfL, null, common)
        }

        // Extended content style, if defined
        conS = svcLoc.mapDtlCntStyX?.takeIf {
            // A negative or missing index counts as no style. In that case conS becomes null and
            // any content style from information is dropped.
            it >= 0
        }?.let {
            val cntStyle = common?.cntStyleL?.get(it)

            val templateDef =
                when (cntStyle?.tpl) {
                    // BOOKEE and PLACE are compared by their toString value, while POI is compared
                    // by its name. PLACE maps to the STATION template, and any other template
                    // gives null.
                    TPL_DEF_BOOKEE.toString() -> LocationContentStyle.Template.BOOKEE
                    TPL_DEF_PLACE.toString() -> LocationContentStyle.Template.STATION
                    TPL_DEF_POI.name -> LocationContentStyle.Template.POI
                    else -> null
                }

            templateDef?.let { templateInput ->
                val tmpOpeningHours = HashMap<String, String>()

                // Only remarks with the listed codes are copied, keyed by code. A later remark
                // with the same code overwrites an earlier one. The map may end up empty and still
                // produce a style.
                svcLoc.rRefL.forEach { remImport ->
                    val rem = HciUtils.getOrNull(common?.remL, remImport)
                    if (rem != null && rem.code != null) {
                        when (rem.code) {
                            "TE", "OP", "MA", "BT", "WW" -> {
                                rem.txtN?.let { tmpOpeningHours[rem.code!!] = it }
                            }

                            "SLOT_COUNT" -> rem.txtN?.let { tmpOpeningHours[rem.code!!] = it }

                            "CURRENTLY_AVAILABLE_BOOKEES" -> rem.txtN?.let {
                                tmpOpeningHours[rem.code!!] = it
                            }

                            "PRICING_DESCRIPTION" -> rem.txtN?.let {
                                tmpOpeningHours[rem.code!!] = it
                            }

                            "SLOT_COUNT_CHARGER" -> rem.txtN?.let {
                                tmpOpeningHours[rem.code!!] = it
                            }

                            "IMAGE_LINK" -> rem.txtN?.let { tmpOpeningHours[rem.code!!] = it }
                            "CHARGE_LEVEL" -> rem.txtN?.let { tmpOpeningHours[rem.code!!] = it }
                            "EXPECTED_RANGE_IN_METER" -> rem.txtN?.let {
                                tmpOpeningHours[rem.code!!] = it
                            }

                            "AVAILABLE_SLOTS" -> rem.txtN?.let { tmpOpeningHours[rem.code!!] = it }
                            "AVAILABLE_SLOTS_CHARGER" -> rem.txtN?.let {
                                tmpOpeningHours[rem.code!!] = it
                            }
                        }
                    }
                }

                LocationContentStyle(templateInput, tmpOpeningHours)
            }
        }

        // The display mode is always recomputed and never taken from information. The MCP variants
        // fold into plain COLLAPSED or EXPANDED. A missing index, a missing style or an unknown
        // mode gives COLLAPSED.
        disp = svcLoc.mapDtlCntStyX?.takeIf {
            it >= 0
        }?.let {
            val cntStyle = common?.cntStyleL?.get(it)
            when (cntStyle?.dspMode) {
                HCIContentStyleDisplayMode.COLLAPSED -> LocationMapDisplayMode.COLLAPSED
                HCIContentStyleDisplayMode.EXPANDED -> LocationMapDisplayMode.EXPANDED
                HCIContentStyleDisplayMode.COLLAPSED_MCP -> LocationMapDisplayMode.COLLAPSED
                HCIContentStyleDisplayMode.EXPANDED_MCP -> LocationMapDisplayMode.EXPANDED
                else -> LocationMapDisplayMode.COLLAPSED
            }
        } ?: run {
            LocationMapDisplayMode.COLLAPSED
        }

        // The first external content whose type string is "GEO_SVCAREA" supplies the SVG map data.
        // Without one, the SVG data is null.
        val embedLocationTypeList = svcLoc.extContL.mapNotNull {
            it.content
        }
        val svgContent = embedLocationTypeList.find {
            it.type.toString() == "GEO_SVCAREA"
        }?.content

        // Every collected value goes into a newly built Location, so information itself is left as
        // it was.
        return Location(
            name = name,
            type = type,
            geoPoint = geoPoint,
            altitude = altitude,
            stationNumber = stationNumber,
            provider = provider,
            distance = distance,
            remoteId = rem,
            isToRefine = reU,
            icon = icon,
            iconResource = iconRes,
            productMask = prodMsk,
            wasCurrentPosition = pos,
            accuracyInMeters = acc,
            infotexts = infTxt,
            interAppUrl = intApp,
            websiteURL = wURL,
             dataGrids = dGrid,
            messages = msgT,
            mainMast = mmast,
            isMapSelectable = wMSl,
            tariff = tef,
            extCont = exCo,
            description = desc,
            contentStyle = conS,
            mapDisplayMode = disp,
            mapMarkerContentStyleTemplateId = tplDef,
            isFavorable = pofLc,
            isUpToDate = fixCo,
            products = prodC,
            childLocations = chLoc,
            floorInfo = flInf,
            svgMapDataIn = svgContent
            )
    }
}
}
