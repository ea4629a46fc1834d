package de.talnolor.maps.component

/** How the map turns with the device: NONE keeps north up, ACTIVE_COMPASS turns the map with the compass. */
enum class BearingUpdateMode { NONE, ACTIVE_COMPASS }
