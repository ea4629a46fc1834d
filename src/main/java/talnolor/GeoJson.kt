/*
 * Sealed, serializable root type for GeoJSON values, carrying an explicit serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.haconmap.api.geojson.GeoJson")
sealed class GeoJson
