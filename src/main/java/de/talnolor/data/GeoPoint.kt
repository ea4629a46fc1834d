package de.talnolor.data

import de.talnolor.proguard.KeepFields

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An immutable location type in Mercator projection,
 * consisting of latitude and longitude as whole numbers.
 */
@KeepFields
@Serializable
class GeoPoint(@SerialName("lat") val latitudeE6: Int, @SerialName("lon") val longitudeE6: Int) {

    /**
     * Creates a new Mercator projected location from latitude and longitude.
     */
    constructor(latitude: Double, longitude: Double) : this(
        (latitude * MERCATOR_FACTOR).toInt(),
        (longitude * MERCATOR_FACTOR).toInt()
    )

    /**
     * Creates a new GeoPoint with exact latitude/longitude of [location].
     */
    constructor(location: android.location.Location) : this(location.latitude, location.longitude)

    companion object {
        private const val MERCATOR_FACTOR = 1_000_000.0
    }

    /**
     * Latitude of this GeoPoint as a floating point number.
     */
    val latitude
        get() = latitudeE6 / 1_000_000.0

    /**
     * Longitude of this GeoPoint as a floating point number.
     */
    val longitude
        get() = longitudeE6 / 1_000_000.0


    override fun equals(other: Any?) = when (other) {
        is GeoPoint -> longitudeE6 == other.longitudeE6 && latitudeE6 == other.latitudeE6
        else -> false
    }

    /**
     * Built from the same two integers that equals compares, so equal points always hash alike.
     */
    override fun hashCode() = toString().hashCode()

    /**
     * Checks that the coordinates seem to lie within the accepted limits.
     */
    fun isValid(): Boolean =
        !(latitudeE6 == 0 && longitudeE6 == 0) && latitudeE6 <= 90_000_000 && latitudeE6 >= -90_000_000 && longitudeE6 < 360_000_000 && longitudeE6 >= -180_000_000

    override fun toString() = "[$latitudeE6, $longitudeE6]"
}
