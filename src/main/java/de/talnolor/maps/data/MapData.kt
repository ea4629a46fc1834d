/*
 * Builds the map layer data (shapes plus location markers) for a connection, a single journey, or
 * one smart location. Each builder in the companion object loads marker bitmaps through
 * MapIconLoader and resource providers, collects LocationParams into a list, builds MapLine or
 * other MapShape routes from the GIS data or from stop coordinates, and tags the result with a
 * MapDataOrigin. The only shared state is the stop-marker limit flag, read once from MainConfig.
 * The builders are independent, and their results are immutable snapshots.
 */
package de.talnolor.maps.data

import android.app.Application
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.core.content.ContextCompat
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.LineStyle
import de.talnolor.data.Journey
import de.talnolor.data.history.SmartLocation
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.MapShape
import de.talnolor.maps.ShapeStyle
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.ProductResourceProvider
import talnolor.CollectionUtils
import talnolor.Connection
import talnolor.JourneyLineStyleProvider
import talnolor.JourneySection
import talnolor.MapDataOrigin
import talnolor.MapIconLoader
import talnolor.TrafficInfoSection
import talnolor.WalkSection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds map layer data for one map component. Contains shapes, locations, and where the data was derived from.
 */
public data class MapData(
    /**
     * The list of [map shapes][MapShape], such as a [MapLine][de.talnolor.maps.MapLine].
     */
    public val mapShapes: List<MapShape> = emptyList(),

    /**
     * The list of [location markers][LocationParams].
     */
    public val locations: List<LocationParams> = emptyList(),

    /**
     * Required to ensure that data from long opteration, often loaded asynchronously, still match up with the correct
     * leg/way. Should make sure that data loaded doesn't affect already selected data originating from somewhere else.
     */
    public val mapDataOrigin: MapDataOrigin = MapDataOrigin.Unknown,
) {

    public companion object {

        /**
         * Read once when the companion object is first initialised, so later changes to the
         * configuration are not seen. When true, intermediate stops without any arrival or
         * departure time (both not above zero) get no marker.
         */
        private val limitStopMarkers = MainConfig.instance.shouldLimitStopMarkers()

        /**
         * Retrieves a MapData object based on the provided Connection.
         *
         * @param connection The connection for which to build the map data.
         * @param compactView Whether to add the markers at the start of the sections.
         * @param showStartAndDestinationMarkers Whether to add a marker at the destination.
         * @return A MapData object containing the fetched map data.
         */
        public suspend fun fromConnection(application: Application, connection: Connection, compactView: Boolean, showStartAndDestinationMarkers: Boolean): MapData {
            // Read on every call; it only changes which drawable and diameter the destination pin
            // uses further down.
            val showLocationsOnTop = MainConfig.instance.getBoolean("MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP", false)
            val locationParamsList = mutableListOf<LocationParams>()
            // i is the section index. It combines with the segment index j below to decide which
            // marker counts as the very first one of the whole connection.
            HafaslibUtils.sections(connection).forEachIndexed { i, section ->
                var hasStartMarker = false
                // In compact view, each section gets product markers at its GIS segment starts,
                // with a departure marker as a fallback; otherwise only stopover and traffic
                // markers are added.
                if (compactView) {
                    val segmentMarkers = section?.gisData?.segments?.mapIndexedNotNull { j, segment ->
                        val type = if (i + j == 0) LocationParamsType.START else LocationParamsType.NORMAL
                        val location = segment.locations?.get(0)
                        if (location != null) {
                            val iconBitmap = MapIconLoader.load(
                                application,
                                type,
                                ProductResourceProvider(application, segment.style?.icon),
                                true
                            )
                            if (iconBitmap != null) {
                                // Only a bitmap for the section's first segment counts as a start
                                // marker. Later segments never set the flag, so the departure
                                // fallback below still runs if segment 0 had no location or icon.
                                if (j == 0) hasStartMarker = true
                                LocationParams(
                                    location = location,
                                    type = type,
                                    customMarker = iconBitmap,
                                    iconPriority = 4000
                                ).setZIndexOffset(segment.style?.icon?.zIndex ?: 0.0f)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } ?: emptyList()
                    // Segments without a first location or without a loaded icon were dropped by
                    // mapIndexedNotNull; a section without GIS segments contributes nothing here.
                    locationParamsList.addAll(segmentMarkers)

                    // no marker at the start of the section yet, use the section's departure
                    if (!hasStartMarker) {
                        // Unlike the segment markers, START here depends only on the section
                        // index, because this marker stands for the section's departure.
                        val type = if (i == 0) LocationParamsType.START else LocationParamsType.NORMAL
                        val location = section.departure.location
                        val iconBitmap = MapIconLoader.load(application, type, ProductResourceProvider(application, section), true)
                        locationParamsList.add(
                            LocationParams(
                                location = location,
                                type = type,
                                customMarker = iconBitmap,
                                iconPriority = 4000
                            )
                        )
                    }
                }

                // For journey sections with limiting on, a stopover is kept only if its arrival or
                // departure time is above zero. Traffic sections contribute one scaled marker per
                // traffic marker, and any other section contributes none.
                val sectionMarkers = if (section is JourneySection) {
                    // stopovers without the first and the last stop of the section
                    HafaslibUtils.stops(section).drop(1).dropLast(1)
                        .filter { stop -> !limitStopMarkers || stop.arrivalTime > 0 || stop.departureTime > 0 }
                        .map { stop ->
                            LocationParams(
                                location = stop.location,
                                type = LocationParamsType.STOPOVER,
                                customMarker = MapIconLoader.load(
                                    application,
                                    LocationParamsType.STOPOVER,
                                    ProductResourceProvider(application, section),
                                    false
                                ),
                                iconPriority = 4000
                            )
                        }
                } else if (section is TrafficInfoSection && section.trafficInformation != null) {
                    // Each traffic marker bitmap is scaled to the change-marker diameter, so all
                    // traffic markers share one size.
                    section.trafficInformation.marker.map { marker ->
                        val markerBitmap = GraphicUtils.scale(
                            LocationResourceProvider(application, marker).mapBitmap,
                            application.resources.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter)
                        )
                        LocationParams(
                            location = marker,
                            type = LocationParamsType.TRAFFIC,
                            customMarker = markerBitmap,
                            iconPriority = 4000
                        )
                    }
                } else {
                    emptyList()
                }
                locationParamsList.addAll(sectionMarkers)
            }

            // The destination pin uses the last section's arrival. Its drawable and target size
            // come in pairs chosen by the on-top setting.
            if (showStartAndDestinationMarkers) {
                val drawableResource: Int
                val maxSize: Int
                if (showLocationsOnTop) {
                    drawableResource = R.attr.mapProdMarkerB
                    maxSize = R.dimen.haf_map_marker_start_marker_diameter
                } else {
                    drawableResource = R.attr.mapLocationMarkerTarget
                    maxSize = R.dimen.haf_map_marker_target_diameter
                }

                // If the scaled bitmap cannot be obtained, the apply block is skipped and the
                // destination pin is added with a null custom marker.
                val tintedBitmap = GraphicUtils.getScaledBitmapOrNull(
                    application,
                    AppUtils.obtainResourceIdFromAttribute(application.applicationContext, drawableResource),
                    application.resources.getDimensionPixelSize(maxSize)
                )?.apply {
                    // The pin is tinted with the background colour of the last section's product.
                    val color = ProductResourceProvider(application, connection.getSection(connection.sectionCount - 1)).backgroundColor
                    val paint = Paint().apply {
                        this.color = color
                        style = Paint.Style.FILL
                        // DST_OVER keeps the existing pin pixels and paints the colour only where
                        // the bitmap is still transparent, so the dot shows behind the drawn
                        // shape.
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
                    }
                    val canvas = Canvas(this)
                    // The dot is centred in the bitmap, and its radius is half the configured dot
                    // diameter.
                    canvas.drawCircle(canvas.width / 2.0f, canvas.height / 2.0f, application.resources.getDimensionPixelSize(R.dimen.haf_map_marker_target_dot_diameter) / 2.0f, paint)
                }

                // add destination pin
                locationParamsList += LocationParams(
                    location = connection.getSection(connection.sectionCount - 1).arrival.location,
                    type = LocationParamsType.DESTINATION,
                    customMarker = tintedBitmap,
                    iconPriority = 4000
                )
            }

            // Routes are built in a second pass over the sections, independent of the markers
            // collected above.
            val mapLines = mutableListOf<MapShape>()
            // The route comes from the section's GIS shapes with its detail line style. The
            // fallback below runs only when createShapes returns null.
            HafaslibUtils.sections(connection).forEach { section ->
                val route = CollectionUtils.createShapes(
                    section.gisData,
                    section.detailStyle.lineStyle,
                    false,
                    WalkSection(application, section)
                ) ?: run {
                    // no shapes from the GIS data, fall back to a line through the stops
                    val stopPoints = if (section is JourneySection) {
                        (1 until section.stopCount - 1).mapNotNull { section.getStop(it).location.geoPoint }.reversed()
                    } else {
                        emptyList()
                    }
                    // The fallback point order starts with the arrival, then the intermediate
                    // stops from last to first, then the departure. Stops without a geo point are
                    // dropped, so a section whose coordinates are all missing yields an empty
                    // line.
                    val stopsAndDeparture = stopPoints + listOf(section.departure.location.geoPoint)
                    val points = (listOf(section.arrival.location.geoPoint, section.arrival.location.geoPoint) + stopsAndDeparture).filterNotNull()
                    var foregroundColor = ProductResourceProvider(application, section).foregroundColor
                    val lineBackgroundFromResource = MainConfig.instance.getBoolean("MAP_LINEBACKGROUND_FROM_RESOURCE", false)
                    // A foreground colour of 0 is treated as unset, and the configuration flag
                    // forces the resource colour even when a product colour exists.
                    if (foregroundColor == 0 || lineBackgroundFromResource) {
                        foregroundColor = ContextCompat.getColor(application, R.color.haf_map_route_background)
                    }
                    val line = MapLine(points, foregroundColor, ProductResourceProvider(application, section).backgroundColor)
                    // Only the fallback line copies the dotted style here; GIS-derived shapes
                    // receive the line style through createShapes.
                    if (section.detailStyle.lineStyle == LineStyle.DOTTED) {
                        line.style = ShapeStyle.DOTTED_STROKED
                    }
                    listOf(line)
                }

                val trafficLines = (section as? TrafficInfoSection)?.trafficInformation?.segments?.map { segment ->
                    // segments without a color are drawn red
                    val color = segment.style?.color?.takeIf { it != 0 } ?: Color.RED
                    MapLine(segment.points, color, 0).apply {
                        // The z-index is copied only when the segment has a style; otherwise the
                        // MapLine keeps its own default.
                        segment.style?.let { zIndex = it.zIndex }
                    }
                } ?: emptyList()

                // Traffic lines come before the route lines of the same section in the shape list,
                // and sections keep their connection order.
                mapLines.addAll(trafficLines + route)
            }
            // Tagged as Connection so consumers can tell this data apart from journey or location
            // data loaded asynchronously.
            return MapData(
                mapShapes = mapLines,
                locations = locationParamsList,
                mapDataOrigin = MapDataOrigin.Connection
            )
        }

        /**
         * Retrieves a MapData object based on the provided Journey.
         *
         * @param journey The journey for which to build the map data.
         * @param compactView Whether or not to show only the route.
         * @return A MapData object containing the fetched map data.
         */
        public suspend fun fromJourney(application: Application, journey: Journey, compactView: Boolean): MapData {
            // Product markers are collected from the GIS segments first, then the stop markers;
            // that order matters because the first pass sets stopCounter.
            val locationParams = mutableListOf<LocationParams>()
            // number of leading stops already covered by a product marker
            val stopCounter = intArrayOf(0)

            // A segment contributes a marker only when it has both a styled icon and a first
            // location. Only index 0 is START, with priority 4000; all others are NORMAL with
            // 1000.
            val locationsWithProductInfo = journey.allStops.gisData?.segments?.mapIndexedNotNull { i, r ->
                val styledProductIcon = r.style?.icon
                val location = r.locations?.get(0)
                if (styledProductIcon != null && location != null) {
                    val isStart = i == 0
                    val priority = if (isStart) 4000 else 1000
                    val type = if (isStart) LocationParamsType.START else LocationParamsType.NORMAL
                    // Set only when segment 0 produced a start marker, so the stop list below
                    // skips the first stop and avoids a second marker at the same start.
                    if (isStart) stopCounter[0] = 1

                    // Loaded with the last flag false, while the compact connection markers pass
                    // true.
                    val iconBitmap = MapIconLoader.load(application, type, ProductResourceProvider(application, styledProductIcon), false)
                    LocationParams(
                        location = location,
                        type = type,
                        customMarker = iconBitmap,
                        iconPriority = priority
                    ).setZIndexOffset(styledProductIcon.zIndex)
                } else {
                    null
                }
            } ?: emptyList()

            // Segment markers are added before stop markers, so they come first in the locations
            // list.
            locationParams.addAll(locationsWithProductInfo)

            // i counts from the dropped position, so i + stopCounter[0] is the stop's real index.
            // With a start product marker (counter 1) and four stops, i = 0 maps to index 1 and is
            // a STOPOVER, while i = 2 maps to index 3 and is the DESTINATION.
            val stopMarkers = HafaslibUtils.stops(journey.allStops).drop(stopCounter[0]).mapIndexedNotNull { i, stop ->
                val locationType = when {
                    (i + stopCounter[0]) == 0 -> LocationParamsType.START
                    (i + stopCounter[0]) == journey.allStops.stopCount - 1 -> LocationParamsType.DESTINATION
                    else -> LocationParamsType.STOPOVER
                }
                // Each stop's bitmap is loaded before the compact and limit checks decide whether
                // the marker is kept.
                val markerBitmap = MapIconLoader.load(application, locationType, ProductResourceProvider(application, journey), false)
                // Compact view drops every stop marker. Otherwise the same time-based limit as for
                // connection stopovers applies, here also to the first and last stop.
                if (!compactView && (!limitStopMarkers || stop.arrivalTime > 0 || stop.departureTime > 0)) {
                    LocationParams(
                        location = stop.location,
                        type = locationType,
                        customMarker = markerBitmap
                    ).apply {
                        setIconPriority(4000)
                    }
                } else {
                    null
                }
            }

            locationParams.addAll(stopMarkers)

            // createShapes receives SOLID and the compact flag. The fallback runs when there is no
            // GIS data or when createShapes returns null.
            val mapShapes = journey.allStops.gisData?.let { gisData ->
                CollectionUtils.createShapes(
                    gisData,
                    LineStyle.SOLID,
                    compactView,
                    JourneyLineStyleProvider(application, journey)
                )
            } ?: run {
                // no shapes from the GIS data, fall back to a line through the stops
                val stops = journey.allStops
                // Unlike the connection fallback, this line uses every stop in journey order,
                // including the first and last; stops without a geo point are skipped.
                val points = (0 until stops.stopCount).mapNotNull { stops.getStop(it).location.geoPoint }
                val provider = ProductResourceProvider(application, journey)
                var foregroundColor = provider.foregroundColor
                val lineBackgroundFromResource = MainConfig.instance.getBoolean("MAP_LINEBACKGROUND_FROM_RESOURCE", false)
                // Same rule as for connection sections: a zero foreground colour or the
                // configuration flag selects the resource route colour.
                if (foregroundColor == 0 || lineBackgroundFromResource) {
                    foregroundColor = ContextCompat.getColor(application, R.color.haf_map_route_background)
                }
                listOf(MapLine(points, foregroundColor, provider.backgroundColor))
            }

            // Tagged as Journey so asynchronously delivered journey data can be matched to the
            // selection it belongs to.
            return MapData(
                mapDataOrigin = MapDataOrigin.Journey,
                mapShapes = mapShapes,
                locations = locationParams
            )
        }

        /**
         * Creates [MapData] that shows the takeme marker for the given [location] using the specified [paramsType].
         */
        public suspend fun from(context: Context, location: SmartLocation, paramsType: LocationParamsType): MapData {
            // The pixel size is resolved on the caller's context before switching dispatchers, and
            // it caps the marker diameter passed to the loader.
            val size = context.resources.getDimensionPixelSize(R.dimen.haf_map_takeme_marker_max_diameter)
            // The bitmap is built on the Default dispatcher; withContext suspends and resumes on
            // the caller's dispatcher with the result.
            val markerBitmap = withContext(Dispatchers.Default) {
                MapIconLoader.loadTakeMe(size = size, appContext = context, mapMarker = location)
            }
            val locationParams = LocationParams(
                location = location.location,
                customMarker = markerBitmap,
                type = paramsType,
            ).apply {
                // The z-index is lowered by a small fixed step from the marker's default, and
                // priority 4000 matches the other builders.
                incZIndex(-0.001f)
                setIconPriority(4000)
            }.let { listOf(it) }
            // No shapes, and the origin stays at the Unknown default.
            return MapData(
                locations = locationParams
            )
        }
    }
}
