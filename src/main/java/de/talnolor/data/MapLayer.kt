package de.talnolor.data

/**
 * A map layer the timetable server offers (`common.mapLayerL`): its tile URL (`{host}` stands for one of
 * [subdomains], comma-separated), label, icon resource name and attribution, whether it shows at first and can
 * be chosen, and the optional opacity, zoom range, initial bounds and extent (null where the server gives none).
 */
class MapLayer(
    val id: String?,
    val url: String?,
    val subdomains: String?,
    val label: String?,
    val icon: String?,
    val attribution: String?,
    val show: Boolean,
    val selectable: Boolean,
    val opacity: Int?,
    val zoomMin: Int?,
    val zoomMax: Int?,
    val initialBounds: GeoRect?,
    val extent: GeoRect?
)
