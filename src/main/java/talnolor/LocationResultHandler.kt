package talnolor

import de.talnolor.data.Location

/** Hands the location the user picked to [onLocationSelected]. */
class LocationResultHandler(@JvmField val onLocationSelected: (Location) -> Unit)
