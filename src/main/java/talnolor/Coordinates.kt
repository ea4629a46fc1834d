package talnolor

import kotlinx.serialization.Serializable

/** A point given by latitude and longitude in degrees; either may be missing. */
@Serializable
class Coordinates(val latitude: Double? = null, val longitude: Double? = null)
