/*
 * Map shape built from a GeoJSON object. Its optional "style" child, together with an icon
 * resource name, feeds a GeoJsonStyle that answers every ShapeStyle getter. Hashing and equality
 * both rest on one value computed at construction.
 */
package de.talnolor.data

import talnolor.GeoJsonStyle
import talnolor.ShapeStyle
import org.json.JSONObject

class MapGeometry(
    val id: String,
    val geoJson: JSONObject,
    val title: String? = null,
    val url: String? = null,
    iconResName: String? = null,
): ShapeStyle {

    val style = GeoJsonStyle(geoJson.optJSONObject(STYLE), iconResName)

    override fun getFillColor() = style.fillColor
    override fun getFillOpacity() = style.fillOpacity
    override fun getStrokeColor() = style.strokeColor
    override fun getStrokeOpacity() = style.strokeOpacity
    override fun getStrokeWidth() = style.strokeWidth
    override fun getZIndex() = style.zIndex
    override fun getIconResName() = style.iconResName

    /**
     * Concatenates text, so a null title or url adds "null". Later changes to geoJson do not
     * update the hash.
     */
    private val cachedHash = (title + url + geoJson + id).hashCode()

    companion object {
        const val STYLE = "style"
    }

    override fun hashCode() = cachedHash

    // Geometries are considered equal when their cached hashes match
    override fun equals(other: Any?): Boolean {
        return other is MapGeometry && other.cachedHash == cachedHash
    }

}
