package talnolor

import de.talnolor.data.Location

/** The kinds of screens that tell the TRM service what they show. */
enum class ScreenType { CONNECTION_REQUEST, CONNECTION_OVERVIEW, JOURNEY_DETAILS, DEPARTURE_REQUEST }

/** What a screen shows: its kind and, where it has one, the location of the given role (e.g. the destination). */
class ScreenDescription @JvmOverloads constructor(val type: ScreenType, val locationType: Enum<*>? = null, val location: Location? = null)
